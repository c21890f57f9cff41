/*
 * Reads and writes the app's settings as strings in the shared preferences named by
 * ActivityQC.prefsName. Any read of a key that was never stored falls back to a fixed default from
 * DEFAULTS. Saving modes are looked up by id, using a stored title first and, for ids 1 to 3, a
 * built-in title string.
 */
package com.velvador.batterysaver.cachecleaner.savershours.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvador.batterysaver.cachecleaner.savershours.ActivityQC;
import com.velvador.batterysaver.cachecleaner.savershours.R;
import com.velvador.batterysaver.cachecleaner.savershours.util.SavingModeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings every screen reads, kept as strings in the ActivityQC.prefsName preferences. A key
 * that was never stored reads as its default, so every screen opens on a new install.
 */
public class PreferenceStore {

    /**
     * Filled once in the static block; keys missing from it have no default.
     */
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("THEMES", "1");
        DEFAULTS.put("TEMP_UNIT", "1");
        DEFAULTS.put("SKIP_WIFI_ON", "false");
        DEFAULTS.put("AUTO_BRIGHTESS_ON", "false");
        DEFAULTS.put("AUTO_RUN_FAST_CHARGE", "false");
        DEFAULTS.put("AUTO_OPEN_BATTERY_DOCTTOR", "false");
        DEFAULTS.put("AUTO_RUN_BATTERY_SAVE", "false");
        DEFAULTS.put("AUTO_OPEN_BATTERY_SAVE", "false");
        DEFAULTS.put("SKILL_WHEN_TURN_OFF", "false");
        DEFAULTS.put("SHOW_NOTIFI_TOOLBAR", "false");
        DEFAULTS.put("SAVE_MODE_WILL_RUN", "1");
        DEFAULTS.put("BATTERY_SAVE_LEVEL", "20%");
        DEFAULTS.put("FAST_CHARGE_IS_RUNNING", "false");
        DEFAULTS.put("FIRST_SHOW", "true");
        DEFAULTS.put("UNPLUG_REMIN", "false");
        // timeout 15 s, volume 3, vibrate ON, flash alert OFF, blink speed 2
        DEFAULTS.put("UNPLUG_REMIN_SETTINGS_VALUE", "15_3_ON_OFF_2");
        // The unplug alarm's four-digit pass; empty until one is set.
        DEFAULTS.put("UNPLUG_PASS", "");
        // Package names, separated by commas, that fast charge leaves running.
        DEFAULTS.put("APP_IGNORE_LIST", "");
    }

    /** Titles of the built-in saving modes 1 to 3. */
    private static final int[] BUILT_IN_MODES = {R.string.mode_normal, R.string.mode_sleep, R.string.mode_extra};

    private final Context context;
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(ActivityQC.prefsName, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        // A stored value always wins; an unstored key with no entry in DEFAULTS returns null.
        return preferences.getString(key, DEFAULTS.get(key));
    }

    public void putValue(String key, String value) {
        // apply changes the in-memory preferences at once and writes the file in the background,
        // so a getValue right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The saving modes kept under this id: a built-in mode, or one stored as "SAVING_MODE_" + id
     * holding its title.
     */
    public List<SavingModeItem> getModesById(String id) {
        List<SavingModeItem> modes = new ArrayList<>();
        // A title stored under the id takes precedence over the built-in title.
        String title = preferences.getString("SAVING_MODE_" + id, null);
        // Only a single digit 1 to 3 gets a built-in title, and only when no title is stored; e.g.
        // id "2" reads R.string.mode_sleep.
        if (title == null && id.matches("[1-3]")) {
            title = context.getString(BUILT_IN_MODES[Integer.parseInt(id) - 1]);
        }
        if (title != null) {
            modes.add(new SavingModeItem(id, title));
        }
        // Holds at most one mode; an id such as "7" with nothing stored gives an empty list.
        return modes;
    }
}
