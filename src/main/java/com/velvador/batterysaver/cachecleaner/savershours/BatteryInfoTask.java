/*
 * Runs on a worker thread, raising the fragment's batteryProgress and sleeping STEP_MS per degree.
 * Each published value redraws the battery wheel on the UI thread.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Steps the battery wheel from batteryProgress up to the battery level's angle, one degree at a
 * time.
 */
public class BatteryInfoTask extends AsyncTask<Void, Integer, Void> {

    private final QuickChargeFragment fragment;

    public BatteryInfoTask(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The target angle is batteryLevel * 360 / 100 in integer maths: 37% gives 13320 / 100 =
        // 133 degrees. The loop only counts up, so progress already past the target stays as it
        // is.
        while (fragment.batteryProgress < fragment.batteryLevel * 360 / 100) {
            fragment.batteryProgress++;
            publishProgress(fragment.batteryProgress);
            SystemClock.sleep(RamInfoTask.STEP_MS);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The fragment can be detached while steps are still queued, and getResources would then
        // fail.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.batteryWheel.setProgress(values[0], -90, fragment.getResources().getColor(R.color.color_orange),
                fragment.getResources().getColor(R.color.color_progress_charge_dim));
    }
}
