/*
 * Base for tests that drive the app from its launcher activity as a user would. startMain builds
 * ActivityQC and finds its fragment. The helpers send battery states, open screens from the menu,
 * run the main looper, wait for background work and read or click views. Battery and click helpers
 * idle the looper afterwards, so the results of their actions are in place when they return.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velvador.batterysaver.cachecleaner.savershours.preferences.PreferenceStore;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app from its launcher activity and follows it as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<ActivityQC> mainController;
    protected ActivityQC main;
    protected QuickChargeFragment fragment;

    protected void startMain() {
        mainController = Robolectric.buildActivity(ActivityQC.class).setup();
        main = mainController.get();
        // The main screen's fragment lives in R.id.container.
        fragment = (QuickChargeFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    protected void battery(int level, int plugged) {
        // Sticky, so receivers registered after this call still see the state.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

    /** Picks an entry of the main screen's menu and returns the activity it starts. */
    protected <T extends Activity> T openFromMenu(int entry, Class<T> screen) {
        main.findViewById(R.id.icon_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(entry));
        // Builds the screen from the intent the menu entry started, so it gets the same extras.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    protected static void idle() {
        // Runs only tasks due now; idleFor also moves the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs what background tasks post until the condition holds, for five seconds at most. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more, so a condition met in the last round still returns true.
        return condition.getAsBoolean();
    }

    protected static PreferenceStore store() {
        // Uses the application's preferences file, so tests see what the app stored.
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The resource a drawable was made from. */
    protected static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
