/*
 * Drives a settings screen: onCreate inflates the layout, finds the rows, toggle icons and labels,
 * gives every click to one shared SettingClickListener, and then paints the screen from stored
 * preferences and the selected theme. refreshSettings turns PreferenceStore strings into labels
 * and on/off icons. applyTheme maps the numeric THEMES value to five colours held in static fields
 * of ActivityQC, then paints the status bar, background, section labels and icons from them.
 * changeTheme and changeLanguage store or apply a new choice and raise
 * ActivityQC.recreateOnResume. onResume repeats the refresh-then-theme pair so the screen reflects
 * values changed while it was hidden.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvador.batterysaver.cachecleaner.savershours.ActivityQC;
import com.velvador.batterysaver.cachecleaner.savershours.FirstRunGuide;
import com.velvador.batterysaver.cachecleaner.savershours.R;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;
import com.velvador.batterysaver.cachecleaner.savershours.widget.MyAdminReceiver;

import java.util.Locale;

/**
 * Most public methods here write to view fields assigned in onCreate. Only setSavingModeText and
 * setSavingWhenText check those fields for null, so the others that touch views must not run
 * before onCreate has finished its lookups.
 */
public class SettingActivity extends Activity {
    /**
     * Used with adminComponent only in refreshSettings, where isAdminActive sets the screen-lock
     * icon from the system's device-admin state rather than from a stored preference.
     */
    DevicePolicyManager devicePolicyManager;
    /**
     * Identifies MyAdminReceiver in this app; the admin check in refreshSettings looks for exactly
     * this component.
     */
    ComponentName adminComponent;
    /**
     * Created and shown only when FIRST_SHOW still reads "true"; otherwise it stays null.
     */
    FirstRunGuide firstRunGuide;
    /**
     * Created in onCreate from the application context and read by every refresh and theme method.
     * Values come back as strings, so numbers go through Integer.parseInt and flags are compared
     * with "false".
     */
    PreferenceStore preferences;
    /**
     * A single listener instance, built by the field initializer before onCreate runs and given
     * this activity, is attached to every clickable row and button.
     */
    View.OnClickListener clickListener = new SettingClickListener(this);
    private FrameLayout appIgnoreButton;
    private FrameLayout autoOpenOnContainer;
    private FrameLayout autoOpenSaveModeOn;
    private FrameLayout autoStartOnContainer;
    private FrameLayout autoStartSaveModeContainer;
    private FrameLayout backButton;
    private FrameLayout brightnessOnContainer;
    private FrameLayout buttonWidgetButton;
    private FrameLayout fastChargeButton;
    private FrameLayout getProButton;
    private TextView batteryDoctorLabel;
    private TextView generalLabel;
    private TextView otherLabel;

    private FrameLayout helpButton;
    ImageView skillAppIcon;
    ImageView notificationIcon;
    ImageView screenLockIcon;
    private FrameLayout languageButton;
    private FrameLayout moreAppButton;
    private FrameLayout notificationButton;
    private FrameLayout screenLockButton;
    private FrameLayout screenLockFrame;
    private FrameLayout notificationToggle;
    private ImageView wifiOnIcon;
    private ImageView autoOpenOnIcon;
    private ImageView autoStartOnIcon;
    private ImageView autoOpenSaveModeIcon;
    private ImageView autoStartSaveModeIcon;
    private ImageView brightnessOnIcon;
    private FrameLayout wifiOnContainer;
    private FrameLayout rateUsButton;
    private FrameLayout rootFrame;
    private FrameLayout saveModeButton;
    private FrameLayout savingModeContent;
    private TextView savingModeText;
    private FrameLayout savingWhenContent;
    private TextView savingWhenText;
    private FrameLayout shareButton;
    private FrameLayout skillAppButton;
    private FrameLayout tempButton;
    private TextView temperatureUnitText;
    private FrameLayout themesButton;
    /**
     * Shows the selected theme's name; refreshSettings and changeTheme both write it with the same
     * number-to-string mapping.
     */
    private TextView themesLabel;

