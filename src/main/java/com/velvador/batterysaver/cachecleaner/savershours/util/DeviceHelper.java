/*
 * Wraps the device settings behind the main screen's quick toggles: Wi-Fi, mobile data, sync,
 * Bluetooth, brightness mode, rotation, airplane mode, GPS, screen timeout and ringer mode. Each
 * getter and setter asks the system service or the Settings provider afresh through the activity's
 * content resolver, so nothing is cached between calls. Writes to Settings.System need the app to
 * be allowed to change system settings.
 */
package com.velvador.batterysaver.cachecleaner.savershours.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and changes the device settings behind the main screen's quick toggles.
 */
public class DeviceHelper {

    private final Activity activity;
    private final ContentResolver resolver;

    public DeviceHelper(Activity activity) {
        this.activity = activity;
        resolver = activity.getContentResolver();
    }

    private WifiManager wifi() {
        // The Wi-Fi service is looked up through the application context, not the activity.
        return (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private BluetoothAdapter bluetooth() {
        // getAdapter returns null on a device without Bluetooth, so both Bluetooth methods check
        // for it.
        return ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifi().isWifiEnabled();
    }

    public void setWifiEnabled(boolean enabled) {
        wifi().setWifiEnabled(enabled);
    }

    public boolean isMobileDataEnabled() {
        // Reads the global "mobile_data" value; when it is missing the default 0 makes this false.
        // Only the value 1 counts as on.
        return Settings.Global.getInt(resolver, "mobile_data", 0) == 1;
    }

    public boolean isSyncEnabled() {
        // Master sync applies to all accounts at once.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public void setSyncEnabled(boolean enabled) {
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = bluetooth();
        // A device with no adapter reads as off.
        return adapter != null && adapter.isEnabled();
    }

    public void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = bluetooth();
        // Without an adapter, the call does nothing.
        if (adapter != null) {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    /** 1 for automatic brightness, 0 for manual. */
    public int getBrightnessMode() {
        // Returns 0 (manual) when the setting has never been written.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    public void setBrightnessMode(int mode) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /** 1 when the screen turns with the device. */
    public int getAutoRotate() {
        return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void setAutoRotate(int rotate) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotate);
    }

    public boolean isAirplaneModeOn() {
        // Any nonzero value means airplane mode is on; a missing value reads as off.
        return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isGpsEnabled() {
        return ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Milliseconds of inactivity before the screen turns off. */
    public int getScreenTimeout() {
        // Returns 0 when the setting is missing.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public void setScreenTimeout(int timeout) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    /** AudioManager.RINGER_MODE_SILENT (0), RINGER_MODE_VIBRATE (1) or RINGER_MODE_NORMAL (2). */
    public int getRingerMode() {
        return audio().getRingerMode();
    }

    public void setRingerMode(int mode) {
        audio().setRingerMode(mode);
    }
}
