/*
 * Calls killBackgroundProcesses for every installed app except this one and those named in
 * APP_IGNORE_LIST. Unless started with OPTIMIZE true, it then applies the fast-charge settings. A
 * report of what it did stays on screen for SHOW_MS, then the activity returns RESULT_OK to
 * whoever started it for a result.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.velvador.batterysaver.cachecleaner.savershours.R;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;
import com.velvador.batterysaver.cachecleaner.savershours.util.DeviceHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Frees memory by ending the background processes of the other installed apps, except those in
 * the settings' ignore list. Without OPTIMIZE it also applies the fast-charge settings. It shows
 * what it did, then returns RESULT_OK.
 */
public class FastChargeActivity extends Activity {

    /** How long the report stays on screen before the activity returns. */
    static final long SHOW_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_charge_activity);
        PreferenceStore preferences = new PreferenceStore(getApplicationContext());
        // A comma-separated list of package names. An empty value splits into a single empty name,
        // which matches no package.
        List<String> ignored = Arrays.asList(preferences.getValue("APP_IGNORE_LIST").split(","));
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int stopped = 0;
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            // stopped counts the packages asked to end, not the processes that were actually
            // running.
            if (!app.packageName.equals(getPackageName()) && !ignored.contains(app.packageName)) {
                activityManager.killBackgroundProcesses(app.packageName);
                stopped++;
            }
        }
        StringBuilder report = new StringBuilder(getString(R.string.apps_stopped, stopped));
        // A missing OPTIMIZE extra counts as false, so plain starts also turn off Wi-Fi and set
        // auto brightness.
        if (!getIntent().getBooleanExtra("OPTIMIZE", false)) {
            DeviceHelper device = new DeviceHelper(this);
            // The sense is inverted: Wi-Fi is switched off unless SKIP_WIFI_ON is "true".
            if (!preferences.getValue("SKIP_WIFI_ON").equals("true")) {
                device.setWifiEnabled(false);
                report.append('\n').append(getString(R.string.wifi_turned_off));
            }
            if (preferences.getValue("AUTO_BRIGHTESS_ON").equals("true")) {
                device.setBrightnessMode(1);
                report.append('\n').append(getString(R.string.brightness_turned_auto));
            }
        }
        ((TextView) findViewById(R.id.tv_fast_charge_result)).setText(report);
        // The result and the finish wait on the main looper, so the report can be read first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, SHOW_MS);
    }
}