    /**
     * Maps the stored THEMES number to five colour resources, stores them in ActivityQC's static
     * fields, then paints this screen with them. For example, THEMES "3" selects pink_1 to pink_5:
     * the background becomes pink_1, the status bar pink_2, and the section labels and icons
     * pink_3. A value outside 1..6 assigns nothing, so the screen is painted with whatever colours
     * ActivityQC already held.
     */
    public void applyTheme() {
        // THEMES must hold a decimal integer string; anything else makes parseInt throw
        // NumberFormatException before any colour is set.
        switch (Integer.parseInt(this.preferences.getValue("THEMES"))) {
            case 1:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_blue_grey_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_blue_grey_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_blue_grey_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_blue_grey_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_blue_grey_5);
                break;
            case 2:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_idigo_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_idigo_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_idigo_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_idigo_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_idigo_5);
                break;
            case 3:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_pink_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_pink_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_pink_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_pink_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_pink_5);
                break;
            case 4:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_deep_purole_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_deep_purole_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_deep_purole_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_deep_purole_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_deep_purole_5);
                break;
            case 5:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_cyan_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_cyan_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_cyan_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_cyan_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_cyan_5);
                break;
            case 6:
                ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_blue_1);
                ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_blue_2);
                ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_blue_3);
                ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_blue_4);
                ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_blue_5);
                break;
        }
        // From Lollipop the window can colour the status bar directly, but setStatusBarColor only
        // takes effect when the window draws system bar backgrounds, so that flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColorSecondary);
        } else {
            // Older releases have no status bar colour call, so a layout view placed under the
            // status bar is sized and tinted instead.
            tintStatusBarView(findViewById(R.id.statusBarBackground), ActivityQC.themeColorSecondary);
        }
        // Primary is the page background and tertiary the section headings; tintIcons gives the
        // row icons the same tertiary colour, so it must run after the fields are set.
        rootFrame.setBackgroundColor(ActivityQC.themeColorPrimary);
        batteryDoctorLabel.setTextColor(ActivityQC.themeColorTertiary);
        generalLabel.setTextColor(ActivityQC.themeColorTertiary);
        otherLabel.setTextColor(ActivityQC.themeColorTertiary);
        tintIcons();
    }

    /**
     * Only 1 shows Celsius; every other value, including 0 or a negative number, shows Fahrenheit.
     * The unit is only displayed and announced here, not stored.
     */
    public void setTemperatureUnit(int unit) {
        if (unit == 1) {
            temperatureUnitText.setText(R.string.celsius);
        } else {
            temperatureUnitText.setText(R.string.fahrenheit);
        }
        // Sends an implicit broadcast with action NOTIFICATION_UPDATE and extra
        // NOTIFICATION_UPDATE_MODE set to 1, so any receiver registered for that action learns of
        // the change.
        Intent intent = new Intent();
        intent.setAction("NOTIFICATION_UPDATE");
        intent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
        sendBroadcast(intent);
    }

    /**
     * On KitKat and later the status bar is made translucent so content draws beneath it. The
     * given view then gets the status bar's pixel height and the colour, so it shows through as
     * the bar's background. Below KitKat nothing happens. The view must be non-null, or the
     * layout-params access throws.
     */
    public void tintStatusBarView(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // If the platform dimension is missing, getStatusBarHeight returns 0 and the view's
            // height becomes 0.
            view.getLayoutParams().height = getStatusBarHeight();
            view.setBackgroundColor(color);
        }
    }

    /**
     * The null check lets this be called before onCreate has looked up the view; the text is then
     * dropped.
     */
    public void setSavingModeText(String text) {
        if (savingModeText != null) {
            savingModeText.setText(text);
        }
    }

    /**
     * Reads each setting from PreferenceStore and mirrors it in the views without changing any
     * behaviour. It runs from onCreate and again from every onResume.
     */
    public void refreshSettings() {
        // Same rule as setTemperatureUnit: 1 means Celsius, any other number Fahrenheit, and a
        // non-numeric value throws.
        if (Integer.parseInt(preferences.getValue("TEMP_UNIT")) == 1) {
            temperatureUnitText.setText(R.string.celsius);
        } else {
            temperatureUnitText.setText(R.string.fahrenheit);
        }
        // For these five flags only the value "false" changes the icon, to the off image. Any
        // other value leaves the icon as the layout or an earlier call set it.
        if (preferences.getValue("SKIP_WIFI_ON").equals("false")) {
            wifiOnIcon.setImageResource(R.drawable.setting_off);
        }
        if (preferences.getValue("AUTO_BRIGHTESS_ON").equals("false")) {
            brightnessOnIcon.setImageResource(R.drawable.setting_off);
        }
        if (preferences.getValue("AUTO_RUN_FAST_CHARGE").equals("false")) {
            autoStartOnIcon.setImageResource(R.drawable.setting_off);
        }
        if (preferences.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("false")) {
            autoOpenOnIcon.setImageResource(R.drawable.setting_off);
        }
        if (preferences.getValue("AUTO_RUN_BATTERY_SAVE").equals("false")) {
            autoStartSaveModeIcon.setImageResource(R.drawable.setting_off);
        }
        // Values 1, 2 and 3 name the built-in normal, sleep and extra modes. Any other number is
        // treated as the id of a stored custom mode, and the first match's title is shown; with no
        // match the text falls back to normal. For example, "7" with no stored mode 7 shows the
        // normal-mode label. Because parseInt runs first, a non-numeric id throws before the
        // custom lookup is reached.
        if (Integer.parseInt(preferences.getValue("SAVE_MODE_WILL_RUN")) == 1) {
            setSavingModeText(getString(R.string.mode_normal));
        } else if (Integer.parseInt(preferences.getValue("SAVE_MODE_WILL_RUN")) == 2) {
            setSavingModeText(getString(R.string.mode_sleep));
        } else if (Integer.parseInt(preferences.getValue("SAVE_MODE_WILL_RUN")) == 3) {
            setSavingModeText(getString(R.string.mode_extra));
        } else if (preferences.getModesById(preferences.getValue("SAVE_MODE_WILL_RUN")).size() > 0) {
            setSavingModeText(preferences.getModesById(preferences.getValue("SAVE_MODE_WILL_RUN")).get(0).getTitle());
        } else {
            setSavingModeText(getString(R.string.mode_normal));
        }
        // The stored level string is shown as it is, with no formatting or unit added.
        setSavingWhenText(preferences.getValue("BATTERY_SAVE_LEVEL"));
        if (preferences.getValue("AUTO_OPEN_BATTERY_SAVE").equals("false")) {
            autoOpenSaveModeIcon.setImageResource(R.drawable.setting_off);
        }
        // These two rows set both states, so any value other than "false" shows the on image.
        if (preferences.getValue("SKILL_WHEN_TURN_OFF").equals("false")) {
            skillAppIcon.setImageResource(R.drawable.setting_off);
        } else {
            skillAppIcon.setImageResource(R.drawable.setting_on);
        }
        if (preferences.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
            notificationIcon.setImageResource(R.drawable.setting_off);
        } else {
            notificationIcon.setImageResource(R.drawable.setting_on);
        }
        // Only the label is set here; applyTheme sets the colours. A value outside 1..6 leaves the
        // label unchanged.
        switch (Integer.parseInt(preferences.getValue("THEMES"))) {
            case 1: {
                themesLabel.setText(R.string.blue_Grey);
                break;
            }
            case 2: {
                themesLabel.setText(R.string.idigo);
                preferences.putValue("THEMES", "2");
                break;
            }
            case 3: {
                themesLabel.setText(R.string.pink);
                break;
            }
            case 4: {
                themesLabel.setText(R.string.deep_purple);
                break;
            }
            case 5: {
                themesLabel.setText(R.string.cyan);
                break;
            }
            case 6: {
                themesLabel.setText(R.string.blue);
                break;
            }
        }
        // The screen-lock row reflects the live device-admin state for MyAdminReceiver, so
        // revoking admin rights in system settings shows as off on the next resume.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            screenLockIcon.setImageResource(R.drawable.setting_on);
        } else {
            screenLockIcon.setImageResource(R.drawable.setting_off);
        }
    }

    /**
     * Does nothing when the requested theme is already stored, so tapping the current theme does
     * no work and leaves recreateOnResume untouched. Otherwise it updates the label, stores the
     * number as a string and loads the same five colours applyTheme would choose. For example,
     * changeTheme(5) while THEMES is "2" stores "5", shows the cyan label and ends with applyTheme
     * repainting in cyan.
     */
    public void changeTheme(int theme) {
        // THEMES is parsed on each call, so it must already hold a number.
        if (Integer.parseInt(preferences.getValue("THEMES")) != theme) {
            switch (theme) {
                case 1:
                    themesLabel.setText(R.string.blue_Grey);
                    preferences.putValue("THEMES", "1");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_blue_grey_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_blue_grey_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_blue_grey_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_blue_grey_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_blue_grey_5);
                    break;
                case 2:
                    themesLabel.setText(R.string.idigo);
                    preferences.putValue("THEMES", "2");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_idigo_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_idigo_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_idigo_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_idigo_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_idigo_5);
                    break;
                case 3:
                    themesLabel.setText(R.string.pink);
                    preferences.putValue("THEMES", "3");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_pink_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_pink_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_pink_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_pink_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_pink_5);
                    break;
                case 4:
                    themesLabel.setText(R.string.deep_purple);
                    preferences.putValue("THEMES", "4");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_deep_purole_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_deep_purole_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_deep_purole_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_deep_purole_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_deep_purole_5);
                    break;
                case 5:
                    themesLabel.setText(R.string.cyan);
                    preferences.putValue("THEMES", "5");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_cyan_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_cyan_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_cyan_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_cyan_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_cyan_5);
                    break;
                case 6:
                    themesLabel.setText(R.string.blue);
                    preferences.putValue("THEMES", "6");
                    ActivityQC.themeColorPrimary = getResources().getColor(R.color.color_blue_1);
                    ActivityQC.themeColorSecondary = getResources().getColor(R.color.color_blue_2);
                    ActivityQC.themeColorTertiary = getResources().getColor(R.color.color_blue_3);
                    ActivityQC.themeColorQuaternary = getResources().getColor(R.color.color_blue_4);
                    ActivityQC.themeColorQuinary = getResources().getColor(R.color.color_blue_5);
                    break;
            }
            // Set for every change, even for a theme outside 1..6 that stored nothing. applyTheme
            // must come after putValue because it reads THEMES back and derives the colours again
            // from the stored value.
            ActivityQC.recreateOnResume = true;
            applyTheme();
        }
    }

    /**
     * Null-checked like setSavingModeText; refreshSettings passes it the raw BATTERY_SAVE_LEVEL
     * string.
     */
    public void setSavingWhenText(String text) {
        if (savingWhenText != null) {
            savingWhenText.setText(text);
        }
    }

    /**
     * Colours fifteen row icons with the theme's tertiary colour through a colour filter. Each
     * icon is looked up by id on every call, so this works any time after setContentView but
     * throws if an id is missing from the layout. It reads ActivityQC.themeColorTertiary, so
     * applyTheme calls it last, after the colours are chosen.
     */
    public void tintIcons() {
        ((ImageView) findViewById(R.id.img_get_pro)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_fast_charge)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_save_mode)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_themes)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_app_ignore)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_skill_app)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_language)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_button_widget)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_rate_us)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_share)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_more_app)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_help)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_temp)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_notification)).setColorFilter(ActivityQC.themeColorTertiary);
        ((ImageView) findViewById(R.id.img_screen_lock)).setColorFilter(ActivityQC.themeColorTertiary);
    }

    /**
     * Builds a Locale from the given code and makes it both the JVM default and the locale of the
     * base context's resources. recreate() then rebuilds the activity so every string loads again
     * in the new language; for example, "fr" makes later getString calls return French resources
     * where they exist. recreate() only schedules the rebuild, so the line after it still runs and
     * raises recreateOnResume.
     */
    public void changeLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        recreate();
        ActivityQC.recreateOnResume = true;
    }

    /**
     * Looks up the platform's own status_bar_height dimension by name. getIdentifier returns 0
     * when no such resource exists, and the method then returns 0 instead of failing.
     */
    public int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the
        // activity, or the caller does not receive it.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        // Called right after the activity finishes, so this pair of animations replaces the
        // default exit transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, and preferences must exist
        // before refreshSettings and applyTheme read from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        preferences = new PreferenceStore(getApplicationContext());
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, MyAdminReceiver.class);
        rootFrame = (FrameLayout) findViewById(R.id.frameview);
        getProButton = (FrameLayout) findViewById(R.id.fl_get_pro);
        tempButton = (FrameLayout) findViewById(R.id.fl_temp);
        fastChargeButton = (FrameLayout) findViewById(R.id.fl_fast_charge);
        saveModeButton = (FrameLayout) findViewById(R.id.fl_save_mode);
        skillAppButton = (FrameLayout) findViewById(R.id.fl_skill_app);
        notificationButton = (FrameLayout) findViewById(R.id.fl_open_notification);
        buttonWidgetButton = (FrameLayout) findViewById(R.id.fl_button_widget);
        appIgnoreButton = (FrameLayout) findViewById(R.id.fl_app_ignore);
        themesButton = (FrameLayout) findViewById(R.id.fl_themes);
        languageButton = (FrameLayout) findViewById(R.id.fl_language);
        rateUsButton = (FrameLayout) findViewById(R.id.fl_rate_us);
        shareButton = (FrameLayout) findViewById(R.id.fl_share);
        moreAppButton = (FrameLayout) findViewById(R.id.fl_more_app);
        helpButton = (FrameLayout) findViewById(R.id.fl_help);
        screenLockFrame = (FrameLayout) findViewById(R.id.fl_screen_lock);
        screenLockButton = (FrameLayout) findViewById(R.id.fl_screen_lock_btn);
        temperatureUnitText = (TextView) findViewById(R.id.tv_temperature_unit);
        themesLabel = (TextView) findViewById(R.id.tv_themes);
        backButton = (FrameLayout) findViewById(R.id.icon_back);
        // Every row shares the same listener, so a new clickable row must be registered here as
        // well.
        getProButton.setOnClickListener(clickListener);
        tempButton.setOnClickListener(clickListener);
        fastChargeButton.setOnClickListener(clickListener);
        saveModeButton.setOnClickListener(clickListener);
        skillAppButton.setOnClickListener(clickListener);
        notificationButton.setOnClickListener(clickListener);
        buttonWidgetButton.setOnClickListener(clickListener);
        appIgnoreButton.setOnClickListener(clickListener);
        themesButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);
        rateUsButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        moreAppButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        screenLockFrame.setOnClickListener(clickListener);
        screenLockButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        savingModeText = (TextView) findViewById(R.id.tv_saving_mode_content);
        savingWhenText = (TextView) findViewById(R.id.tv_saving_when_content);
        wifiOnContainer = (FrameLayout) findViewById(R.id.ll_wifi_on);
        brightnessOnContainer = (FrameLayout) findViewById(R.id.ll_brightness_on);
        autoStartOnContainer = (FrameLayout) findViewById(R.id.ll_auto_start_on);
        autoOpenOnContainer = (FrameLayout) findViewById(R.id.ll_auto_open_on);
        autoStartSaveModeContainer = (FrameLayout) findViewById(R.id.ll_auto_start_save_mode);
        savingModeContent = (FrameLayout) findViewById(R.id.ll_saving_mode_content);
        savingWhenContent = (FrameLayout) findViewById(R.id.ll_saving_when_content);
        autoOpenSaveModeOn = (FrameLayout) findViewById(R.id.ll_auto_open_save_mode_on);
        wifiOnIcon = (ImageView) findViewById(R.id.img_wifi_on);
        brightnessOnIcon = (ImageView) findViewById(R.id.img_brightness_on);
        autoStartOnIcon = (ImageView) findViewById(R.id.img_auto_start_on);
        autoOpenOnIcon = (ImageView) findViewById(R.id.img_auto_open_on);
        autoStartSaveModeIcon = (ImageView) findViewById(R.id.img_auto_start_save_mode);
        autoOpenSaveModeIcon = (ImageView) findViewById(R.id.img_auto_open_save_mode_on);
        skillAppIcon = (ImageView) findViewById(R.id.img_open_skill_app);
        notificationIcon = (ImageView) findViewById(R.id.img_open_notification);
        screenLockIcon = (ImageView) findViewById(R.id.img_screen_lock_btn);
        notificationToggle = (FrameLayout) findViewById(R.id.fl_open_notification_btn_on_off);
        notificationToggle.setOnClickListener(clickListener);
        wifiOnContainer.setOnClickListener(clickListener);
        brightnessOnContainer.setOnClickListener(clickListener);
        autoStartOnContainer.setOnClickListener(clickListener);
        autoOpenOnContainer.setOnClickListener(clickListener);
        autoStartSaveModeContainer.setOnClickListener(clickListener);
        savingModeContent.setOnClickListener(clickListener);
        savingWhenContent.setOnClickListener(clickListener);
        autoOpenSaveModeOn.setOnClickListener(clickListener);
        // These labels must be found before applyTheme below, which colours them.
        batteryDoctorLabel = (TextView) findViewById(R.id.tv_battery_doctor);
        generalLabel = (TextView) findViewById(R.id.tv_general);
        otherLabel = (TextView) findViewById(R.id.tv_other);
        // Order matters: refreshSettings sets labels and icon images, then applyTheme colours the
        // screen and tints those icons.
        refreshSettings();
        tintIcons();
        applyTheme();
        // FIRST_SHOW is set to "false" before the guide appears, so a recreate while the guide is
        // open does not show it again.
        if (preferences.getValue("FIRST_SHOW").equals("true")) {
            preferences.putValue("FIRST_SHOW", "false");
            firstRunGuide = new FirstRunGuide(this);
            firstRunGuide.show();
        }
        // Both typefaces are loaded from the app's assets on every onCreate, including each
        // rebuild after a language change.
        Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ((TextView) findViewById(R.id.title_name)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.tv_battery_doctor)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.tv_general)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.tv_other)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.tv_get_pro_name)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_get_pro)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_fast_charge_extends)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_skip_wifi_on)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_turn_auto_brightness_on)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_auto_start)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_auto_open_app)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_mode_name_battery_save)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_auto_run_save_mode_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_saving_mode_title)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_saving_mode_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_saving_when_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_saving_when_title)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_auto_open_save_mode_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_skill_app)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_skill_app_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_app_ignore)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_app_ignore_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_show_notifi)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_show_notifi_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_boost_widget)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_boost_widget_content)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_temperature)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_temperature_unit)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_theme)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_themes)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_language_name)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_language)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_rate)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_rate_us)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_share_name)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_share)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_more_app_name)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_more_app)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_help_name)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_help)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_screen_lock)).setTypeface(lightTypeface);
        ((TextView) findViewById(R.id.tv_screen_lock_content)).setTypeface(lightTypeface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this runs right after onCreate, so the refresh-and-theme pair runs twice.
        // On later returns it picks up preferences, theme or device-admin state changed elsewhere.
        refreshSettings();
        applyTheme();
    }
}
