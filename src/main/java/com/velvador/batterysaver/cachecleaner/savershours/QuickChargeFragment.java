/*
 * Drives the quick-charge screen. onCreateView inflates the layout, binds every widget, applies
 * the saved theme, paints the device-setting toggles and RAM figures, and restores the running
 * state stored under the FAST_CHARGE_IS_RUNNING preference. A single click listener and a battery
 * broadcast receiver are both built with a reference to this fragment, and they drive later
 * changes through its package-visible fields and public methods. toggleFastCharge switches between
 * idle and running, persists the flag and launches FastChargeActivity with request code 11, while
 * updateChargingStatus maps batteryLevel and chargeMode onto three stage indicators. When a result
 * for request 10 or 11 arrives, onActivityResult rereads memory, zeroes both wheels and starts
 * RamInfoTask and BatteryInfoTask in parallel.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvador.batterysaver.cachecleaner.savershours.activity.FastChargeActivity;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;
import com.velvador.batterysaver.cachecleaner.savershours.util.ProgressWheel;
import com.velvador.batterysaver.cachecleaner.savershours.util.WaveDrawable;
import com.velvador.batterysaver.cachecleaner.savershours.util.WaveLoadingView;
import com.velvador.batterysaver.cachecleaner.savershours.util.DeviceHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Extends the framework android.app.Fragment, so getActivity() returns null once the fragment is
 * detached. loadAds checks for that, but the other methods that call getActivity() need the
 * fragment to be attached.
 */
public class QuickChargeFragment extends Fragment {

    /**
     * adView is resumed, paused and destroyed alongside this fragment's own onResume, onPause and
     * onDestroy.
     */
    private AdView adView;
    FrameLayout adContainer;

    /**
     * quickSettings supplies the current device settings that updateQuickToggles paints.
     * hostActivity is static, so every instance shares it, and it holds whatever newInstance last
     * received.
     */
    DeviceHelper quickSettings;
    static ActivityQC hostActivity;

    /**
     * These ten images are recoloured by updateQuickToggles. Each is paired with the matching
     * button layout that takes the clicks.
     */
    ImageView wifiImage, syncImage, bluetoothImage, brightnessImage, rotateImage, lockScreenImage, soundImage;
    private ImageView dataImage, airImage, gpsImage;
    TextView batteryInfoText, timeLeftText, timeLeftLabel, ramInfoText, startText, runningText, chargerTypeText;
    private TextView ramCurrentText, ramTotalText;
    /**
     * The three stage rows (quick, full, trickle) each have a frame, a label, an icon and a
     * spinner. resetChargingViews, updateChargingStatus and showChargingComplete restyle them as a
     * group.
     */
    private TextView fullChargingText, quickChargingText, trickleChargingText;

    private FrameLayout startButtonFrame, ramBackgroundFrame, batteryInfoFrame, ramInfoFrame, quickChargerProgressFrame;
    private FrameLayout quickChargingFrame, fullChargingFrame, trickleChargingFrame, menuFrame;
    private LinearLayout wifiButton, dataButton, syncButton, bluetoothButton, brightnessButton, rotateButton, airButton, gpsButton, lockScreenButton, soundButton, chargingTipButton;
    private ProgressBar quickChargingProgress, fullChargingProgress, trickleChargingProgress;
    private RelativeLayout startButtonView;

    /**
     * Per updateChargingStatus, divider1 and divider2 light up with the full stage, and divider3
     * and divider4 with the trickle stage.
     */
    private View divider1, divider2, divider3, divider4;
    private ImageView quickChargingIcon, fullChargingIcon, trickleChargingIcon;
    private WaveDrawable waveDrawable;
    private PreferenceStore preferences;
    protected ActivityManager activityManager;
    PackageManager packageManager;

    /**
     * Both values are in megabytes and written by refreshMemoryInfo: availableRamMb comes from
     * ActivityManager's availMem, totalRamMb from /proc/meminfo.
     */
    private long availableRamMb, totalRamMb;

    FirstRunGuide featureTip;
    ProgressWheel batteryWheel, ramWheel;
    /**
     * Resource ids chosen by applyTheme. They stay 0 until a theme value from 1 to 6 matches.
     */
    private int backgroundDrawable, secondaryBackgroundDrawable, progressBackgroundDrawable;

