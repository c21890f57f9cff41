/*
 * Counts down the unplug alarm's timeout on the UnplugActivity screen, then starts the alarm. Each
 * tick writes the whole seconds left into the activity's timeOutText; onFinish reads the sound,
 * vibration and flash settings from the activity's settingValues and starts each part that is on,
 * then brings UnplugActivity back in mode 4. The player, vibrator and blink loop are kept in
 * static fields shared by every instance. This lets the static stopAlarm stop them later from any
 * screen, without a reference to the timer.
 */
package com.velvador.batterysaver.cachecleaner.savershours.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * The unplug alarm's countdown. It shows the seconds left; when it runs out, the alarm starts as
 * the settings say (sound, vibration, blinking flash) and goes on until stopAlarm.
 */
public class TimeOutCountdownTimer extends CountDownTimer {

    /** The alarm outlives the screen that started it, so its parts are kept here. */
    static MediaPlayer player;
    /**
     * Kept only while vibration is on, so stopAlarm knows whether to cancel it.
     */
    private static Vibrator vibrator;
    private static CameraManager cameraManager;
    private static Handler blinkHandler;
    private static Runnable blinker;

    /**
     * Gives access to the screen's countdown text, its setting values and the index of each
     * setting in them.
     */
    private final UnplugActivity activity;

    public TimeOutCountdownTimer(UnplugActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 9500 ms left shows as 9.
        long seconds = millisUntilFinished / 1000;
        // Pads single digits to two places: 9 becomes "09" and 12 stays "12".
        activity.timeOutText.setText(seconds < 10 ? "0" + seconds : "" + seconds);
    }

    @Override
    public void onFinish() {
        activity.timeOutText.setText("00");
        Context context = activity.getApplicationContext();
        String[] values = activity.settingValues;
        // The stored volume is the stream level written as text; 0 or less leaves the alarm
        // silent. A value that is not a number throws here, before any part of the alarm starts.
        int volume = Integer.parseInt(values[activity.volumeIndex]);
        if (volume > 0) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            // Kept in the static field so stopAlarm can stop it after this screen is gone.
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            try {
                player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                // Looping keeps the ringtone playing until stopAlarm stops the player.
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                // When the ringtone can't be set or prepared, the player is released and cleared,
                // so stopAlarm skips it and vibration and flash still start.
                player.release();
                player = null;
            }
        }
        if (values[activity.vibrateIndex].equals("ON")) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {0, 800, 400} with repeat index 0: vibrate at once for 800 ms, pause 400 ms,
            // and loop from the start until cancelled.
            vibrator.vibrate(new long[]{0, 800, 400}, 0);
        }
        if (values[activity.flashAlertIndex].equals("ON")) {
            // Blink speed 1 to 5: the flash turns on or off that many times a second.
            final long period = 1000 / Math.max(1, Integer.parseInt(values[activity.blinkSpeedIndex]));
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            blinkHandler = new Handler(Looper.getMainLooper());
            blinker = new Runnable() {
                boolean lit;

                @Override
                public void run() {
                    // Flips the state first, so the first run lights the torch.
                    lit = !lit;
                    setTorch(lit);
                    // Re-posts itself on the main looper, so the flash keeps blinking until
                    // stopAlarm removes the callback.
                    blinkHandler.postDelayed(this, period);
                }
            };
            blinkHandler.post(blinker);
        }
        // The screen comes back with the ringing icon (mode 4) until the right pass is entered.
        context.startActivity(new Intent(context, UnplugActivity.class).putExtra("MODE", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void setTorch(boolean on) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                try {
                    // Each camera is tried on its own, so one camera without a flash does not stop
                    // the others.
                    cameraManager.setTorchMode(id, on);
                } catch (IllegalArgumentException e) {
                    // this camera has no flash
                }
            }
        } catch (Exception e) {
            // the camera is in use or gone: the sound and vibration go on
        }
    }

    /** Stops whatever part of the alarm is on. */
    static void stopAlarm() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (blinkHandler != null) {
            // The pending toggle is removed before the torch is turned off, so a queued run can't
            // light it again.
            blinkHandler.removeCallbacks(blinker);
            setTorch(false);
            blinkHandler = null;
        }
    }
}
