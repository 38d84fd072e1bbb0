/*
 * Runs the launcher flow end to end against a local HTTP server that records the app's stat
 * report. It seeds the prefs and a cached ad, drives the splash until it finishes, then builds the
 * web screen from the Intent the splash sent. Native graphics mode makes the saved PNGs contain
 * real drawing. Output goes to stdout and target/screens.
 */
package com.zalderia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalderia.splash.SplashActivity;
import com.zalderia.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric (README): launches the launcher activity with the stat host
 * pointed at a server on this machine, runs it to the web screen, prints what it reached and
 * saves a PNG of each screen and dialog under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The ad a previous run left in the cache (AppConfig.CACHE_DIR + "preload_ad_response"). */
    private static void cacheAnAd() throws Exception {
        // 720x1280 pixels matches the 360x640 dp screen at xhdpi (2 px per dp), so the ad fills
        // the window; the text sits at its centre.
        Bitmap ad = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ad.eraseColor(Color.rgb(0xD3, 0x2F, 0x2F));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(96);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(ad).drawText("开奖啦", 360, 640, paint);
        // mkdirs creates the cache directory when a fresh sandbox lacks it.
        File file = new File(AppConfig.CACHE_DIR + "preload_ad_response");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ad.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // Capacity 1: the first report is kept, and offer drops any later one.
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat/version", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Records the caller's User-Agent followed by the request body, so the printout
                // shows how the app identified itself and what it sent.
                reports.offer(exchange.getRequestHeaders().getFirst("User-Agent") + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] reply = "{\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The length is sent up front so the client reads exactly the JSON bytes.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // clear drops what an earlier test left in the static prefs; commit writes
            // synchronously, so the splash sees this host on start.
            AppHarness.appPrefs().edit().clear()
                    .putString("stat_host_name", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            cacheAnAd();
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            System.out.println("reached: " + splash.get().getClass().getSimpleName());
            // Waits until the splash has put a view in its content area before taking the
            // screenshot.
            AppHarness.idleUntil(() -> ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildCount() > 0);
            AppHarness.save(splash.get().getWindow().getDecorView(), "1_splash_ad");
            // The next screen's Intent is read only after the splash is finishing.
            AppHarness.idleUntil(() -> splash.get().isFinishing());
            // Waits up to 10 s for the stat request and prints null if none arrived.
            System.out.println("stat server received: " + reports.poll(10, TimeUnit.SECONDS));

            // Robolectric doesn't launch started activities itself, so the Intent the splash sent
            // is built into a WebViewActivity here.
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            Activity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            System.out.println("reached: " + web.getClass().getSimpleName() + " at " + next.getStringExtra("url"));
            AppHarness.save(web.getWindow().getDecorView(), "2_web");
            // The newest dialog Robolectric recorded; it is saved only if one exists and is still
            // showing.
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                System.out.println("shown: " + privacy.getClass().getSimpleName());
                AppHarness.save(privacy.getWindow().getDecorView(), "3_privacy_dialog");
            }
            System.out.println("screens saved under target/screens/");
        } finally {
            // Stops with no delay whether or not the run succeeded, freeing the port.
            server.stop(0);
        }
    }
}