    /**
     * Used as the background of every enabled toggle in updateQuickToggles, so applyTheme has to
     * run before that method.
     */
    int accentDrawable;
    /**
     * ramAngle is the used share of RAM in degrees, from 0 to 360. batteryLevel is compared with
     * 80 and 95 in updateChargingStatus. chargeMode 0 keeps the stage rows dim, and chargeMode 1
     * stops the optimize branch of toggleFastCharge from switching the label to stop.
     */
    int ramAngle, idleTicks, batteryProgress, batteryLevel, chargeMode, savedPercent;
    long lastTick;

    /**
     * fastChargeRunning mirrors the FAST_CHARGE_IS_RUNNING preference: toggleFastCharge writes
     * both together, and onCreateView reads the preference back into it. When optimizeRequested is
     * set, the next toggleFastCharge call launches an optimize pass instead of toggling.
     */
    boolean readyFlag, pausedFlag, fastChargeRunning, optimizeRequested, autoRefresh;
    WaveLoadingView waveView;
    ImageView chargerTypeImage;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. When it
     * does, newInstance is not called, and the static hostActivity keeps its earlier value. Every
     * flag starts false except autoRefresh, and every counter starts at zero.
     */
    public QuickChargeFragment() {
        readyFlag = false;
        pausedFlag = false;
        fastChargeRunning = false;
        optimizeRequested = false;
        autoRefresh = true;

        batteryProgress = 0;
        batteryLevel = 0;
        chargeMode = 0;
        savedPercent = 0;

        ramAngle = 0;
        availableRamMb = 0;
        totalRamMb = 0;
        idleTicks = 0;
        lastTick = 0;
    }

    /**
     * Set to zero just before each RamInfoTask starts in onActivityResult. batteryProgress gets
     * the same treatment for BatteryInfoTask.
     */
    int ramProgress;

