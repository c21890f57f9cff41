/*
 * Routes every click on the main screen by view id. Shortcut buttons open menus, tips, toasts or
 * system settings and return at once. The quick toggles change a device setting through the
 * fragment's DeviceHelper and then fall through to one updateQuickToggles call, so their icons
 * follow the new state. Screens opened for a result use request code 10, which reaches the
 * fragment through ActivityQC.onActivityResult.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.velvador.batterysaver.cachecleaner.savershours.activity.SettingActivity;
import com.velvador.batterysaver.cachecleaner.savershours.activity.UnplugActivity;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;
import com.velvador.batterysaver.cachecleaner.savershours.util.DeviceHelper;

/**
 * Handles every button of the main charging screen.
 */
public class ButtonClickListener implements View.OnClickListener {

    /** The screen timeouts that the lock-screen toggle steps through, in milliseconds. */
    static final int[] SCREEN_TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};

    private final QuickChargeFragment fragment;

    public ButtonClickListener(QuickChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        DeviceHelper device = fragment.quickSettings;
        switch (view.getId()) {
            case R.id.icon_menu:
                showMenu(view);
                return;
            case R.id.button_start:
                fragment.toggleFastCharge();
                return;
            case R.id.fl_ram_info:
                // The flag is set before the shared toggleFastCharge call, so the fragment can
                // tell a tap on the RAM wheel from the start button.
                fragment.optimizeRequested = true;
                fragment.toggleFastCharge();
                return;
            case R.id.fl_progress_battery_info:
                activity.startActivityForResult(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), 10);
                return;
            case R.id.ll_btn_charging_tip:
                new AlertDialog.Builder(activity).setTitle(R.string.charging_tips_title)
                        .setMessage(R.string.charging_tips).setPositiveButton(android.R.string.ok, null).show();
                return;
            case R.id.img_quick_charging:
                Toast.makeText(activity, R.string.note_quick_charging, Toast.LENGTH_LONG).show();
                return;
            case R.id.img_full_charging:
                Toast.makeText(activity, R.string.note_full_charging, Toast.LENGTH_LONG).show();
                return;
            case R.id.img_trickle_charging:
                Toast.makeText(activity, R.string.note_trickle_charging, Toast.LENGTH_LONG).show();
                return;
            case R.id.button_wifi:
                device.setWifiEnabled(!device.isWifiEnabled());
                // Toggle cases break rather than return, so they all reach the refresh at the end.
                break;
            case R.id.button_sync:
                device.setSyncEnabled(!device.isSyncEnabled());
                break;
            case R.id.button_bluetooth:
                device.setBluetoothEnabled(!device.isBluetoothEnabled());
                break;
            case R.id.button_brightness:
                // Any mode other than 1 becomes 1, so an unknown value is treated as off.
                device.setBrightnessMode(device.getBrightnessMode() == 1 ? 0 : 1);
                break;
            case R.id.button_rotate:
                device.setAutoRotate(device.getAutoRotate() == 1 ? 0 : 1);
                break;
            case R.id.button_lock_screen:
                // Moves to the next entry of SCREEN_TIMEOUTS: 60000 at index 2 becomes 120000, and
                // 1800000 wraps to 15000. A timeout not in the list leaves next at 0, giving
                // 15000.
                int next = 0;
                for (int i = 0; i < SCREEN_TIMEOUTS.length; i++) {
                    if (SCREEN_TIMEOUTS[i] == device.getScreenTimeout()) {
                        next = (i + 1) % SCREEN_TIMEOUTS.length;
                    }
                }
                device.setScreenTimeout(SCREEN_TIMEOUTS[next]);
                break;
            case R.id.button_sound:
                // normal, then vibrate, then silent, then normal again
                int ringer = device.getRingerMode();
                device.setRingerMode(ringer == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE
                        : ringer == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT
                        : AudioManager.RINGER_MODE_NORMAL);
                break;
            case R.id.button_data:
                activity.startActivityForResult(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), 10);
                return;
            case R.id.button_air:
                activity.startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 10);
                return;
            case R.id.button_gps:
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
                return;
            default:
                return;
        }
        // Reached only by the toggle cases, after their change has been made.
        fragment.updateQuickToggles();
    }

    private void showMenu(View anchor) {
        final Activity activity = fragment.getActivity();
        PopupMenu menu = new PopupMenu(activity, anchor);
        // The string resource ids double as the item ids, so the click handler below can compare
        // against them.
        menu.getMenu().add(0, R.string.menu_settings, 0, R.string.menu_settings);
        menu.getMenu().add(0, R.string.menu_unplug_alarm, 1, R.string.menu_unplug_alarm);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.string.menu_settings) {
                    activity.startActivityForResult(new Intent(activity, SettingActivity.class), 10);
                } else {
                    // With no stored pass the alarm screen opens in MODE 1, where a new pass is
                    // set; otherwise MODE 2.
                    boolean noPass = new PreferenceStore(activity.getApplicationContext()).getValue("UNPLUG_PASS").isEmpty();
                    activity.startActivity(new Intent(activity, UnplugActivity.class).putExtra("MODE", noPass ? 1 : 2));
                }
                return true;
            }
        });
        menu.show();
    }
}
