/*
 * Runs on a worker thread, raising the fragment's ramProgress toward ramAngle. On the UI thread it
 * redraws the RAM wheel and the percent text for each degree.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Steps the RAM wheel from ramProgress up to ramAngle, one degree at a time, and shows the used
 * share beside it.
 */
public class RamInfoTask extends AsyncTask<Void, Integer, Void> {

    /** Pause between two degrees, so a full wheel fills in about a second. */
    static final long STEP_MS = 3;

    private final QuickChargeFragment fragment;

    public RamInfoTask(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Counts up only, one degree per STEP_MS; from 0, a full 360 takes about 1080 ms.
        // BatteryInfoTask uses the same step.
        while (fragment.ramProgress < fragment.ramAngle) {
            fragment.ramProgress++;
            publishProgress(fragment.ramProgress);
            SystemClock.sleep(STEP_MS);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The fragment can be detached before the queued steps run.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.ramWheel.setProgress(values[0], -90, fragment.getResources().getColor(R.color.color_text_progress_charge),
                fragment.getResources().getColor(R.color.color_progress_charge_dim));
        // Converts the degree back to a percent in integer maths: 180 shows 50%, 359 shows 99%.
        fragment.ramInfoText.setText(values[0] * 100 / 360 + "%");
    }
}