    /**
     * Returns all three stage rows to the idle look: transparent frames, dim text and dividers,
     * icons at alpha 80 of 255, and every spinner gone. The transparent colour also replaces any
     * finish drawable set by updateChargingStatus or showChargingComplete. Called when charging is
     * stopped, and when updateChargingStatus sees chargeMode 0 or no fast charge running.
     */
    private void resetChargingViews() {
        quickChargingFrame.setBackgroundColor(Color.parseColor("#00000000"));
        quickChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge_dim));
        fullChargingFrame.setBackgroundColor(Color.parseColor("#00000000"));
        divider1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
        divider2.setBackgroundColor(getResources().getColor(R.color.color_progress_charge_dim));
        fullChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge_dim));
        trickleChargingFrame.setBackgroundColor(Color.parseColor("#00000000"));
        divider3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
        divider4.setBackgroundColor(getActivity().getResources().getColor(R.color.color_progress_charge_dim));
        trickleChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge_dim));
        quickChargingIcon.setAlpha(80);
        fullChargingIcon.setAlpha(80);
        trickleChargingIcon.setAlpha(80);
        quickChargingProgress.setVisibility(View.GONE);
        fullChargingProgress.setVisibility(View.GONE);
        trickleChargingProgress.setVisibility(View.GONE);
    }

    /**
     * Empties both wheels by passing 0 for every argument. onCreateView calls it once, before the
     * wheels are refilled from onActivityResult.
     */
    private void resetProgressWheels() {
        batteryWheel.setProgress(0, 0, 0, 0);
        ramWheel.setProgress(0, 0, 0, 0);
    }

    /**
     * Reads free RAM from ActivityManager (bytes divided by 1048576, truncated to whole MB) and
     * total RAM from readTotalMemoryMb. It then writes the used and total labels, switching to GB
     * with two decimals at 1024 MB and above, and stores the used share as ramAngle. Example:
     * total 3772 and free 1500 give used 2272, the labels 2.22 and /3.68 followed by the gb
     * string, and ramAngle 216.
     */
    final void refreshMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        availableRamMb = memoryInfo.availMem / 1048576L;
        totalRamMb = readTotalMemoryMb();
        if (totalRamMb < 1024) {
            this.ramTotalText.setText("/" + (int) totalRamMb + getString(R.string.mb));
        } else {
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            this.ramTotalText.setText(String.format("/%.2f" + getString(R.string.gb), totalRamMb / 1024.0d));
        }
        // The long subtraction is widened to double, so the division below is floating point
        // rather than an integer division that would truncate to 0.
        double usedMb = totalRamMb - availableRamMb;
        if (usedMb < 1024.0d) {
            this.ramCurrentText.setText((int) usedMb + getString(R.string.mb));
        } else {
            this.ramCurrentText.setText(String.format("%.2f" + getString(R.string.gb), usedMb / 1024.0d));
        }
        // The cast truncates toward zero: 2272 / 3772 × 360 is about 216.8 and becomes 216.
        this.ramAngle = (int) ((usedMb / totalRamMb) * 360.0d);
    }


    /**
     * Returns a new fragment with an empty argument bundle. It stores context in the static field,
     * so the latest call replaces it for every instance.
     */
    public static QuickChargeFragment newInstance(ActivityQC context) {
        Bundle args = new Bundle();
        QuickChargeFragment instance = new QuickChargeFragment();
        instance.setArguments(args);
        hostActivity = context;
        return instance;
    }

    /**
     * Parses the THEMES preference as an integer; a non-numeric value makes parseInt throw
     * NumberFormatException. Themes 1 to 6 pick the background, secondary and progress-ring
     * drawables, while the accent is the same in all six. Any other number leaves the fields as
     * they were, which is 0 on first use, and setBackgroundResource(0) removes the background.
     */
    public void applyTheme() {
        switch (Integer.parseInt(preferences.getValue("THEMES"))) {
            case 1:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_grey;
                secondaryBackgroundDrawable = R.drawable.bg_grey_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_grey;
                break;
            case 2:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_idigo;
                secondaryBackgroundDrawable = R.drawable.bg_idigo_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_idigo;
                break;
            case 3:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_pink;
                secondaryBackgroundDrawable = R.drawable.bg_pink_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_pink;
                break;
            case 4:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_deep_purole;
                secondaryBackgroundDrawable = R.drawable.bg_deep_purole_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_purple;
                break;
            case 5:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_cyan;
                secondaryBackgroundDrawable = R.drawable.bg_cyan_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_cyan;
                break;
            case 6:
                accentDrawable = R.drawable.icon_cyan_bg;
                backgroundDrawable = R.drawable.bg_blue;
                secondaryBackgroundDrawable = R.drawable.bg_blue_2;
                progressBackgroundDrawable = R.drawable.progress_shape_bg_cycle_blue;
                break;
        }
        // Needs the views bound and preferences created first, which is the order onCreateView
        // follows before calling this.
        startButtonView.setBackgroundResource(backgroundDrawable);
        ramBackgroundFrame.setBackgroundResource(progressBackgroundDrawable);
        chargingTipButton.setBackgroundResource(secondaryBackgroundDrawable);
        // A fully transparent border colour hides the wave view's outline.
        waveView.setBorderColor(Color.parseColor("#00000000"));
        // All three stage spinners get the same indeterminate drawable whichever theme is chosen.
        quickChargingProgress.setIndeterminate(true);
        quickChargingProgress.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.style_circular_indeterminate_cyan));
        fullChargingProgress.setIndeterminate(true);
        fullChargingProgress.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.style_circular_indeterminate_cyan));
        trickleChargingProgress.setIndeterminate(true);
        trickleChargingProgress.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.style_circular_indeterminate_cyan));
    }

    /**
     * Skips loading while detached, because the listener is built from the activity's application
     * context. onCreateView calls it right after finding adView.
     */
    public void loadAds() {
        if (getActivity() != null) {
            // The listener receives this fragment as well as the application context.
            adView.setAdListener(new AdLoadListener(this, getActivity().getApplicationContext()));
            adView.loadAd(new AdRequest.Builder().addTestDevice("").build());
        }
    }

    /**
     * Checks three mutually exclusive paths in order: a pending optimize request, starting fast
     * charge, and stopping it. Starting writes "true" to FAST_CHARGE_IS_RUNNING and then launches
     * FastChargeActivity with KILL false. Stopping writes "false" and returns the stage rows to
     * idle without launching anything. All three paths hide runningText, and the two launching
     * paths clear idleTicks.
     */
    public void toggleFastCharge() {
        Intent intent;
        // The optimize path takes priority and leaves fastChargeRunning unchanged. It launches
        // with OPTIMIZE true whether or not charging is marked running. It also clears
        // optimizeRequested, so only one launch follows each request.
        if (optimizeRequested) {
            idleTicks = 0;
            optimizeRequested = false;
            // With chargeMode 1 the label keeps its current text.
            if (chargeMode != 1) {
                startText.setText(R.string.btn_stop);
            }
            intent = new Intent(getActivity(), FastChargeActivity.class);
            intent.putExtra("KILL", false);
            intent.putExtra("OPTIMIZE", true);
            // Request code 11 is matched in onActivityResult, which reloads RAM figures and
            // restarts both wheel tasks.
            getActivity().startActivityForResult(intent, 11);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
            runningText.setVisibility(View.GONE);
            return;
        }
        if (!fastChargeRunning) {
            idleTicks = 0;
            preferences.putValue("FAST_CHARGE_IS_RUNNING", "true");
            fastChargeRunning = true;
            startText.setText(R.string.btn_stop);
            startText.setTextColor(getResources().getColor(R.color.color_orange));
            // Runs after fastChargeRunning is set, so it shows the stage for the current
            // batteryLevel unless chargeMode is 0.
            updateChargingStatus();
            intent = new Intent(getActivity(), FastChargeActivity.class);
            intent.putExtra("KILL", false);
            getActivity().startActivityForResult(intent, 11);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
            runningText.setVisibility(View.GONE);
            return;
        }

        // Reached only when fastChargeRunning was already true and no optimize request is pending.
        preferences.putValue("FAST_CHARGE_IS_RUNNING", "false");
        fastChargeRunning = false;
        startText.setText(R.string.btn_start);
        startText.setTextColor(getResources().getColor(R.color.color_orange));
        resetChargingViews();
        runningText.setVisibility(View.GONE);
    }

    /**
     * Paints each toggle from DeviceHelper's current value. An enabled setting gets
     * ActivityQC.THEME_COLOR and accentDrawable; a disabled one gets the dim tint and the gray
     * background. Brightness and screen timeout are always drawn as active, and their icons show
     * the mode. onResume calls this again, so changes made while the screen was hidden show up on
     * return.
     */
    public void updateQuickToggles() {
        if (quickSettings.isWifiEnabled()) {
            wifiImage.setColorFilter(ActivityQC.THEME_COLOR);
            wifiImage.setBackgroundResource(accentDrawable);
        } else {
            wifiImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            wifiImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        if (quickSettings.isMobileDataEnabled()) {
            dataImage.setColorFilter(ActivityQC.THEME_COLOR);
            dataImage.setBackgroundResource(accentDrawable);
        } else {
            dataImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            dataImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        if (quickSettings.isSyncEnabled()) {
            syncImage.setColorFilter(ActivityQC.THEME_COLOR);
            syncImage.setBackgroundResource(accentDrawable);
        } else {
            syncImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            syncImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        if (quickSettings.isBluetoothEnabled()) {
            bluetoothImage.setColorFilter(ActivityQC.THEME_COLOR);
            bluetoothImage.setBackgroundResource(accentDrawable);
        } else {
            bluetoothImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            bluetoothImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        // Only the automatic mode gets the auto icon; any other value shows the plain brightness
        // icon.
        if (quickSettings.getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            brightnessImage.setImageResource(R.drawable.ic_brightness_auto);
        } else {
            brightnessImage.setImageResource(R.drawable.ic_brightness);
        }
        brightnessImage.setColorFilter(ActivityQC.THEME_COLOR);
        brightnessImage.setBackgroundResource(accentDrawable);
        // Auto-rotate counts as on only when the value is exactly 1.
        if (quickSettings.getAutoRotate() == 1) {
            rotateImage.setColorFilter(ActivityQC.THEME_COLOR);
            rotateImage.setBackgroundResource(accentDrawable);
        } else {
            rotateImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            rotateImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        if (quickSettings.isAirplaneModeOn()) {
            airImage.setColorFilter(ActivityQC.THEME_COLOR);
            airImage.setBackgroundResource(accentDrawable);
        } else {
            airImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            airImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        if (quickSettings.isGpsEnabled()) {
            gpsImage.setColorFilter(ActivityQC.THEME_COLOR);
            gpsImage.setBackgroundResource(accentDrawable);
        } else {
            gpsImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
            gpsImage.setBackgroundResource(R.drawable.icon_gray_bg);
        }
        // The timeout is compared in milliseconds against seven exact values; for example, 60000
        // shows the 1-minute icon. 45000, or any other unlisted value, falls to default: it shows
        // the disabled icon with the dim tint but keeps the accent background set just above.
        int timeout = quickSettings.getScreenTimeout();
        lockScreenImage.setColorFilter(ActivityQC.THEME_COLOR);
        lockScreenImage.setBackgroundResource(accentDrawable);
        switch (timeout) {
            case 15000:
                lockScreenImage.setImageResource(R.drawable.timeout_15s);
                break;
            case 30000:
                lockScreenImage.setImageResource(R.drawable.timeout_30s);
                break;
            case 60000:
                lockScreenImage.setImageResource(R.drawable.timeout_1m);
                break;
            case 120000:
                lockScreenImage.setImageResource(R.drawable.timeout_2m);
                break;
            case 300000:
                lockScreenImage.setImageResource(R.drawable.timeout_5m);
                break;
            case 600000:
                lockScreenImage.setImageResource(R.drawable.timeout_10m);
                break;
            case 1800000:
                lockScreenImage.setImageResource(R.drawable.timeout_30m);
                break;
            default:
                lockScreenImage.setImageResource(R.drawable.timeout_disable);
                lockScreenImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
                break;
        }
        // Each ringer case returns at once. A value outside the three AudioManager modes leaves
        // the sound icon as it was.
        switch (quickSettings.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                soundImage.setImageResource(R.drawable.ic_silent);
                soundImage.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
                soundImage.setBackgroundResource(R.drawable.icon_gray_bg);
                return;
            case AudioManager.RINGER_MODE_VIBRATE:
                soundImage.setImageResource(R.drawable.ic_vibration);
                soundImage.setColorFilter(ActivityQC.THEME_COLOR);
                soundImage.setBackgroundResource(accentDrawable);
                return;
            case AudioManager.RINGER_MODE_NORMAL:
                soundImage.setImageResource(R.drawable.ic_volume_on);
                soundImage.setColorFilter(ActivityQC.THEME_COLOR);
                soundImage.setBackgroundResource(accentDrawable);
                return;
            default:
                return;
        }
    }

    /**
     * Chooses one of four looks. It is idle when chargeMode is 0 or fast charge is off; otherwise
     * batteryLevel decides. Below 80, only the quick stage is lit with its spinner. From 80 to 94,
     * quick is marked finished and the full stage spins. At 95 and above, quick and full are
     * marked finished and trickle spins. For example, level 87 takes the middle branch. Each
     * branch sets only the views it lights, and the rest keep whatever styling they had.
     */
    public void updateChargingStatus() {
        if (chargeMode == 0 || !fastChargeRunning) {
            resetChargingViews();
        } else if (batteryLevel < 80) {
            quickChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            quickChargingIcon.setAlpha(255);
            fullChargingIcon.setAlpha(80);
            trickleChargingIcon.setAlpha(80);
            quickChargingProgress.setVisibility(View.VISIBLE);
        } else if (batteryLevel < 95) {
            quickChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
            quickChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            divider1.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            divider2.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            fullChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            quickChargingIcon.setAlpha(255);
            fullChargingIcon.setAlpha(255);
            trickleChargingIcon.setAlpha(80);
            quickChargingProgress.setVisibility(View.GONE);
            fullChargingProgress.setVisibility(View.VISIBLE);
        } else {
            quickChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
            quickChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            fullChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
            divider1.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            divider2.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            fullChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            divider3.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            divider4.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
            trickleChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
            quickChargingIcon.setAlpha(255);
            fullChargingIcon.setAlpha(255);
            trickleChargingIcon.setAlpha(255);
            quickChargingProgress.setVisibility(View.GONE);
            fullChargingProgress.setVisibility(View.GONE);
            trickleChargingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks all three stages finished and hides every spinner. Unlike the trickle branch of
     * updateChargingStatus, it also gives trickleChargingFrame the finish drawable and leaves no
     * spinner running.
     */
    public void showChargingComplete() {
        quickChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
        fullChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
        trickleChargingFrame.setBackgroundResource(R.drawable.ic_icon_progress_charge_finish);
        quickChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
        divider1.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
        divider2.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
        fullChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
        divider3.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
        divider4.setBackgroundColor(getResources().getColor(R.color.color_text_progress_charge));
        trickleChargingText.setTextColor(getResources().getColor(R.color.color_text_progress_charge));
        quickChargingIcon.setAlpha(255);
        fullChargingIcon.setAlpha(255);
        trickleChargingIcon.setAlpha(255);
        quickChargingProgress.setVisibility(View.GONE);
        fullChargingProgress.setVisibility(View.GONE);
        trickleChargingProgress.setVisibility(View.GONE);
    }

    /**
     * Takes the second whitespace-separated token of the first /proc/meminfo line and converts kB
     * to MB by integer division. For example, "MemTotal: 3862528 kB" gives 3862528 / 1024 = 3772.
     * An IOException yields -1. Other exceptions, such as NumberFormatException on an unexpected
     * line, are not caught here.
     */
    public long readTotalMemoryMb() {
        try {
            // The first line of /proc/meminfo holds the total memory in kB
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            int totalMb = Integer.valueOf(reader.readLine().split("\\s+")[1]) / 1024;
            reader.close();
            return totalMb;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views are bound before anything styles them. preferences and
        // quickSettings are created before applyTheme, updateQuickToggles and the running-state
        // check, all of which dereference them. applyTheme also comes before updateQuickToggles,
        // because the toggles use accentDrawable.
        View rootView = inflater.inflate(R.layout.fragment_quick_charger, container, false);
        adView = (AdView) rootView.findViewById(R.id.adView);
        adContainer = (FrameLayout) rootView.findViewById(R.id.view_ad);
        // Called before the rest of the layout is bound, since it only needs adView and the
        // activity.
        loadAds();
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        Typeface lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        waveView = (WaveLoadingView) rootView.findViewById(R.id.wave_view);
        chargerTypeText = (TextView) rootView.findViewById(R.id.tv_type_charger);
        chargerTypeImage = (ImageView) rootView.findViewById(R.id.img_type_charger);
        menuFrame = (FrameLayout) rootView.findViewById(R.id.icon_menu);
        startButtonView = (RelativeLayout) rootView.findViewById(R.id.view_button_start);
        batteryWheel = (ProgressWheel) rootView.findViewById(R.id.progress_battery_info);
        ramWheel = (ProgressWheel) rootView.findViewById(R.id.progress_bar_ram_info);
        quickChargingProgress = (ProgressBar) rootView.findViewById(R.id.progress_quick_charging);
        fullChargingProgress = (ProgressBar) rootView.findViewById(R.id.progress_full_charging);
        trickleChargingProgress = (ProgressBar) rootView.findViewById(R.id.progress_trickle_charging);
        ramInfoFrame = (FrameLayout) rootView.findViewById(R.id.fl_ram_info);
        batteryInfoFrame = (FrameLayout) rootView.findViewById(R.id.fl_progress_battery_info);
        ramBackgroundFrame = (FrameLayout) rootView.findViewById(R.id.progress_bar_ram_bg_1);
        // clickListener is set by a field initializer, which runs before the constructor body. It
        // therefore already exists here, even though its declaration appears after this method.
        ramInfoFrame.setOnClickListener(clickListener);
        batteryInfoFrame.setOnClickListener(clickListener);
        // Both wheels start empty and are refilled from zero after the results handled in
        // onActivityResult.
        resetProgressWheels();
        batteryInfoText = (TextView) rootView.findViewById(R.id.tv_battery_info);
        timeLeftText = (TextView) rootView.findViewById(R.id.tv_time_left);
        timeLeftLabel = (TextView) rootView.findViewById(R.id.tv_time_left_text);
        ramInfoText = (TextView) rootView.findViewById(R.id.tv_ram_info);
        ramCurrentText = (TextView) rootView.findViewById(R.id.tv_ram_current);
        ramTotalText = (TextView) rootView.findViewById(R.id.tv_ram_total);
        startButtonFrame = (FrameLayout) rootView.findViewById(R.id.button_start);
        startText = (TextView) rootView.findViewById(R.id.tv_start);
        runningText = (TextView) rootView.findViewById(R.id.tv_app_running);
        startText.setSelected(true);
        wifiButton = (LinearLayout) rootView.findViewById(R.id.button_wifi);
        dataButton = (LinearLayout) rootView.findViewById(R.id.button_data);
        syncButton = (LinearLayout) rootView.findViewById(R.id.button_sync);
        bluetoothButton = (LinearLayout) rootView.findViewById(R.id.button_bluetooth);
        brightnessButton = (LinearLayout) rootView.findViewById(R.id.button_brightness);
        rotateButton = (LinearLayout) rootView.findViewById(R.id.button_rotate);
        airButton = (LinearLayout) rootView.findViewById(R.id.button_air);
        gpsButton = (LinearLayout) rootView.findViewById(R.id.button_gps);
        lockScreenButton = (LinearLayout) rootView.findViewById(R.id.button_lock_screen);
        soundButton = (LinearLayout) rootView.findViewById(R.id.button_sound);
        menuFrame.setOnClickListener(clickListener);
        startButtonFrame.setOnClickListener(clickListener);
        wifiButton.setOnClickListener(clickListener);
        dataButton.setOnClickListener(clickListener);
        syncButton.setOnClickListener(clickListener);
        bluetoothButton.setOnClickListener(clickListener);
        brightnessButton.setOnClickListener(clickListener);
        rotateButton.setOnClickListener(clickListener);
        airButton.setOnClickListener(clickListener);
        gpsButton.setOnClickListener(clickListener);
        lockScreenButton.setOnClickListener(clickListener);
        soundButton.setOnClickListener(clickListener);
        wifiImage = (ImageView) rootView.findViewById(R.id.image_wifi);
        dataImage = (ImageView) rootView.findViewById(R.id.image_data);
        syncImage = (ImageView) rootView.findViewById(R.id.image_sync);
        bluetoothImage = (ImageView) rootView.findViewById(R.id.image_bluetooth);
        brightnessImage = (ImageView) rootView.findViewById(R.id.image_brightness);
        rotateImage = (ImageView) rootView.findViewById(R.id.image_rotate);
        airImage = (ImageView) rootView.findViewById(R.id.image_air);
        gpsImage = (ImageView) rootView.findViewById(R.id.image_gps);
        lockScreenImage = (ImageView) rootView.findViewById(R.id.image_lock_screen);
        soundImage = (ImageView) rootView.findViewById(R.id.image_sound);
        quickChargingFrame = (FrameLayout) rootView.findViewById(R.id.quick_chaging);
        fullChargingFrame = (FrameLayout) rootView.findViewById(R.id.full_charging);
        trickleChargingFrame = (FrameLayout) rootView.findViewById(R.id.trickle_charging);
        quickChargingText = (TextView) rootView.findViewById(R.id.tv_quick_charging);
        fullChargingText = (TextView) rootView.findViewById(R.id.tv_full_charging);
        trickleChargingText = (TextView) rootView.findViewById(R.id.tv_trickle_charging);


        quickChargingText.setTypeface(lightTypeface);
        fullChargingText.setTypeface(lightTypeface);
        trickleChargingText.setTypeface(lightTypeface);
        quickChargingIcon = (ImageView) rootView.findViewById(R.id.img_quick_charging);
        fullChargingIcon = (ImageView) rootView.findViewById(R.id.img_full_charging);
        trickleChargingIcon = (ImageView) rootView.findViewById(R.id.img_trickle_charging);
        quickChargingIcon.setAlpha(80);
        fullChargingIcon.setAlpha(80);
        trickleChargingIcon.setAlpha(80);
        divider1 = rootView.findViewById(R.id.view1);
        divider2 = rootView.findViewById(R.id.view2);
        divider3 = rootView.findViewById(R.id.view3);
        divider4 = rootView.findViewById(R.id.view4);
        chargingTipButton = (LinearLayout) rootView.findViewById(R.id.ll_btn_charging_tip);
        chargingTipButton.setOnClickListener(clickListener);
        quickChargingIcon.setOnClickListener(clickListener);
        fullChargingIcon.setOnClickListener(clickListener);
        trickleChargingIcon.setOnClickListener(clickListener);
        quickChargerProgressFrame = (FrameLayout) rootView.findViewById(R.id.fl_progress_bar_quickcharger);
        // The second argument is half of the progress_bar_quickcharger_width dimension, in pixels.
        waveDrawable = new WaveDrawable(Color.parseColor("#ffffff"), getActivity().getResources().getDimensionPixelSize(R.dimen.progress_bar_quickcharger_width) / 2);
        quickChargerProgressFrame.setBackgroundDrawable(this.waveDrawable);
        waveDrawable.setWaveInterpolator(new LinearInterpolator());
        // The animation starts here and again on each onResume; onPause stops it.
        waveDrawable.startAnimation();
        preferences = new PreferenceStore(getActivity().getApplicationContext());
        quickSettings = new DeviceHelper(getActivity());
        applyTheme();
        updateQuickToggles();
        refreshMemoryInfo();
        // Restores the running state across re-creation from the stored string, where only the
        // exact value "true" counts. The stage rows then show the level for the current
        // batteryLevel and chargeMode.
        if (preferences.getValue("FAST_CHARGE_IS_RUNNING").equals("true")) {
            fastChargeRunning = true;
            updateChargingStatus();
            startText.setText(R.string.btn_stop);
            startText.setTextColor(getResources().getColor(R.color.color_orange));
        }
        chargerTypeText.setTypeface(regularTypeface);
        batteryInfoText.setTypeface(lightTypeface);
        timeLeftText.setTypeface(lightTypeface);
        timeLeftLabel.setTypeface(lightTypeface);
        ramInfoText.setTypeface(lightTypeface);
        ramCurrentText.setTypeface(lightTypeface);
        ramTotalText.setTypeface(lightTypeface);
        startText.setTypeface(lightTypeface);
        runningText.setTypeface(lightTypeface);
        ((TextView) rootView.findViewById(R.id.tv_battery)).setTypeface(regularTypeface);
        ((TextView) rootView.findViewById(R.id.tv_ram)).setTypeface(regularTypeface);
        // The guide appears on every view creation until the new_featrue_clicked flag in the
        // ActivityQC.prefsName preferences becomes true.
        if (!getActivity().getSharedPreferences(ActivityQC.prefsName, Context.MODE_PRIVATE).getBoolean("new_featrue_clicked", false)) {
            new FirstRunGuide(getActivity()).show();
        }
        return rootView;
    }

    /**
     * One listener instance serves every clickable view bound in onCreateView, and it holds a
     * reference to this fragment.
     */
    View.OnClickListener clickListener = new ButtonClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            refreshMemoryInfo();
            // Zeroed before the task starts, so the task counts up from an empty wheel.
            ramProgress = 0;
            ramWheel.resetProgress();
            new RamInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            batteryProgress = 0;
            batteryWheel.resetProgress();
            new BatteryInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (requestCode == 10) {
            refreshMemoryInfo();
            updateQuickToggles();
            updateChargingStatus();
            ramProgress = 0;
            ramWheel.resetProgress();
            new RamInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            batteryProgress = 0;
            batteryWheel.resetProgress();
            new BatteryInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed while the screen was hidden, so the toggles are repainted on
        // every resume.
        updateQuickToggles();
        waveDrawable.startAnimation();
        waveView.startWave();
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
        // right after it registers. This must stay paired with the unregister in onPause(), because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the ad and stopping both animations mirrors their restart in onResume, so
        // nothing keeps animating while the fragment is not in the foreground.
        adView.pause();
        waveDrawable.stopAnimation();
        waveView.stopWave();
        // This is the counterpart of the registration in onResume(); each registration needs exactly one
        // unregister.
        getActivity().unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad view when the fragment is destroyed; this is the last call this class
        // makes on adView.
        adView.destroy();
    }

    /**
     * This is created at construction like clickListener. It is registered in onResume() and removed
     * in onPause().
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);


}
