/*
 * Runs a four-digit password screen that also holds the unplug reminder settings panel. onCreate
 * binds the views, applies the stored theme and loads the underscore-separated settings string. It
 * then sets up the mode read from the launching intent's MODE extra, and onNewIntent repeats that
 * setup when an existing instance gets a new intent. Digits pass through enterDigit and
 * removeLastDigit into enteredPass, and a full entry is handed to a PassCheckTimer, while a
 * TimeOutCountdownTimer kept in a static field runs the countdown. The static mode field is shared
 * by every instance and decides what back, pause and resume do.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvador.batterysaver.cachecleaner.savershours.ActivityQC;
import com.velvador.batterysaver.cachecleaner.savershours.R;
import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class UnplugActivity extends Activity {
    /**
     * Static, so it is shared by every instance and keeps its value between launches; onCreate and
     * onNewIntent overwrite it only when the intent has extras. The shown code branches on 0, 1,
     * 2, 3 and 4, and turns 0 and 4 into 0 once their setup is done.
     */
    static int mode = 0;

    /**
     * Countdown length in seconds, parsed from the first settings field each time a countdown
     * screen is set up.
     */
    private int timeOutValue;

    /**
     * Both are reset to null whenever a new entry session starts: on creation, on a new intent
     * with extras, and on a resume after a pause.
     */
    public String firstPass;
    public String secondPass;

    View passIndicator1;
    View passIndicator2;
    View passIndicator3;
    View passIndicator4;

    TextView passHintText;

    private FrameLayout rootFrame;
    private FrameLayout cancelButton;
    private FrameLayout tryAgainButton;
    private FrameLayout vibrateButton;
    private FrameLayout flashAlertButton;
    private FrameLayout notifyToggleButton;
    private FrameLayout changePassButton;

    LinearLayout cancelRetryLayout;
    private LinearLayout backButton;
    ImageView vibrateIcon;
    ImageView volumeIcon;
    ImageView flashAlertIcon;
    ImageView notifyToggleIcon;
    ImageView timeOutIcon;

    private FrameLayout digitButton0;
    private FrameLayout digitButton1;
    private FrameLayout digitButton2;
    private FrameLayout digitButton3;
    private FrameLayout digitButton4;
    private FrameLayout digitButton5;
    private FrameLayout digitButton6;
    private FrameLayout digitButton7;
    private FrameLayout digitButton8;
    private FrameLayout digitButton9;

    TextView timeOutText; // Text to show count-down in seconds

    private FrameLayout timeOutLayout;

    private FrameLayout deleteButton;

    /**
     * Set in onPause and consumed in onResume, so the reset to password entry runs only on a
     * resume that follows a pause, not on the first resume after onCreate.
     */
    private boolean paused = false; // represents app is paused

    Animation shakeAnimation;
    private DiscreteSeekBar timeOutSeekBar;
    private DiscreteSeekBar volumeSeekBar;
    private DiscreteSeekBar blinkSeekBar;

    /**
     * Drawable id picked by applyTheme; it keeps its previous value, 0 before any theme, when
     * THEMES is outside 1 to 6.
     */
    private int themeBackground;

    RelativeLayout passLayout;
    RelativeLayout settingsLayout;

    TextView timeOutContentText;

    PreferenceStore settings; // Stored user settings

    /**
     * Static so that a countdown started by one instance can be cancelled by startTimeOut in a
     * later one.
     */
    static CountDownTimer timeOutTimer; // CountDownTimer object for time out

    /**
     * Built during field initialisation with this activity, so this one listener object serves
     * every button wired in bindViews.
     */
    View.OnClickListener clickListener = new ButtonClickListener(this);

    DiscreteSeekBar.OnProgressChangeListener timeOutChangeListener = new TimeOutSeekListener(this);
    DiscreteSeekBar.OnProgressChangeListener volumeChangeListener = new VolumeSeekListener(this);
    DiscreteSeekBar.OnProgressChangeListener blinkChangeListener = new BlinkSeekListener(this);

    /**
     * Holds one digit per slot. passIndex is the next free slot and stays at 3 once the fourth
     * digit is stored, so enterDigit never writes past index 3.
     */
    int[] enteredPass = new int[4]; // Entered password by user
    int passIndex = 0; // Holds the pass index length

    boolean settingsVisible = false; // whether back should return to the unplug settings layout
    boolean passFilled = false; // represents whether 4-digit pass is entered

    /* Indexes into settingValues for each individual setting */
    int timeOutIndex = 0;
    int volumeIndex = 1;
    int vibrateIndex = 2;
    int flashAlertIndex = 3;
    int blinkSpeedIndex = 4;

    /**
     * Five fields split from UNPLUG_REMIN_SETTINGS_VALUE, in the order time out, volume, vibrate,
     * flash alert and blink speed; saveSettings joins them back in that same order.
     */
    String[] settingValues;


        /*  Function called when a digit is entered
        * */

    final void enterDigit(int digit) {
        // The digit is stored at passIndex, and the indicator numbered passIndex plus one is lit,
        // so slot 0 lights indicator 1.
        enteredPass[passIndex] = digit;

        if (passIndex == 0)
            passIndicator1.setBackgroundResource(R.drawable.button_pass_input);

        if (passIndex == 1)
            passIndicator2.setBackgroundResource(R.drawable.button_pass_input);

        if (passIndex == 2)
            passIndicator3.setBackgroundResource(R.drawable.button_pass_input);

        // Fourth digit: passIndex is left at 3 rather than advanced, and the check is handed to a
        // PassCheckTimer running 300 ms with 100 ms ticks instead of happening here.
        if (passIndex == 3) {

            passFilled = true;
            passIndicator4.setBackgroundResource(R.drawable.button_pass_input);

            // CountDown Time 300 ms, Time interval 100 ms
            new PassCheckTimer(this, 300, 100).start();
        } else {

            passIndex++;
        }

    }

    /*
   *
   * Function to update views of user preference settings layout
   * */

    final void updateSettingsViews() {

        // Only the exact string true shows the on icon; any other stored value shows the off icon.
        if (settings.getValue("UNPLUG_REMIN").equals("true")) {
            notifyToggleIcon.setImageResource(R.drawable.setting_on);
        } else {
            notifyToggleIcon.setImageResource(R.drawable.setting_off);
        }

        // Splits on underscores; for example 5_3_ON_OFF_2 gives time out 5, volume 3, vibrate ON,
        // flash OFF and blink 2. Fewer than five fields makes a later index throw, and a
        // non-numeric time out, volume or blink field makes parseInt throw.
        settingValues = null;
        settingValues = settings.getValue(
                "UNPLUG_REMIN_SETTINGS_VALUE").split("_");


        // Single-digit seconds get a leading zero, so 5 shows as 05s while 12 shows as 12s.
        if (Integer.parseInt(settingValues[timeOutIndex]) < 10)
            timeOutContentText.setText("0" + settingValues[timeOutIndex] + "s");
        else
            timeOutContentText.setText(settingValues[timeOutIndex] + "s");

        timeOutSeekBar.setProgress(Integer.parseInt(settingValues[timeOutIndex]));
        volumeSeekBar.setProgress(Integer.parseInt(settingValues[volumeIndex]));
        blinkSeekBar.setProgress(Integer.parseInt(settingValues[blinkSpeedIndex]));


            /* If selected sound setting is 0 then displays silent icon*/

        if (Integer.parseInt(settingValues[volumeIndex]) == 0) {
            volumeIcon.setImageResource(R.drawable.ic_silent);
            volumeIcon.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));
        }

        // Else display sound icon
        else {
            volumeIcon.setImageResource(R.drawable.ic_volume_on);
            volumeIcon.setColorFilter(ActivityQC.themeColorTertiary);
        }

        /* Show vibrate icon in theme color or dim color*/
        if (settingValues[vibrateIndex].equals("ON"))
            vibrateIcon.setColorFilter(ActivityQC.themeColorTertiary);
        else
            vibrateIcon.setColorFilter(getResources().getColor(R.color.color_button_setting_icon_dim));

        /* Show flash alert icon ON or OFF according to user setting*/
        if (settingValues[flashAlertIndex].equals("ON"))
            flashAlertIcon.setImageResource(R.drawable.setting_on);
        else
            flashAlertIcon.setImageResource(R.drawable.setting_off);
    }


    /*
    *
    * Function to save user preference settings
    * */

    final void saveSettings() {

        // Rebuilds the string in the same field order that updateSettingsViews splits it in, so
        // each value reads back into the same index. A field that contained an underscore would
        // shift every later field on the next load.
        settings.putValue(
                "UNPLUG_REMIN_SETTINGS_VALUE", settingValues[timeOutIndex] + "_" +
                        settingValues[volumeIndex] + "_" +
                        settingValues[vibrateIndex] + "_" +
                        settingValues[flashAlertIndex] + "_" +
                        settingValues[blinkSpeedIndex]
        );
    }


    /**
     * Must run before applyTheme and updateSettingsViews, which both use the fields filled here.
     * Every clickable control shares clickListener, and each of the three seek bars gets its own
     * progress listener.
     */
    private void bindViews() {

        backButton = (LinearLayout) findViewById(R.id.icon_back);
        passLayout = (RelativeLayout) findViewById(R.id.layout_pass);
        settingsLayout = (RelativeLayout) findViewById(R.id.layout_unplug_setting);

        digitButton0 = (FrameLayout) findViewById(R.id.btn_0);
        digitButton1 = (FrameLayout) findViewById(R.id.btn_1);
        digitButton2 = (FrameLayout) findViewById(R.id.btn_2);
        digitButton3 = (FrameLayout) findViewById(R.id.btn_3);
        digitButton4 = (FrameLayout) findViewById(R.id.btn_4);
        digitButton5 = (FrameLayout) findViewById(R.id.btn_5);
        digitButton6 = (FrameLayout) findViewById(R.id.btn_6);
        digitButton7 = (FrameLayout) findViewById(R.id.btn_7);
        digitButton8 = (FrameLayout) findViewById(R.id.btn_8);
        digitButton9 = (FrameLayout) findViewById(R.id.btn_9);

        deleteButton = (FrameLayout) findViewById(R.id.btn_del);

        passIndicator1 = findViewById(R.id.view_input_pass_1);
        passIndicator2 = findViewById(R.id.view_input_pass_2);
        passIndicator3 = findViewById(R.id.view_input_pass_3);
        passIndicator4 = findViewById(R.id.view_input_pass_4);

        timeOutText = (TextView) findViewById(R.id.tv_time_out);
        passHintText = (TextView) findViewById(R.id.tv_input_pass);

        timeOutLayout = (FrameLayout) findViewById(R.id.layout_time_out);

        cancelRetryLayout = (LinearLayout) findViewById(R.id.layout_button_cancel_retry);
        cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
        tryAgainButton = (FrameLayout) findViewById(R.id.btn_try_again);
        vibrateButton = (FrameLayout) findViewById(R.id.ll_vibrate);
        flashAlertButton = (FrameLayout) findViewById(R.id.btn_flash_alert);

        rootFrame = (FrameLayout) findViewById(R.id.frameview);

        vibrateIcon = (ImageView) findViewById(R.id.img_vibrate);
        volumeIcon = (ImageView) findViewById(R.id.img_volume);
        flashAlertIcon = (ImageView) findViewById(R.id.img_flash_alert);

        notifyToggleButton = (FrameLayout) findViewById(R.id.btn_unplug_notify_on_off);
        changePassButton = (FrameLayout) findViewById(R.id.ll_change_pass);

        notifyToggleIcon = (ImageView) findViewById(R.id.img_unplug_notify_on_off);

        timeOutSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_time_out);
        volumeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_volume);
        blinkSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_blink_speed);

        timeOutIcon = (ImageView) findViewById(R.id.img_time_out);

        timeOutContentText = (TextView) findViewById(R.id.tv_time_out_content);


        timeOutSeekBar.setOnProgressChangeListener(timeOutChangeListener);
        volumeSeekBar.setOnProgressChangeListener(volumeChangeListener);
        blinkSeekBar.setOnProgressChangeListener(blinkChangeListener);


        backButton.setOnClickListener(clickListener);
        digitButton0.setOnClickListener(clickListener);
        digitButton1.setOnClickListener(clickListener);
        digitButton2.setOnClickListener(clickListener);
        digitButton3.setOnClickListener(clickListener);
        digitButton4.setOnClickListener(clickListener);
        digitButton5.setOnClickListener(clickListener);
        digitButton6.setOnClickListener(clickListener);
        digitButton7.setOnClickListener(clickListener);
        digitButton8.setOnClickListener(clickListener);
        digitButton9.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        vibrateButton.setOnClickListener(clickListener);
        flashAlertButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        tryAgainButton.setOnClickListener(clickListener);
        notifyToggleButton.setOnClickListener(clickListener);
        changePassButton.setOnClickListener(clickListener);

    }

    /*
    * Apply theme to layout elements
    * */
    private void applyTheme() {

        // THEMES must parse as an int. Values 1 to 6 pick a background drawable and five colours;
        // any other value leaves both the background id and the ActivityQC colours as they were.
        switch (Integer.parseInt(settings.getValue("THEMES"))) {
            case 1:

                themeBackground = R.drawable.bg_grey;

                // These colours are static fields on ActivityQC, so choosing a theme here also
                // changes the colours that updateSettingsViews and any other reader of ActivityQC
                // see.
                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_blue_grey_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_blue_grey_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_blue_grey_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_blue_grey_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_blue_grey_5);
                break;

            case 2:

                themeBackground = R.drawable.bg_idigo;

                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_idigo_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_idigo_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_idigo_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_idigo_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_idigo_5);
                break;

            case 3:

                themeBackground = R.drawable.bg_pink;

                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_pink_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_pink_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_pink_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_pink_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_pink_5);
                break;

            case 4:

                themeBackground = R.drawable.bg_deep_purole;

                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_deep_purole_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_deep_purole_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_deep_purole_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_deep_purole_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_deep_purole_5);
                break;

            case 5:

                themeBackground = R.drawable.bg_cyan;

                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_cyan_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_cyan_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_cyan_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_cyan_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_cyan_5);
                break;

            case 6:

                themeBackground = R.drawable.bg_blue;

                ActivityQC.themeColorPrimary = this.getResources().getColor(R.color.color_blue_1);
                ActivityQC.themeColorSecondary = this.getResources().getColor(R.color.color_blue_2);
                ActivityQC.themeColorTertiary = this.getResources().getColor(R.color.color_blue_3);
                ActivityQC.themeColorQuaternary = this.getResources().getColor(R.color.color_blue_4);
                ActivityQC.themeColorQuinary = this.getResources().getColor(R.color.color_blue_5);
                break;

        }

        // Runs after the switch whatever the theme value, so an unknown value on the first call
        // applies drawable id 0, which clears both backgrounds.
        passLayout.setBackgroundResource(themeBackground);
        settingsLayout.setBackgroundResource(themeBackground);

        rootFrame.setBackgroundColor(ActivityQC.themeColorPrimary);

        // On Lollipop and later the window colours the status bar itself; on older versions a view
        // in the layout is sized and coloured to sit beneath the bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColorSecondary);
        } else {

            tintStatusBarView(findViewById(R.id.statusBarBackground), ActivityQC.themeColorSecondary);
        }

        // The fonts are loaded from assets on each call, and applyTheme runs on every onResume as
        // well as in onCreate.
        Typeface thinFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Thin.ttf");

        Typeface lightFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");

        Typeface regularFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");

        ((TextView) findViewById(R.id.tv_0)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_1)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_2)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_3)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_4)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_5)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_6)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_7)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_8)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_9)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_time_out)).setTypeface(thinFont);
        ((TextView) findViewById(R.id.tv_input_pass)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_try_again)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_cancel)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.title_name)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.tv_unplug_notify_on_off)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_change_pass)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_time_out_title)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_time_out_title)).setTextColor(ActivityQC.themeColorTertiary);
        ((TextView) findViewById(R.id.tv_time_out_content)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_vibrate)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_sounf_settings)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_sounf_settings)).setTextColor(ActivityQC.themeColorTertiary);
        ((TextView) findViewById(R.id.tv_flash_setting)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_flash_setting)).setTextColor(ActivityQC.themeColorTertiary);
        ((TextView) findViewById(R.id.tv_flash_alert)).setTypeface(lightFont);
        ((TextView) findViewById(R.id.tv_blink_speed)).setTypeface(lightFont);
    }

    /**
     * Function to hide pass layout
     */

    final void hidePassLayout() {
        // GONE rather than INVISIBLE, so the password layout also stops taking part in layout
        // while the settings layout is shown.
        passLayout.setVisibility(View.GONE);
    }

    /**
     * Function to remove last digit entered
     */

    final void removeLastDigit() {

        // passIndex is the next free slot, so the indicator to clear is the one numbered
        // passIndex. For example, after two digits passIndex is 2, indicator 2 is reset and
        // passIndex drops to 1; at passIndex 0 nothing changes.
        if (passIndex == 1)
            passIndicator1.setBackgroundResource(R.drawable.button_pass);
        if (passIndex == 2)
            passIndicator2.setBackgroundResource(R.drawable.button_pass);
        if (passIndex == 3)
            passIndicator3.setBackgroundResource(R.drawable.button_pass);

        if (passIndex > 0)
            passIndex--;
    }

    /**
     * Function to start time out timer
     */
    private void startTimeOut() {
        // A countdown still running, from this screen or an earlier one, gives way to the new one.
        if (timeOutTimer != null)
            timeOutTimer.cancel();

        // The timer runs one second longer than the stored value and ticks every 100 ms, so a
        // stored 5 gives 6000 ms. start returns the same timer, which is kept for later
        // cancelling.
        timeOutTimer = new TimeOutCountdownTimer(this, (timeOutValue + 1) * 1000, 100)
                .start();
    }

    /**
     * Method to get currents status bar height, so that we can set background
     * color to that status bar.
     *
     * @return status bar height in pixels, or 0 if not found
     */
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the method
        // then returns 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Method to tint current status bar view with specified color
     *
     * @param view  view drawn behind the status bar
     * @param color background color to apply
     */
    public void tintStatusBarView(View view, int color) {

        // Below KitKat nothing happens and the view keeps its layout height. From KitKat on, the
        // status bar is made translucent so content draws beneath it, and the view is resized to
        // the bar height and filled with the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = getStatusBarHeight();
            view.getLayoutParams().height = statusBarHeight;
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void finish() {
        super.finish(); // calls super.finish()
    }

    @Override
    public void onBackPressed() {

        // In modes 1 and 3 with settingsVisible set, back goes from the password layout to the
        // settings layout instead of leaving, and it clears the flag so the next back leaves.
        if ((mode == 3 || mode == 1) && settingsVisible) {
            settingsVisible = false;
            settingsLayout.setVisibility(View.VISIBLE);
            hidePassLayout();
        } else {
            // In mode 0, which every countdown or animated launch ends in, back is ignored and the
            // screen stays up.
            if (mode != 0) {
                super.onBackPressed();

                // override transition animation
                overridePendingTransition(R.anim.slide_out_left,
                        R.anim.fade_out);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bindViews fills the fields that applyTheme and updateSettingsViews
        // use, and updateSettingsViews fills settingValues, which the mode setup below reads for
        // the time out.
        setContentView(R.layout.unplug_alert_activity);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);


        settings = new PreferenceStore(getApplicationContext());

        bindViews();
        applyTheme();
        updateSettingsViews();

        Bundle bundle = getIntent().getExtras();

        // With no extras, mode keeps whatever static value the last instance left.
        if (bundle != null) {
            mode = bundle.getInt("MODE", 0);
        }

        // Each launch starts a fresh entry with no passwords, slot 0 and all four indicators
        // unlit.
        firstPass = null;
        secondPass = null;
        passIndex = 0;

        passIndicator1.setBackgroundResource(R.drawable.button_pass);
        passIndicator2.setBackgroundResource(R.drawable.button_pass);
        passIndicator3.setBackgroundResource(R.drawable.button_pass);
        passIndicator4.setBackgroundResource(R.drawable.button_pass);


        // Modes 0 and 4 both show the time-out area. Mode 0 shows the countdown text and starts
        // the timer, while mode 4 shows the frame animation and starts no timer.
        if (mode == 0 || mode == 4) {
            timeOutLayout.setVisibility(View.VISIBLE);
            passHintText.setText(R.string.enter_pass);

            timeOutValue = Integer.parseInt(settingValues[timeOutIndex]); // get time out value from preferences
            if (timeOutValue < 10) {
                timeOutText.setText("0" + timeOutValue);
            } else {
                timeOutText.setText("" + timeOutValue);
            }

            if (mode == 0) {
                timeOutText.setVisibility(View.VISIBLE);
                timeOutIcon.setVisibility(View.INVISIBLE);

                startTimeOut();
            } else {
                timeOutText.setVisibility(View.INVISIBLE);
                timeOutIcon.setVisibility(View.VISIBLE);
                timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
                AnimationDrawable frameAnimation = (AnimationDrawable) timeOutIcon
                        .getBackground();
                frameAnimation.start();
            }

            // Both modes become 0 after setup, so back is then ignored and onPause finishes the
            // screen.
            mode = 0;
        } else if (mode == 1) {
            // Mode 1 asks for a new password, shows the cancel and retry buttons, and has no
            // time-out area or timer.
            timeOutLayout.setVisibility(View.INVISIBLE);
            cancelRetryLayout.setVisibility(View.VISIBLE);
            passHintText.setText(R.string.enter_new_pass);
        } else if (mode == 2) {
            // Mode 2 asks for the existing password with no countdown. Any other value, 3
            // included, skips all three branches and leaves the layout as it was inflated.
            timeOutLayout.setVisibility(View.INVISIBLE);
            passHintText.setText(R.string.enter_pass);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an existing instance receives a new intent and does nothing if there are no
        // extras. Unlike onCreate, it always shows the time-out area and treats every mode other
        // than 0 like mode 4, so MODE 1 or 2 here shows the animation, and then it sets mode to 0.
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            mode = bundle.getInt("MODE", 0);

            firstPass = null;
            secondPass = null;
            passIndex = 0;

            passIndicator1.setBackgroundResource(R.drawable.button_pass);
            passIndicator2.setBackgroundResource(R.drawable.button_pass);
            passIndicator3.setBackgroundResource(R.drawable.button_pass);
            passIndicator4.setBackgroundResource(R.drawable.button_pass);
            passHintText.setText(R.string.enter_pass);

            timeOutLayout.setVisibility(View.VISIBLE);

            // settingValues is not reloaded here, so the time out is the one read the last time
            // updateSettingsViews ran.
            timeOutValue = Integer.parseInt(settingValues[timeOutIndex]); // get time out value from preferences
            if (timeOutValue < 10) {
                timeOutText.setText("0" + timeOutValue);
            } else {
                timeOutText.setText("" + timeOutValue);
            }

            if (mode == 0) {
                timeOutText.setVisibility(View.VISIBLE);
                timeOutIcon.setVisibility(View.INVISIBLE);

                startTimeOut();
            } else {
                timeOutText.setVisibility(View.INVISIBLE);
                timeOutIcon.setVisibility(View.VISIBLE);
                timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
                AnimationDrawable frameAnimation = (AnimationDrawable) timeOutIcon
                        .getBackground();
                frameAnimation.start();
            }

            mode = 0;

        }

    }

    @Override
    public void onPause() {
        // paused is set before any finish so that onResume can tell a return apart from a first
        // start.
        paused = true;

        // Leaving a countdown or enter-password screen ends it. Under other modes, such as 1 and
        // 3, the instance stays and onResume later resets it.
        if (mode == 0 || mode == 2) {
            finish();
        }

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is reapplied on every resume, so a THEMES change stored while away is picked
        // up here.
        applyTheme();

        // An instance coming back from a pause is switched to mode 2 and reset to an empty
        // password prompt with the settings hidden. In mode 2 the next onPause finishes it.
        if (paused) {
            paused = false;

            mode = 2; // Enter pass mode

            settingsVisible = false;
            firstPass = null;
            secondPass = null;

            cancelRetryLayout.setVisibility(View.INVISIBLE);
            passHintText.setText(R.string.enter_pass);
            settingsLayout.setVisibility(View.GONE);
            passLayout.setVisibility(View.VISIBLE);

        }

    }
}
