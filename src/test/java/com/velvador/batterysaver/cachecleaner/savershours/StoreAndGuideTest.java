/*
 * Checks first-run behaviour and the stored defaults. The main screen shows a guide dialog until
 * its button is pressed, and it stores that press in shared preferences so later starts show no
 * dialog. The settings screen opens with default values, marks FIRST_SHOW false, and adds no
 * dialog on a second open. Saving modes are looked up by id, and an unknown id falls back to the
 * normal mode's title.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.velvador.batterysaver.cachecleaner.savershours.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StoreAndGuideTest extends AppTest {

    @Test
    public void guideShowsOverTheMainScreenUntilItsButtonIsPressed() {
        startMain();
        // On the first start, the guide is the newest dialog and is already showing.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        assertEquals(string(R.string.guide_text), shadowOf(guide).getMessage().toString());
        // Pressing the positive button dismisses the guide and sets new_featrue_clicked in the
        // preferences named by ActivityQC.prefsName.
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(guide.isShowing());
        assertTrue(main.getSharedPreferences(ActivityQC.prefsName, Context.MODE_PRIVATE).getBoolean("new_featrue_clicked", false));
        // A second start adds nothing to the shown dialogs, so the guide does not return.
        int shown = ShadowDialog.getShownDialogs().size();
        startMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsOpenFromTheDefaultsWithTheGuideOnce() {
        startMain();
        SettingActivity settings = openFromMenu(R.string.menu_settings, SettingActivity.class);
        // With nothing stored, the labels show the defaults: Celsius, Blue Grey, normal mode, 20
        // percent, and notifications off.
        assertEquals(string(R.string.celsius), text(settings, R.id.tv_temperature_unit));
        assertEquals(string(R.string.blue_Grey), text(settings, R.id.tv_themes));
        assertEquals(string(R.string.mode_normal), text(settings, R.id.tv_saving_mode_content));
        assertEquals("20%", text(settings, R.id.tv_saving_when_content));
        assertEquals(R.drawable.setting_off, res(((ImageView) settings.findViewById(R.id.img_open_notification)).getDrawable()));
        // The first settings open stores FIRST_SHOW as "false", so a second open shows no new
        // dialog.
        assertEquals("false", store().getValue("FIRST_SHOW"));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void savingModesAreFoundByIdAndShown() {
        // getModesById returns a list: id "2" holds the sleep mode, and an unknown id such as "9"
        // gives an empty list.
        assertEquals(string(R.string.mode_sleep), store().getModesById("2").get(0).getTitle());
        assertTrue(store().getModesById("9").isEmpty());
        // A custom mode is written directly under SAVING_MODE_ plus its id, and settings shows its
        // title when that id is selected.
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityQC.prefsName, Context.MODE_PRIVATE)
                .edit().putString("SAVING_MODE_7", "Night").commit();
        store().putValue("SAVE_MODE_WILL_RUN", "7");
        assertEquals("Night", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_saving_mode_content));
        // An id with no mode behind it falls back to the normal mode's label.
        store().putValue("SAVE_MODE_WILL_RUN", "9");
        assertEquals(string(R.string.mode_normal), text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_saving_mode_content));
    }
}
