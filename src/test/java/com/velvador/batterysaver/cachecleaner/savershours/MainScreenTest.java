/*
 * Drives the main screen through simulated battery broadcasts, clicks and activity results, and
 * checks what it shows and starts. Every test starts from a freshly started main screen, and most
 * steps follow one pattern: act through a view or a battery broadcast, then read the labels,
 * icons, store values or the next started intent. Battery levels move the charge-stage indicators
 * and the time estimate, and the fast-charge flow runs as a started activity whose result comes
 * back to the main screen. The stored settings (UNPLUG_REMIN, AUTO_RUN_FAST_CHARGE,
 * APP_IGNORE_LIST, AUTO_BRIGHTESS_ON) decide which activities a broadcast or click opens and what
 * the fast-charge screen changes.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.velvador.batterysaver.cachecleaner.savershours.activity.FastChargeActivity;
import com.velvador.batterysaver.cachecleaner.savershours.activity.SettingActivity;
import com.velvador.batterysaver.cachecleaner.savershours.activity.UnplugActivity;
import com.velvador.batterysaver.cachecleaner.savershours.util.DeviceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Before
    public void setUp() {
        // Each test below reads main and fragment as they stand after this call, so every test
        // starts on a newly started main screen.
        startMain();
    }

    /**
     * Only VISIBLE counts as shown, so both INVISIBLE and GONE read as hidden; the stage checks
     * rely on this when a finished stage's spinner goes away.
     */
    private boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void batteryBroadcastsShowLevelChargerTimeAndStages() throws Exception {
        // The ad view is hidden before any broadcast arrives.
        assertEquals(View.GONE, main.findViewById(R.id.view_ad).getVisibility());
        // At 40 percent on AC, with no rate measured yet, the expected time to full is 90 minutes
        // for the 60 percent left, which works out to 1.5 minutes per percent.
        battery(40, BATTERY_PLUGGED_AC);
        assertEquals("40%", text(main, R.id.tv_battery_info));
        assertEquals(string(R.string.charger_ac), text(main, R.id.tv_type_charger));
        assertEquals(string(R.string.time_to_full), text(main, R.id.tv_time_left_text));
        assertEquals("1h 30m", text(main, R.id.tv_time_left));
        // The wave view takes the raw level as its progress value.
        assertEquals(40, fragment.waveView.getProgressValue());
        // the first broadcast fills both wheels
        assertTrue(waitFor(() -> fragment.batteryWheel.getProgress() == 144 && fragment.ramProgress == fragment.ramAngle));

        // Starting fast charge shows the first stage's spinner, and later levels move the spinner
        // forward: 85 percent is past the quick stage, and 100 percent is past the full stage.
        main.findViewById(R.id.button_start).performClick();
        assertTrue(visible(R.id.progress_quick_charging));
        battery(85, BATTERY_PLUGGED_AC);
        assertFalse(visible(R.id.progress_quick_charging));
        assertTrue(visible(R.id.progress_full_charging));
        battery(100, BATTERY_PLUGGED_AC);
        assertFalse(visible(R.id.progress_full_charging) || visible(R.id.progress_trickle_charging));
        // A finished trickle stage shows its icon at full alpha, 255.
        assertEquals(255, ((ImageView) main.findViewById(R.id.img_trickle_charging)).getImageAlpha());
        // A plugged value of 0 means not charging, so the label switches to time left. The
        // expected 500 minutes for the 50 percent left works out to 10 minutes per percent, and
        // the quick-stage icon drops to alpha 80.
        battery(50, 0);
        assertEquals(string(R.string.not_charging), text(main, R.id.tv_type_charger));
        assertEquals(string(R.string.time_left), text(main, R.id.tv_time_left_text));
        assertEquals("8h 20m", text(main, R.id.tv_time_left));
        assertEquals(80, ((ImageView) main.findViewById(R.id.img_quick_charging)).getImageAlpha());
    }

    @Test
    public void timeLeftFollowsTheMeasuredRate() {
        // On USB, before a rate is measured, the time to full is 180 minutes for the 60 percent
        // left, which is 3 minutes per percent, slower than AC.
        battery(40, BATTERY_PLUGGED_USB);
        assertEquals("3h 00m", text(main, R.id.tv_time_left));
        // Two minutes of clock time pass between the readings, so the next level gives a measured
        // rate.
        idleFor(120000);
        battery(42, BATTERY_PLUGGED_USB);
        // two percent in two minutes: 58 percent to go at one minute each
        assertEquals("0h 58m", text(main, R.id.tv_time_left));
    }

    @Test
    public void unplugAlarmAndAutomaticFastChargeFollowTheirSettings() {
        // With UNPLUG_REMIN unset, pulling the charger starts nothing.
        battery(40, BATTERY_PLUGGED_AC);
        battery(40, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        store().putValue("UNPLUG_REMIN", "true");
        battery(40, BATTERY_PLUGGED_AC);
        // With only the alarm on, plugging in starts no fast charge.
        assertNull(nextForResult());
        battery(40, 0);
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(UnplugActivity.class.getName(), alarm.getComponent().getClassName());
        // MODE 0 is the countdown opened by unplugging; the menu opens the same screen with MODE 1
        // or 2.
        assertEquals(0, alarm.getIntExtra("MODE", -1));

        // Auto run makes plugging in start the fast-charge screen and store it as running.
        store().putValue("AUTO_RUN_FAST_CHARGE", "true");
        battery(40, BATTERY_PLUGGED_AC);
        assertEquals(FastChargeActivity.class.getName(), nextForResult().intent.getComponent().getClassName());
        assertEquals("true", store().getValue("FAST_CHARGE_IS_RUNNING"));
    }

    @Test
    public void fastChargeStopsOtherAppsAppliesSettingsAndReturns() throws Exception {
        // Wi-Fi is turned on first so the test can see it switched off, automatic brightness is
        // enabled, and one of the two installed packages is put on the ignore list.
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        store().putValue("AUTO_BRIGHTESS_ON", "true");
        store().putValue("APP_IGNORE_LIST", "com.example.kept");
        for (String name : new String[]{"com.example.kept", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        battery(40, BATTERY_PLUGGED_AC);

        // The start button relabels itself as stop and asks for a result with request code 11.
        main.findViewById(R.id.button_start).performClick();
        assertEquals(string(R.string.btn_stop), text(main, R.id.tv_start));
        ShadowActivity.IntentForResult started = nextForResult();
        assertEquals(11, started.requestCode);
        // Building the started activity is what runs the fast-charge work that the next checks
        // observe.
        ActivityController<FastChargeActivity> fastCharge = Robolectric.buildActivity(FastChargeActivity.class, started.intent).setup();
        ActivityManager activityManager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // The package the shadow reports as killed is the one not on the ignore list.
        assertEquals("com.example.other", shadowOf(activityManager).getBackgroundPackage());
        // Wi-Fi goes off and brightness mode becomes 1 here; the optimize test below shows Wi-Fi
        // left on.
        assertFalse(wifi.isWifiEnabled());
        assertEquals(1, new DeviceHelper(main).getBrightnessMode());
        // Two seconds after it starts, the fast-charge screen finishes itself with RESULT_OK.
        idleFor(2000);
        assertTrue(fastCharge.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fastCharge.get()).getResultCode());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory is set 512 MB below the total, so the returned result should show 512 MB
        // used, where 1048576 is the number of bytes in a megabyte.
        memory.availMem = (fragment.readTotalMemoryMb() - 512) * 1048576L;
        shadowOf(activityManager).setMemoryInfo(memory);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("512" + string(R.string.mb), text(main, R.id.tv_ram_current));
        // After the result, the RAM wheel animates to the new angle.
        assertTrue(waitFor(() -> fragment.ramWheel.getProgress() == fragment.ramAngle));

        // the running state shows again on a new start, and the button stops it
        startMain();
        // The running state comes from the store, so it survives a restart; stopping writes
        // "false" back.
        assertEquals(string(R.string.btn_stop), text(main, R.id.tv_start));
        main.findViewById(R.id.button_start).performClick();
        assertEquals(string(R.string.btn_start), text(main, R.id.tv_start));
        assertEquals("false", store().getValue("FAST_CHARGE_IS_RUNNING"));
    }

    @Test
    public void optimizeFreesMemoryWithoutTheFastChargeSettings() {
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Tapping the RAM card starts the same screen with request code 11 and OPTIMIZE true, but
        // it does not mark fast charge as running.
        main.findViewById(R.id.fl_ram_info).performClick();
        ShadowActivity.IntentForResult started = nextForResult();
        assertEquals(11, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("OPTIMIZE", false));
        assertEquals("false", store().getValue("FAST_CHARGE_IS_RUNNING"));
        Robolectric.buildActivity(FastChargeActivity.class, started.intent).setup();
        // Wi-Fi stays on, so optimize skips the device changes that fast charge makes.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void quickTogglesChangeTheirSettingAndIcon() {
        DeviceHelper device = new DeviceHelper(main);
        ImageView wifiImage = main.findViewById(R.id.image_wifi);
        // Each pair is a button and its icon. One click must change the icon's background
        // resource, and a second click must bring the first one back.
        int[][] flips = {{R.id.button_wifi, R.id.image_wifi}, {R.id.button_sync, R.id.image_sync},
                {R.id.button_bluetooth, R.id.image_bluetooth}, {R.id.button_rotate, R.id.image_rotate}};
        for (int[] flip : flips) {
            ImageView image = main.findViewById(flip[1]);
            int before = res(image.getBackground());
            main.findViewById(flip[0]).performClick();
            assertTrue(before != res(image.getBackground()));
            main.findViewById(flip[0]).performClick();
            assertEquals(before, res(image.getBackground()));
        }
        // The loop leaves every toggle in its starting state; one more Wi-Fi click checks that the
        // cyan background matches the device's actual Wi-Fi state.
        main.findViewById(R.id.button_wifi).performClick();
        assertEquals(device.isWifiEnabled(), res(wifiImage.getBackground()) == R.drawable.icon_cyan_bg);

        ImageView brightness = main.findViewById(R.id.image_brightness);
        // Brightness mode alternates between 0 and 1. Starting from 0, it becomes 1 and the auto
        // icon appears.
        int mode = device.getBrightnessMode();
        main.findViewById(R.id.button_brightness).performClick();
        assertEquals(1 - mode, device.getBrightnessMode());
        assertEquals(mode == 0 ? R.drawable.ic_brightness_auto : R.drawable.ic_brightness, res(brightness.getDrawable()));

        ImageView lock = main.findViewById(R.id.image_lock_screen);
        // Screen timeout steps from the current value to 15000 ms and then 30000 ms; starting from
        // 1800000 ms, the next press goes back to 15000.
        main.findViewById(R.id.button_lock_screen).performClick();
        assertEquals(15000, device.getScreenTimeout());
        main.findViewById(R.id.button_lock_screen).performClick();
        assertEquals(30000, device.getScreenTimeout());
        assertEquals(R.drawable.timeout_30s, res(lock.getDrawable()));
        device.setScreenTimeout(1800000);
        main.findViewById(R.id.button_lock_screen).performClick();
        assertEquals(15000, device.getScreenTimeout());

        ImageView sound = main.findViewById(R.id.image_sound);
        int[] ringer = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.ic_vibration, R.drawable.ic_silent, R.drawable.ic_volume_on};
        // Starting from normal, the sound button cycles through vibrate, silent and normal, each
        // with its own icon.
        device.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.button_sound).performClick();
            assertEquals(ringer[i], device.getRingerMode());
            assertEquals(icons[i], res(sound.getDrawable()));
        }

        // View ids are kept as strings so they can share one array with the settings actions, and
        // are parsed back below. Each of these rows opens a system settings screen for a result
        // with request code 10.
        String[][] screens = {{"" + R.id.button_data, Settings.ACTION_DATA_ROAMING_SETTINGS},
                {"" + R.id.button_air, Settings.ACTION_AIRPLANE_MODE_SETTINGS}, {"" + R.id.button_gps, Settings.ACTION_LOCATION_SOURCE_SETTINGS}};
        for (String[] screen : screens) {
            main.findViewById(Integer.parseInt(screen[0])).performClick();
            ShadowActivity.IntentForResult started = nextForResult();
            assertEquals(screen[1], started.intent.getAction());
            assertEquals(10, started.requestCode);
        }
    }

    @Test
    public void menuOpensSettingsAndUnplugAlarm() {
        // The popup's items are looked up by the string resource id they were added with.
        main.findViewById(R.id.icon_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.string.menu_settings));
        ShadowActivity.IntentForResult started = nextForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        // a new pass is asked for until one is stored
        assertEquals(1, openFromMenu(R.string.menu_unplug_alarm, UnplugActivity.class).getIntent().getIntExtra("MODE", -1));
        // Once a pass is stored, the menu opens the alarm screen with MODE 2 instead of 1.
        store().putValue("UNPLUG_PASS", "1234");
        assertEquals(2, openFromMenu(R.string.menu_unplug_alarm, UnplugActivity.class).getIntent().getIntExtra("MODE", -1));
    }

    @Test
    public void batteryDetailsTipsAndStageNotes() {
        // The battery card opens the system power-usage summary for a result with request code 10.
        main.findViewById(R.id.fl_progress_battery_info).performClick();
        ShadowActivity.IntentForResult started = nextForResult();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started.intent.getAction());
        assertEquals(10, started.requestCode);
        // The charging-tip row shows a dialog, and tapping a stage icon shows that stage's note as
        // a toast.
        main.findViewById(R.id.ll_btn_charging_tip).performClick();
        assertEquals(string(R.string.charging_tips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.findViewById(R.id.img_full_charging).performClick();
        assertEquals(string(R.string.note_full_charging), ShadowToast.getTextOfLatestToast());
    }
}
