package com.zalderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalderia.common.core.AppPrefs;
import com.zalderia.common.util.IntentUtils;
import com.zalderia.web.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the start (StartApp) and the tests.
 */
public final class AppHarness {

    /**
     * The SharedPreferences that AppPrefs holds; it is static, so it outlives one test's
     * application: each test starts by clearing it.
     */
    public static SharedPreferences appPrefs() throws Exception {
        Field field = AppPrefs.class.getDeclaredField("prefs");
        field.setAccessible(true);
        return (SharedPreferences) field.get(null);
    }

    /** Opens the web screen the way the app does (IntentUtils from an activity) and runs it to resumed. */
    public static ActivityController<WebViewActivity> openWeb(String url) {
        return openWeb(url, false);
    }

    public static ActivityController<WebViewActivity> openWeb(String url, boolean isRefresh) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.openUrlWithSource(host, url, "", isRefresh);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Clicks after the app's double-click guard (AppUtils.isDoubleClick, real time) has passed. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 10);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with the clock, until the condition holds (at most 10 s of app time). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Draws a window's decor view to target/screens/NAME.png. */
    public static File save(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
