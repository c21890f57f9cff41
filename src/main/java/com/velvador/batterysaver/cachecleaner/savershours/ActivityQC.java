/*
 * Launcher screen: reads the stored theme number, paints the container and status bar with its
 * colours, and installs QuickChargeFragment. The colours go into public static fields, so any
 * reader sees the last theme applied here. Activity results are handed on to the fragment. A
 * static flag makes the next onResume recreate the activity.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;

/**
 * The launcher activity: shows the main charging screen and holds the theme colours that every
 * screen shares.
 */
public class ActivityQC extends Activity {

    public static final String prefsName = "battery_saver_prefs";

    public static int themeColorPrimary, themeColorSecondary, themeColorTertiary, themeColorQuaternary, themeColorQuinary;

    /** Tint of the quick toggles that are on. */
    public static int THEME_COLOR;

    /** Set by SettingActivity after a theme or language change; cleared by the recreate it asks for. */
    public static boolean recreateOnResume;

    /**
     * Indexed by the stored theme number minus one. The order matches the theme dialog in
     * SettingClickListener, which stores the chosen position plus one.
     */
    private static final int[] PRIMARY_COLORS = {R.color.color_blue_grey_1, R.color.color_idigo_1, R.color.color_pink_1,
            R.color.color_deep_purole_1, R.color.color_cyan_1, R.color.color_blue_1};
    private static final int[] SECONDARY_COLORS = {R.color.color_blue_grey_2, R.color.color_idigo_2, R.color.color_pink_2,
            R.color.color_deep_purole_2, R.color.color_cyan_2, R.color.color_blue_2};

    private QuickChargeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc);
        // THEMES must hold 1 to 6, so "3" gives index 2, the pink pair. A value that is not a
        // number, or is out of that range, throws here.
        int theme = Integer.parseInt(new PreferenceStore(getApplicationContext()).getValue("THEMES")) - 1;
        themeColorPrimary = getResources().getColor(PRIMARY_COLORS[theme]);
        themeColorSecondary = getResources().getColor(SECONDARY_COLORS[theme]);
        THEME_COLOR = themeColorSecondary;
        findViewById(R.id.container).setBackgroundColor(themeColorPrimary);
        getWindow().setStatusBarColor(themeColorSecondary);
        // After a restore the framework has already re-attached the fragment, so it is only looked
        // up rather than replaced by a fresh one.
        if (savedInstanceState == null) {
            fragment = QuickChargeFragment.newInstance(this);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            fragment = (QuickChargeFragment) getFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens started with startActivityForResult on the activity, such as request code 10,
        // report back here and not to the fragment, so the result is passed on.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recreateOnResume) {
            // Cleared before recreate, so the new instance's onResume does not recreate again.
            recreateOnResume = false;
            recreate();
        }
    }
}
