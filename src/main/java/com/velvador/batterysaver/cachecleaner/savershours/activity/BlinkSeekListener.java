/*
 * Reuses TimeOutSeekListener and changes only settingIndex, which here returns the activity's
 * blinkSpeedIndex.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

/**
 * Stores the flash's blink speed when the user moves its seek bar.
 */
public class BlinkSeekListener extends TimeOutSeekListener {

    public BlinkSeekListener(UnplugActivity activity) {
        super(activity);
    }

    @Override
    int settingIndex() {
        return activity.blinkSpeedIndex;
    }
}
