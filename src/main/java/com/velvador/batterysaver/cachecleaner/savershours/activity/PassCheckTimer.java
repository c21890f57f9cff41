/*
 * A CountDownTimer used only as a delay: when it finishes, the four entered digits are checked. In
 * mode 1 a new pass is typed twice and saved once both entries agree. In other modes the entry
 * must match UNPLUG_PASS, which cancels the time-out timer, stops the alarm and shows the settings
 * in mode 3. A wrong entry shakes the indicators and shows a message.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.velvador.batterysaver.cachecleaner.savershours.R;

/**
 * Checks the four digits a moment after the fourth is entered: a new pass in mode 1, else the
 * stored pass, which stops the countdown and any alarm and shows the unplug settings.
 */
public class PassCheckTimer extends CountDownTimer {

    private final UnplugActivity activity;

    public PassCheckTimer(UnplugActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A digit typed after the fourth starts a second check of the same entry: only the first counts.
        if (!activity.passFilled) {
            return;
        }
        int[] digits = activity.enteredPass;
        // Starts from an empty string so the digits join as text: 0, 4, 2, 7 give "0427", keeping
        // the leading zero.
        String pass = "" + digits[0] + digits[1] + digits[2] + digits[3];
        // Cleared before the checks, so whatever the outcome, the next digit starts a new entry.
        clearEntry(activity);
        if (UnplugActivity.mode == 1) {
            if (activity.firstPass == null) {
                activity.firstPass = pass;
                activity.passHintText.setText(R.string.confirm_pass);
            } else if (pass.equals(activity.firstPass)) {
                activity.secondPass = pass;
                activity.settings.putValue("UNPLUG_PASS", pass);
                showSettings(activity);
            } else {
                // A mismatch drops the first entry too, so the user must type the new pass twice
                // again.
                activity.firstPass = null;
                refuse(R.string.pass_not_match);
            }
        } else if (pass.equals(activity.settings.getValue("UNPLUG_PASS"))) {
            // May be null when no countdown was started on this screen.
            if (UnplugActivity.timeOutTimer != null) {
                UnplugActivity.timeOutTimer.cancel();
            }
            TimeOutCountdownTimer.stopAlarm();
            showSettings(activity);
        } else {
            refuse(R.string.wrong_pass);
        }
    }

    private void refuse(int message) {
        ((View) activity.passIndicator1.getParent()).startAnimation(activity.shakeAnimation);
        activity.passHintText.setText(message);
    }

    /** Empties the four indicators and the entry. */
    static void clearEntry(UnplugActivity activity) {
        activity.passIndex = 0;
        activity.passFilled = false;
        activity.passIndicator1.setBackgroundResource(R.drawable.button_pass);
        activity.passIndicator2.setBackgroundResource(R.drawable.button_pass);
        activity.passIndicator3.setBackgroundResource(R.drawable.button_pass);
        activity.passIndicator4.setBackgroundResource(R.drawable.button_pass);
    }

    /** Mode 3: the unplug settings in place of the pass entry. */
    private static void showSettings(UnplugActivity activity) {
        UnplugActivity.mode = 3;
        // False here, so cancel in the settings finishes the activity instead of going back.
        activity.settingsVisible = false;
        activity.cancelRetryLayout.setVisibility(View.INVISIBLE);
        activity.settingsLayout.setVisibility(View.VISIBLE);
        activity.hidePassLayout();
    }
}
