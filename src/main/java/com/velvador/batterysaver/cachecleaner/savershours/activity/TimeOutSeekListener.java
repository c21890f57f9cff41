/*
 * Saves the unplug alarm's timeout each time the user drags its seek bar. The new value goes into
 * the activity's settingValues at the index from settingIndex, is saved, and the settings views
 * are redrawn. VolumeSeekListener reuses this flow for another setting by overriding settingIndex
 * alone.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stores the alarm's timeout, in seconds, when the user moves its seek bar.
 */
public class TimeOutSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

    final UnplugActivity activity;

    public TimeOutSeekListener(UnplugActivity activity) {
        this.activity = activity;
    }

    /**
     * Index in settingValues of the value this bar sets. It is read when used: the activity
     * creates its listeners before its index fields are set.
     */
    int settingIndex() {
        return activity.timeOutIndex;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // updateSettingsViews moves the bars too; only the user's moves are saved.
        if (fromUser) {
            // The bar's value is stored as text, so a move to 30 stores "30" in that slot.
            activity.settingValues[settingIndex()] = String.valueOf(value);
            // Saving comes before the redraw, so the views show what is stored.
            activity.saveSettings();
            activity.updateSettingsViews();
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
