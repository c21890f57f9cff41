/*
 * Reuses TimeOutSeekListener's save-and-redraw flow for the alarm's volume by pointing
 * settingIndex at the volume slot.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

/**
 * Stores the alarm's volume when the user moves its seek bar.
 */
public class VolumeSeekListener extends TimeOutSeekListener {

    public VolumeSeekListener(UnplugActivity activity) {
        super(activity);
    }

    @Override
    int settingIndex() {
        return activity.volumeIndex;
    }
}
