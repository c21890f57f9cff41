/*
 * Drives the unplug alarm screen through its number pad, its countdown and its settings. A new
 * pass must be typed twice and match before it is stored, and an existing pass unlocks the
 * settings panel. Unplugging the charger on the main screen starts the countdown; when the
 * countdown runs out, the alarm rings by the stored settings string and opens a ringing screen
 * that the pass silences. The settings string holds timeout, volume, vibrate, flash and blink
 * speed, joined by underscores.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvador.batterysaver.cachecleaner.savershours.AppTest;
import com.velvador.batterysaver.cachecleaner.savershours.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class UnplugTest extends AppTest {

    /**
     * A digit's numeric value is its index in this array.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /**
     * Subtracting '0' turns a digit character into its index in KEYS. The 300 ms idle lets the
     * screen process the entry after the last digit before the caller checks the result.
     */
    private static void enter(UnplugActivity activity, String pass) {
        for (char digit : pass.toCharArray()) {
            click(activity, KEYS[digit - '0']);
        }
        idleFor(300);
    }

    /**
     * The settings panel only counts as shown when it is visible and the pass pad is GONE.
     */
    private static boolean settingsShown(UnplugActivity activity) {
        return activity.findViewById(R.id.layout_unplug_setting).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.layout_pass).getVisibility() == View.GONE;
    }

    /** Sets the alarm up, then pulls the charger on the main screen and opens what it starts. */
    private UnplugActivity unplug(String alarmSettings) {
        // Stores the alarm as on with pass 1234, unplugs on a fresh main screen, and builds the
        // MODE 0 screen that the unplug started.
        store().putValue("UNPLUG_REMIN", "true");
        store().putValue("UNPLUG_PASS", "1234");
        store().putValue("UNPLUG_REMIN_SETTINGS_VALUE", alarmSettings);
        startMain();
        battery(40, BATTERY_PLUGGED_AC);
        battery(40, 0);
        return Robolectric.buildActivity(UnplugActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void newPassIsEnteredTwiceAndAMismatchIsRefused() {
        startMain();
        UnplugActivity activity = openFromMenu(R.string.menu_unplug_alarm, UnplugActivity.class);
        // a fifth digit typed at once is not taken as the second entry
        enter(activity, "12344");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.confirm_pass), text(activity, R.id.tv_input_pass));
        // Nothing is stored until two entries match, and a mismatch leaves the pass empty.
        assertEquals("", store().getValue("UNPLUG_PASS"));
        enter(activity, "5678");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pass_not_match), text(activity, R.id.tv_input_pass));
        assertEquals("", store().getValue("UNPLUG_PASS"));
        // After another mismatch, try again clears firstPass so the next entry counts as a first
        // entry again.
        enter(activity, "1111");
        click(activity, R.id.btn_try_again);
        assertNull(activity.firstPass);
        enter(activity, "1234");
        enter(activity, "1234");
        assertEquals("1234", store().getValue("UNPLUG_PASS"));
        assertTrue(settingsShown(activity));
    }

    @Test
    public void rightPassStopsTheCountdownAndAWrongOneIsRefused() {
        // "5_3_ON_ON_2" sets a 5 s countdown, volume 3, vibrate and flash on, and blink speed 2.
        UnplugActivity activity = unplug("5_3_ON_ON_2");
        assertEquals("05", text(activity, R.id.tv_time_out));
        idleFor(2000);
        assertEquals("03", text(activity, R.id.tv_time_out));
        // a new intent restarts the countdown on the same screen, in place of the first one
        activity.onNewIntent(new Intent().putExtra("MODE", 0));
        assertFalse(activity.isFinishing());
        // The first countdown would have reached zero by now; reading 02 four seconds after the
        // new intent shows that the count started again from 05.
        idleFor(4000);
        assertEquals("02", text(activity, R.id.tv_time_out));
        // A wrong pass shows an error and keeps the pad up.
        enter(activity, "1111");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_pass), text(activity, R.id.tv_input_pass));
        assertFalse(settingsShown(activity));
        enter(activity, "1234");
        assertTrue(settingsShown(activity));
        // The right pass cancels the countdown, so ten seconds later nothing has started and the
        // vibrator is still.
        idleFor(10000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void countdownRunningOutStartsTheAlarmAsTheSettingsSay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Media info for the default alarm sound lets the player prepare, and camera "0" gives the
        // torch something to switch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        CameraManager camera = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        unplug("5_3_ON_ON_2");
        idleFor(6000);
        // Once the countdown ends, the alarm stream volume is 3, taken from the second field of
        // the settings string.
        assertEquals(3, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(TimeOutCountdownTimer.player.isPlaying());
        assertTrue(shadowOf(vibrator()).isVibrating());
        // The torch blinks: it is on when the alarm starts and off 500 ms later.
        assertTrue(shadowOf(camera).getTorchMode("0"));
        idleFor(500);
        assertFalse(shadowOf(camera).getTorchMode("0"));

        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The ringing screen is started with MODE 4 and shows the time-out image.
        assertEquals(4, ringing.getIntExtra("MODE", -1));
        UnplugActivity activity = Robolectric.buildActivity(UnplugActivity.class, ringing).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_time_out).getVisibility());
        idleFor(400);
        enter(activity, "1234");
        assertTrue(settingsShown(activity));
        // The right pass stops the sound and sets the shared player to null, and it also stops
        // vibration and the torch.
        assertNull(TimeOutCountdownTimer.player);
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertFalse(shadowOf(camera).getTorchMode("0"));

        // no sound at volume 0, and neither vibration nor flash when they are OFF
        unplug("5_0_OFF_OFF_2");
        idleFor(6000);
        assertNull(TimeOutCountdownTimer.player);
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void settingsControlsStoreTheirValues() {
        // With a pass already stored, the menu asks for it, and entering it opens the settings
        // panel.
        store().putValue("UNPLUG_PASS", "1234");
        startMain();
        UnplugActivity activity = openFromMenu(R.string.menu_unplug_alarm, UnplugActivity.class);
        enter(activity, "1234");
        assertTrue(settingsShown(activity));
        click(activity, R.id.ll_vibrate);
        click(activity, R.id.btn_flash_alert);
        // Each click flips one flag in the stored string, giving vibrate OFF and flash ON while
        // the other fields stay 15, 3 and 2.
        assertEquals("15_3_OFF_ON_2", store().getValue("UNPLUG_REMIN_SETTINGS_VALUE"));
        assertEquals(R.drawable.setting_on, res(((ImageView) activity.findViewById(R.id.img_flash_alert)).getDrawable()));
        click(activity, R.id.btn_unplug_notify_on_off);
        assertEquals("true", store().getValue("UNPLUG_REMIN"));
        assertEquals(R.drawable.setting_on, res(((ImageView) activity.findViewById(R.id.img_unplug_notify_on_off)).getDrawable()));

        // Changes made by the user on the timeout, volume and blink seekbars replace their fields
        // in the stored string.
        int[] bars = {R.id.seekbar_time_out, R.id.seekbar_volume, R.id.seekbar_blink_speed};
        int[] values = {30, 0, 5};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = activity.findViewById(bars[i]);
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, values[i], true);
        }
        assertEquals("30_0_OFF_ON_5", store().getValue("UNPLUG_REMIN_SETTINGS_VALUE"));
        // The timeout label shows seconds, and volume 0 switches the volume icon to silent.
        assertEquals("30s", text(activity, R.id.tv_time_out_content));
        assertEquals(R.drawable.ic_silent, res(((ImageView) activity.findViewById(R.id.img_volume)).getDrawable()));
        SeekBar timeOut = activity.findViewById(R.id.seekbar_time_out);
        // A change not made by the user, here 45 with fromUser false, leaves the stored string as
        // it was.
        shadowOf(timeOut).getOnSeekBarChangeListener().onProgressChanged(timeOut, 45, false);
        assertEquals("30_0_OFF_ON_5", store().getValue("UNPLUG_REMIN_SETTINGS_VALUE"));

        // Change pass brings the pad back, and cancel returns to the settings panel.
        click(activity, R.id.ll_change_pass);
        assertFalse(settingsShown(activity));
        click(activity, R.id.btn_cancel);
        assertTrue(settingsShown(activity));
    }

    @Test
    public void keysDeleteAndBack() {
        store().putValue("UNPLUG_PASS", "1234");
        startMain();
        UnplugActivity activity = openFromMenu(R.string.menu_unplug_alarm, UnplugActivity.class);
        click(activity, R.id.btn_1);
        click(activity, R.id.btn_2);
        // Typing 1 and 2 and then deleting once leaves passIndex at 1: the second indicator shows
        // empty again and the first stays filled.
        click(activity, R.id.btn_del);
        assertEquals(1, activity.passIndex);
        assertEquals(R.drawable.button_pass, res(activity.passIndicator2.getBackground()));
        assertEquals(R.drawable.button_pass_input, res(activity.passIndicator1.getBackground()));
        // Back finishes the alarm screen.
        click(activity, R.id.icon_back);
        assertTrue(activity.isFinishing());
    }
}
