/*
 * Reads each battery broadcast into the fragment's shared fields: percent, plug type and the time
 * of the last percent change. From these it works out a rate in milliseconds per percent, then
 * fills the charger, level, wave and time-left views. After the first broadcast it also reacts to
 * the plug changing between connected and not.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.velvador.batterysaver.cachecleaner.savershours.activity.UnplugActivity;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;

/**
 * Follows ACTION_BATTERY_CHANGED for the main screen: level, charger, time left and the charging
 * stages, and the unplug alarm and automatic fast charge on a change of plug.
 */
public class BatteryReceiver extends BroadcastReceiver {

    /** Milliseconds per percent until a rate is measured: unplugged, AC, USB, wireless. */
    static final long RATE_UNPLUGGED = 600000L, RATE_AC = 90000L, RATE_USB = 180000L, RATE_WIRELESS = 150000L;

    private final QuickChargeFragment fragment;
    /** Measured milliseconds per percent since the plug last changed; 0 until measured. */
    private long measuredRate;

    public BatteryReceiver(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the level to a percent: level 150 of scale 200 gives 75. A scale of 0 or less
        // falls back to the raw level.
        int percent = scale > 0 ? level * 100 / scale : level;
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Read before chargeMode is overwritten below, so the change test and the alarm see the
        // old plug state.
        int previousMode = fragment.chargeMode;
        long now = SystemClock.elapsedRealtime();

        // This test only looks at connected versus not, so USB to AC is no change. On a real
        // change the old rate no longer applies, so the measurement restarts from this moment.
        if ((previousMode == 0) != (plugged == 0)) {
            measuredRate = 0;
            fragment.lastTick = now;
            fragment.savedPercent = percent;
        } else if (percent != fragment.savedPercent) {
            if (fragment.lastTick != 0) {
                // Time per percent step: 180000 ms for a 2% change gives 90000. The absolute value
                // lets both charging and draining measure.
                measuredRate = (now - fragment.lastTick) / Math.abs(percent - fragment.savedPercent);
            }
            fragment.lastTick = now;
            fragment.savedPercent = percent;
        }
        fragment.batteryLevel = percent;
        fragment.chargeMode = plugged;

        long rate;
        switch (plugged) {
            case 0:
                fragment.chargerTypeText.setText(R.string.not_charging);
                fragment.chargerTypeImage.setImageResource(R.drawable.ic_charger_none);
                rate = RATE_UNPLUGGED;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                fragment.chargerTypeText.setText(R.string.charger_usb);
                fragment.chargerTypeImage.setImageResource(R.drawable.ic_charger_usb);
                rate = RATE_USB;
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                fragment.chargerTypeText.setText(R.string.charger_wireless);
                fragment.chargerTypeImage.setImageResource(R.drawable.ic_charger_wireless);
                rate = RATE_WIRELESS;
                break;
            default:
                fragment.chargerTypeText.setText(R.string.charger_ac);
                fragment.chargerTypeImage.setImageResource(R.drawable.ic_charger_ac);
                rate = RATE_AC;
                break;
        }
        // A measured rate overrides the per-charger default once a full percent step has been
        // timed.
        if (measuredRate > 0) {
            rate = measuredRate;
        }
        fragment.batteryInfoText.setText(percent + "%");
        fragment.waveView.setProgressValue(percent);
        // Unplugged counts down to 0%, charging counts up to 100%. USB at 40% with the default
        // rate gives 60 * 180000 / 60000 = 180 minutes, shown as 3 and 0 by time_format.
        long minutesLeft = (plugged == 0 ? percent : 100 - percent) * rate / 60000L;
        fragment.timeLeftText.setText(context.getString(R.string.time_format, minutesLeft / 60, minutesLeft % 60));
        fragment.timeLeftLabel.setText(plugged == 0 ? R.string.time_left : R.string.time_to_full);

        // A full battery still on the charger gets the complete view instead of the stage update.
        if (plugged != 0 && percent >= 100) {
            fragment.showChargingComplete();
        } else {
            fragment.updateChargingStatus();
        }

        if (!fragment.readyFlag) {
            // The first broadcast fills both wheels, as a return from fast charge does.
            fragment.readyFlag = true;
            fragment.onActivityResult(11, Activity.RESULT_OK, null);
            // Returning here means the first broadcast never raises the alarm or starts fast
            // charge, because previousMode then comes from the fragment's initial state, not from
            // a real plug change.
            return;
        }
        PreferenceStore preferences = new PreferenceStore(context.getApplicationContext());
        // Only a change from connected to unplugged, with the reminder stored as "true", opens the
        // alarm screen in MODE 0.
        if (previousMode != 0 && plugged == 0 && preferences.getValue("UNPLUG_REMIN").equals("true")) {
            Intent alarm = new Intent(fragment.getActivity(), UnplugActivity.class);
            alarm.putExtra("MODE", 0);
            fragment.getActivity().startActivity(alarm);
        } else if (previousMode == 0 && plugged != 0 && preferences.getValue("AUTO_RUN_FAST_CHARGE").equals("true")
                && !fragment.fastChargeRunning) {
            // Plugging in starts fast charge only when the setting is on and it is not already
            // running, so it is never toggled off by accident.
            fragment.toggleFastCharge();
        }
    }
}
