/*
 * Handles every row of the settings screen by view id. Choice rows open a list dialog and store
 * the chosen position plus one, or the chosen text. Toggle rows flip a stored "true"/"false" and
 * update their icon. The stored keys are read elsewhere: THEMES by ActivityQC, SKIP_WIFI_ON and
 * AUTO_BRIGHTESS_ON by FastChargeActivity, AUTO_RUN_FAST_CHARGE by BatteryReceiver, and
 * APP_IGNORE_LIST by both this class and FastChargeActivity.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvador.batterysaver.cachecleaner.savershours.FirstRunGuide;
import com.velvador.batterysaver.cachecleaner.savershours.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles every row and toggle of the settings screen.
 */
public class SettingClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    public SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.fl_themes:
                choose(R.string.theme, new String[]{activity.getString(R.string.blue_Grey), activity.getString(R.string.idigo),
                        activity.getString(R.string.pink), activity.getString(R.string.deep_purple),
                        activity.getString(R.string.cyan), activity.getString(R.string.blue)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions 0 to 5 become themes 1 to 6, which ActivityQC turns back into
                        // an index by subtracting one.
                        activity.changeTheme(which + 1);
                    }
                });
                break;
            case R.id.fl_language:
                choose(R.string.language, activity.getResources().getStringArray(R.array.language_names), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // language_codes must list the codes in the same order as language_names,
                        // because the position of the chosen name picks the code.
                        activity.changeLanguage(activity.getResources().getStringArray(R.array.language_codes)[which]);
                    }
                });
                break;
            case R.id.fl_temp:
                choose(R.string.temperature, new String[]{activity.getString(R.string.celsius), activity.getString(R.string.fahrenheit)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored as 1 for Celsius and 2 for Fahrenheit.
                                activity.preferences.putValue("TEMP_UNIT", String.valueOf(which + 1));
                                activity.setTemperatureUnit(which + 1);
                            }
                        });
                break;
            case R.id.ll_wifi_on:
                // When "true", fast charge leaves Wi-Fi on.
                flip("SKIP_WIFI_ON", (ImageView) activity.findViewById(R.id.img_wifi_on));
                break;
            case R.id.ll_brightness_on:
                flip("AUTO_BRIGHTESS_ON", (ImageView) activity.findViewById(R.id.img_brightness_on));
                break;
            case R.id.ll_auto_start_on:
                // When "true", BatteryReceiver starts fast charge on plugging in.
                flip("AUTO_RUN_FAST_CHARGE", (ImageView) activity.findViewById(R.id.img_auto_start_on));
                break;
            case R.id.ll_auto_open_on:
                flip("AUTO_OPEN_BATTERY_DOCTTOR", (ImageView) activity.findViewById(R.id.img_auto_open_on));
                break;
            case R.id.ll_auto_start_save_mode:
                flip("AUTO_RUN_BATTERY_SAVE", (ImageView) activity.findViewById(R.id.img_auto_start_save_mode));
                break;
            case R.id.ll_auto_open_save_mode_on:
                flip("AUTO_OPEN_BATTERY_SAVE", (ImageView) activity.findViewById(R.id.img_auto_open_save_mode_on));
                break;
            case R.id.fl_skill_app:
                flip("SKILL_WHEN_TURN_OFF", activity.skillAppIcon);
                break;
            case R.id.fl_open_notification:
            // The row and its switch share one action.
            case R.id.fl_open_notification_btn_on_off:
                flip("SHOW_NOTIFI_TOOLBAR", activity.notificationIcon);
                break;
            case R.id.ll_saving_mode_content:
            case R.id.fl_save_mode:
                final String[] modes = {activity.getString(R.string.mode_normal), activity.getString(R.string.mode_sleep),
                        activity.getString(R.string.mode_extra)};
                choose(R.string.saving_mode, modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as 1 to 3, in the order normal, sleep, extra.
                        activity.preferences.putValue("SAVE_MODE_WILL_RUN", String.valueOf(which + 1));
                        activity.setSavingModeText(modes[which]);
                    }
                });
                break;
            case R.id.ll_saving_when_content:
                final String[] levels = activity.getResources().getStringArray(R.array.battery_levels);
                choose(R.string.saving_when, levels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The level is stored as the text shown in the list.
                        activity.preferences.putValue("BATTERY_SAVE_LEVEL", levels[which]);
                        activity.setSavingWhenText(levels[which]);
                    }
                });
                break;
            case R.id.fl_screen_lock:
            case R.id.fl_screen_lock_btn:
                // An active admin is removed at once. Otherwise the system screen for adding an
                // admin is opened, and this code does not change the icon on that path.
                if (activity.devicePolicyManager.isAdminActive(activity.adminComponent)) {
                    activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
                    activity.screenLockIcon.setImageResource(R.drawable.setting_off);
                } else {
                    activity.startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent));
                }
                break;
            case R.id.fl_app_ignore:
                chooseIgnoredApps();
                break;
            case R.id.fl_fast_charge:
                // Started without OPTIMIZE, so the Wi-Fi and brightness settings are applied as
                // well. Because startActivity is used, its RESULT_OK is not received here.
                activity.startActivity(new Intent(activity, FastChargeActivity.class));
                break;
            case R.id.fl_rate_us:
                openStore("market://details?id=" + activity.getPackageName());
                break;
            case R.id.fl_more_app:
                openStore("market://search?q=pub:" + activity.getString(R.string.maker_name));
                break;
            case R.id.fl_get_pro:
                // The paid app is looked up as this package name plus ".pro".
                openStore("market://details?id=" + activity.getPackageName() + ".pro");
                break;
            case R.id.fl_share:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        activity.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
                break;
            case R.id.fl_help:
                // The same guide as on the main screen. Pressing its button stores the flag again.
                new FirstRunGuide(activity).show();
                break;
            default:
                break;
        }
    }

    private void choose(int title, String[] items, DialogInterface.OnClickListener listener) {
        // setItems dialogs close as soon as an item is tapped, after the listener runs.
        new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
    }

    /** Flips a stored "true"/"false" and shows the new state on its icon. */
    private void flip(String key, ImageView icon) {
        // Any stored value other than "true" reads as off, so it becomes "true".
        boolean on = !activity.preferences.getValue(key).equals("true");
        activity.preferences.putValue(key, String.valueOf(on));
        icon.setImageResource(on ? R.drawable.setting_on : R.drawable.setting_off);
    }

    private void openStore(String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** A checked list of the apps with a launcher entry; the checked ones are kept running by fast charge. */
    private void chooseIgnoredApps() {
        PackageManager packageManager = activity.getPackageManager();
        // Only apps with a launcher entry are listed, so apps without one can never be added to
        // the ignore list here.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
        // remove and add calls below would throw on it.
        final List<String> ignored = new ArrayList<>(Arrays.asList(activity.preferences.getValue("APP_IGNORE_LIST").split(",")));
        final String[] packages = new String[apps.size()];
        String[] labels = new String[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            packages[i] = apps.get(i).activityInfo.packageName;
            labels[i] = apps.get(i).loadLabel(packageManager).toString();
            // Pre-checks the apps already in the stored list.
            checked[i] = ignored.contains(packages[i]);
        }
        new AlertDialog.Builder(activity).setTitle(R.string.app_ignore)
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Removing first and adding only when checked keeps each package in the
                        // list at most once.
                        ignored.remove(packages[which]);
                        if (isChecked) {
                            ignored.add(packages[which]);
                        }
                        // Drops the empty entry left by splitting an empty value: [""] plus "a.b"
                        // is saved as "a.b", not ",a.b".
                        ignored.remove("");
                        // Saved on every tap, so the OK button only closes the dialog.
                        activity.preferences.putValue("APP_IGNORE_LIST", TextUtils.join(",", ignored));
                    }
                })
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
