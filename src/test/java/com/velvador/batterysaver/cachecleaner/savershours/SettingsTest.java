/*
 * Checks the settings screen, which is opened from the main screen's menu, so that closing it
 * delivers its result back to the main screen. Choosers store a value that a newly built settings
 * screen reads back. Theme and language changes only take full effect once the main screen resumes
 * and recreates itself. Toggle rows flip a stored "true"/"false" value and their icon. Other rows
 * start device-admin, market, share and fast-charge intents.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.velvador.batterysaver.cachecleaner.savershours.activity.FastChargeActivity;
import com.velvador.batterysaver.cachecleaner.savershours.activity.SettingActivity;
import com.velvador.batterysaver.cachecleaner.savershours.widget.MyAdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

public class SettingsTest extends AppTest {

    private SettingActivity settings;

    @Before
    public void setUp() {
        startMain();
        // Opening from the menu leaves settings started for a result from main, which the theme
        // and language tests need.
        settings = openFromMenu(R.string.menu_settings, SettingActivity.class);
    }

    /** Opens a row's chooser and picks an entry. */
    private void choose(int row, int entry) {
        click(settings, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling lets the work posted by the chosen item run before the caller asserts.
        shadowOf(dialog).clickOnItem(entry);
        idle();
    }

    /**
     * Returns the resource id of the drawable shown by an ImageView on the settings screen.
     */
    private int icon(int id) {
        return res(((ImageView) settings.findViewById(id)).getDrawable());
    }

    @Test
    public void backReturnsOkSoTheMainScreenRefreshes() {
        // Back finishes the screen with RESULT_OK.
        click(settings, R.id.icon_back);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void themeRecolorsSettingsAndTheMainScreen() throws Exception {
        // List position 2 is stored as "3", so the stored number is the position plus one.
        choose(R.id.fl_themes, 2);
        assertEquals("3", store().getValue("THEMES"));
        assertEquals(string(R.string.pink), text(settings, R.id.tv_themes));
        int pink = settings.getResources().getColor(R.color.color_pink_1);
        assertEquals(pink, ((ColorDrawable) settings.findViewById(R.id.frameview).getBackground()).getColor());
        // A battery level is sent so the wheels have a target to fill to on the recreated screen.
        battery(40, BATTERY_PLUGGED_AC);
        click(settings, R.id.icon_back);
        // Pausing and resuming the main screen before its result arrives mirrors a return from
        // settings.
        mainController.pause().resume();
        // the recreate is posted first, so the old wheels' steps land after it, as on a phone
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, new Intent());
        idle();
        // After the recreate, the activity and its fragment in the container are new instances and
        // must be fetched again.
        ActivityQC recreated = mainController.get();
        QuickChargeFragment now = (QuickChargeFragment) recreated.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(waitFor(() -> now.ramWheel.getProgress() == now.ramAngle && now.batteryWheel.getProgress() == 144));
        assertEquals(pink, ((ColorDrawable) recreated.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(R.drawable.bg_pink, res(recreated.findViewById(R.id.view_button_start).getBackground()));
    }

    @Test
    public void languageShowsTheScreensInTheChosenLanguage() {
        // Both Locale and recreateOnResume are static, so they are restored in finally and a
        // French locale does not carry over into later tests.
        Locale before = Locale.getDefault();
        try {
            choose(R.id.fl_language, 1);
            // The language chooser lists exactly two entries.
            assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
            // the recreated settings screen
            settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("Choisissez la langue de l'appli", text(settings, R.id.tv_language));
            click(settings, R.id.icon_back);
            // Resuming the main screen recreates it in the chosen language; entry 0 then brings
            // back English.
            mainController.pause().resume();
            idle();
            assertEquals("Démarrer", text(mainController.get(), R.id.tv_start));
            choose(R.id.fl_language, 0);
            mainController.pause().resume();
            idle();
            assertEquals("Start", text(mainController.get(), R.id.tv_start));
        } finally {
            Locale.setDefault(before);
            ActivityQC.recreateOnResume = false;
        }
    }

    @Test
    public void choosersStoreTheirValueAndTheNextOpenShowsIt() {
        // Each chooser position maps to a stored value: temperature 1 gives "2", save mode 1 gives
        // "2", and saving level 3 gives "30%".
        choose(R.id.fl_temp, 1);
        choose(R.id.fl_save_mode, 1);
        choose(R.id.ll_saving_when_content, 3);
        assertEquals("2", store().getValue("TEMP_UNIT"));
        assertEquals("2", store().getValue("SAVE_MODE_WILL_RUN"));
        assertEquals("30%", store().getValue("BATTERY_SAVE_LEVEL"));
        // A newly built settings screen shows the stored values as labels.
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(string(R.string.fahrenheit), text(next, R.id.tv_temperature_unit));
        assertEquals(string(R.string.mode_sleep), text(next, R.id.tv_saving_mode_content));
        assertEquals("30%", text(next, R.id.tv_saving_when_content));
    }

    @Test
    public void togglesFlipTheirStoredValueAndIcon() {
        // Rows and icons follow the order of keys. The last two rows both flip SHOW_NOTIFI_TOOLBAR
        // and share one icon, which works because each pass through the loop ends back at "false".
        int[][] toggles = {{R.id.ll_wifi_on, R.id.img_wifi_on}, {R.id.ll_brightness_on, R.id.img_brightness_on},
                {R.id.ll_auto_start_on, R.id.img_auto_start_on}, {R.id.ll_auto_open_on, R.id.img_auto_open_on},
                {R.id.ll_auto_start_save_mode, R.id.img_auto_start_save_mode},
                {R.id.ll_auto_open_save_mode_on, R.id.img_auto_open_save_mode_on},
                {R.id.fl_skill_app, R.id.img_open_skill_app}, {R.id.fl_open_notification, R.id.img_open_notification},
                {R.id.fl_open_notification_btn_on_off, R.id.img_open_notification}};
        String[] keys = {"SKIP_WIFI_ON", "AUTO_BRIGHTESS_ON", "AUTO_RUN_FAST_CHARGE", "AUTO_OPEN_BATTERY_DOCTTOR",
                "AUTO_RUN_BATTERY_SAVE", "AUTO_OPEN_BATTERY_SAVE", "SKILL_WHEN_TURN_OFF", "SHOW_NOTIFI_TOOLBAR", "SHOW_NOTIFI_TOOLBAR"};
        for (int i = 0; i < keys.length; i++) {
            click(settings, toggles[i][0]);
            // The key is used as the assertion message, so a failure names the setting.
            assertEquals(keys[i], "true", store().getValue(keys[i]));
            assertEquals(keys[i], R.drawable.setting_on, icon(toggles[i][1]));
            click(settings, toggles[i][0]);
            assertEquals(keys[i], "false", store().getValue(keys[i]));
            assertEquals(keys[i], R.drawable.setting_off, icon(toggles[i][1]));
        }
    }

    @Test
    public void screenLockAsksForAdminOrRemovesIt() {
        ComponentName admin = new ComponentName(settings, MyAdminReceiver.class);
        // Without an active admin, the screen-lock row asks the system to add this app's admin
        // receiver.
        click(settings, R.id.fl_screen_lock_btn);
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager policy = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        // onResume is called directly so the icon is refreshed from the new admin state.
        settings.onResume();
        assertEquals(R.drawable.setting_on, icon(R.id.img_screen_lock_btn));
        // With the admin active, this row removes it and turns the icon off.
        click(settings, R.id.fl_screen_lock);
        assertEquals(false, policy.isAdminActive(admin));
        assertEquals(R.drawable.setting_off, icon(R.id.img_screen_lock_btn));
    }

    @Test
    public void ignoredAppsAreLeftRunningByFastCharge() {
        // Each package is both launchable and installed, so it shows up in the chooser and can be
        // killed by fast charge.
        for (String name : new String[]{"com.example.kept", "com.example.other"}) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = name;
            launcher.activityInfo.name = name + ".Main";
            launcher.nonLocalizedLabel = name;
            shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = name;
            shadowOf(settings.getPackageManager()).installPackage(info);
        }
        click(settings, R.id.fl_app_ignore);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping entry 0 stores com.example.kept as the whole ignore list.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("com.example.kept", store().getValue("APP_IGNORE_LIST"));

        // From settings, fast charge is started without a result; building the activity runs the
        // kill step that is checked next.
        click(settings, R.id.fl_fast_charge);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FastChargeActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(FastChargeActivity.class, started).setup();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.other", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void storeLinksShareAndHelp() {
        String app = settings.getPackageName();
        // The rate, more-apps and get-pro rows each open a market link in the order given here,
        // built from the package name or the maker name.
        int[] rows = {R.id.fl_rate_us, R.id.fl_more_app, R.id.fl_get_pro};
        String[] links = {"market://details?id=" + app, "market://search?q=pub:" + string(R.string.maker_name),
                "market://details?id=" + app + ".pro"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        // Share starts a chooser, and the shared text is in the intent wrapped under EXTRA_INTENT.
        click(settings, R.id.fl_share);
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app));
        // The widget row starts no activity.
        click(settings, R.id.fl_button_widget);
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Help shows the same guide text as the main screen's first-run dialog.
        click(settings, R.id.fl_help);
        assertEquals(string(R.string.guide_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
