/*
 * Handles clicks on the unplug alarm screen. Digit keys feed the pass entry, and the other buttons
 * act on the activity's shared fields and on the static UnplugActivity.mode. PassCheckTimer reads
 * the same fields when it checks an entry.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.view.View;

import com.velvador.batterysaver.cachecleaner.savershours.R;

/**
 * Handles the keys and the settings buttons of the unplug alarm screen.
 */
public class ButtonClickListener implements View.OnClickListener {

    /**
     * Each key's position in the array is the digit it enters, so the loop index below is passed
     * on as the digit.
     */
    private static final int[] DIGIT_KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private final UnplugActivity activity;

    public ButtonClickListener(UnplugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (int digit = 0; digit < DIGIT_KEYS.length; digit++) {
            if (view.getId() == DIGIT_KEYS[digit]) {
                activity.enterDigit(digit);
                return;
            }
        }
        switch (view.getId()) {
            case R.id.btn_del:
                activity.removeLastDigit();
                break;
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.ll_vibrate:
                toggleSetting(activity.vibrateIndex);
                break;
            case R.id.btn_flash_alert:
                toggleSetting(activity.flashAlertIndex);
                break;
            case R.id.btn_unplug_notify_on_off:
                // Any stored value other than "true" counts as off, so it flips to "true".
                activity.settings.putValue("UNPLUG_REMIN", String.valueOf(!activity.settings.getValue("UNPLUG_REMIN").equals("true")));
                activity.updateSettingsViews();
                break;
            case R.id.ll_change_pass:
                // Back and cancel return to the settings from here.
                UnplugActivity.mode = 1;
                activity.settingsVisible = true;
                activity.settingsLayout.setVisibility(View.GONE);
                activity.passLayout.setVisibility(View.VISIBLE);
                activity.cancelRetryLayout.setVisibility(View.VISIBLE);
                startOver();
                break;
            case R.id.btn_try_again:
                startOver();
                break;
            case R.id.btn_cancel:
                // True only after entering pass change from the settings; otherwise cancel leaves
                // the screen.
                if (activity.settingsVisible) {
                    activity.onBackPressed();
                } else {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    private void toggleSetting(int index) {
        // Any value other than "ON" becomes "ON". The new value is saved before the views are
        // refreshed.
        activity.settingValues[index] = activity.settingValues[index].equals("ON") ? "OFF" : "ON";
        activity.saveSettings();
        activity.updateSettingsViews();
    }

    /** Forgets both entries of a new pass and asks for the first again. */
    private void startOver() {
        // With firstPass null, the next four digits count as the first entry of a new pass.
        activity.firstPass = null;
        activity.secondPass = null;
        PassCheckTimer.clearEntry(activity);
        activity.passHintText.setText(R.string.enter_new_pass);
    }
}
