package com.velvador.batterysaver.cachecleaner.savershours.widget;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the app lock the screen (policy in res/xml/device_admin.xml).
 */
public class MyAdminReceiver extends DeviceAdminReceiver {
}
