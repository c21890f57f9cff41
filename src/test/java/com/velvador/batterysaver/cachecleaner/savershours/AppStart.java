/*
 * Starts the main activity under Robolectric and reports what it shows. First it fakes this
 * machine's free memory and a charger at 40%, then lets the main looper and any background work
 * run for about two seconds. After that it prints every visible text and any open dialog, lays the
 * window out at 720 x 1280 and saves it as a PNG.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;

/**
 * Starts the app as its launcher would (run with mvn -q test -Dtest=AppStart), prints the texts
 * the main screen shows and writes its picture to target/app-start.png. It asserts nothing and is
 * left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The device is this machine: its free memory, and a charger plugged in at 40%.
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // /proc/meminfo gives kB, so the value is multiplied to get bytes.
        memory.availMem = availableMemoryKb() * 1024L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A sticky broadcast stays available, so receivers the activity registers later still get
        // this battery state.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityQC activity = Robolectric.buildActivity(ActivityQC.class).setup().get();
        // Sleeps and advances the looper together, 100 times 20 ms: background threads get real
        // time to finish, and the main looper runs whatever they post.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is checked, and only if it is still showing.
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        if (guide != null && guide.isShowing()) {
            System.out.println("over it, a dialog: " + shadowOf(guide).getTitle() + ": " + shadowOf(guide).getMessage());
        }
        // The window is measured and laid out at a fixed size so the bitmap below matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream(new File("target/app-start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
    }

    private static long availableMemoryKb() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("MemAvailable:")) {
                    // A line such as "MemAvailable:   123456 kB" splits into the label, the number
                    // and the unit; index 1 is the number.
                    return Long.parseLong(line.split("\\s+")[1]);
                }
            }
        }
        // Without a MemAvailable line, the fake device reports no free memory.
        return 0;
    }

    private static void printTexts(View view) {
        // Only texts that are shown and not empty are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
