/*
 * Robolectric tests for the splash screen and the LotteryTask helper it uses. Each test begins in
 * freshStart, which deletes the cached ad file and resets the stats host in app prefs. Without
 * that file the splash posts a stats report and jumps straight to WebViewActivity. With a cached
 * image it first shows the ad and a SkipView, and it holds the jump while the screen is paused or
 * stopped. The LotteryTask tests run background work on the shared thread pool and check where its
 * results arrive: after a screen is destroyed, while the pool is full, and when the work throws.
 */
package com.zalderia.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zalderia.AppConfig;
import com.zalderia.AppHarness;
import com.zalderia.common.core.AppPrefs;
import com.zalderia.common.core.ThreadPools;
import com.zalderia.common.lotterytask.LotteryTask;
import com.zalderia.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
    /**
     * The splash shows an ad only when this file exists; startWithAd writes it and freshStart
     * removes it.
     */
    private final File ad = new File(AppConfig.CACHE_DIR + "preload_ad_response");

    @Before
    public void freshStart() throws Exception {
        // Each test starts with no cached ad; delete on a file that is not there just returns
        // false.
        ad.delete();
        // the stat report goes to a server on this machine
        AppHarness.appPrefs().edit().clear().putString("stat_host_name", "http://127.0.0.1:9").commit();
    }

    /**
     * Shared check of how the splash leaves: the started activity is WebViewActivity, its url
     * extra is the host URL from AppPrefs, and the splash is finishing. The last assertNull proves
     * there was no second start, so a tap and a timer cannot both open the web screen.
     */
    private static void assertOpensTheWebScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppPrefs.getUrlHostName(), next.getStringExtra("url"));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void postsTheStatReportAndWithNoAdOpensTheWebScreenAtTheHostUrl() throws Exception {
        // Capacity one: offer drops any later report instead of blocking the server thread, and
        // poll on the test thread waits for the first one.
        BlockingQueue<String[]> reports = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port, which getAddress reads back before the prefs
        // are written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat/version", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The method, the User-Agent header and the body are stored so the assertions run
                // on the test thread, where a failure fails the test.
                reports.offer(new String[]{exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("User-Agent"),
                        new String(in.readAllBytes(), StandardCharsets.UTF_8)});
            }
            // The handler sends a 200 reply with a data field so the app's request completes
            // normally.
            byte[] reply = "{\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // Written before the activity is built, so the report sent while the splash starts
            // reaches this server and not the address set in freshStart.
            AppHarness.appPrefs().edit().putString("stat_host_name", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // poll returns null after ten seconds, so a report that never arrives fails here as a
            // NullPointerException on report[0].
            String[] report = reports.poll(10, TimeUnit.SECONDS);
            assertEquals("POST", report[0]);
            assertEquals("111", report[1]);
            JSONObject body = JSON.parseObject(report[2]);
            assertEquals("中国大陆", body.getString("area"));
            assertEquals("127.0.0.1", body.getString("ip"));
            assertEquals("简体中文", body.getString("language"));
            assertEquals("com.zalderia", body.getString("pkg"));
            assertEquals("1.0.0", body.getString("version"));

            // The jump happens after asynchronous work, so the test waits until the splash is
            // finishing before it reads the started activity.
            AppHarness.idleUntil(splash::isFinishing);
            assertOpensTheWebScreen(splash);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Writes a 40x60 solid blue PNG as the cached ad, starts the splash, and waits until its
     * content view has a child. The controller is returned so callers can drive the lifecycle
     * themselves.
     */
    private ActivityController<SplashActivity> startWithAd() throws Exception {
        // Creates the cache directory so that FileOutputStream can open the file.
        ad.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(ad)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The wait ends once the content view holds a child, which the tests then treat as the ad
        // layout.
        AppHarness.idleUntil(() -> splash.findViewById(android.R.id.content) != null
                && ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
        return controller;
    }

    @Test
    public void cachedAdShowsWithASkipViewWhoseTapGoesOnOnce() throws Exception {
        SplashActivity splash = startWithAd().get();
        // The test relies on the ad layout's order: child 0 is the image and child 1 is the
        // SkipView.
        ViewGroup ad = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) ad.getChildAt(0)).getDrawable()).getBitmap();
        // Pixel (20, 30) is the centre of the 40x60 bitmap, so blue shows that the cached file
        // itself is displayed.
        assertEquals(Color.BLUE, shown.getPixel(20, 30));
        SkipView skip = (SkipView) ad.getChildAt(1);
        assertFalse(splash.isFinishing());

        AppHarness.click(skip);
        // Four seconds of main-looper time run any timed jump still pending, and the shared
        // check's last assertNull then proves the web screen was started only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertOpensTheWebScreen(splash);
    }

    @Test
    public void aJumpWhilePausedWaitsForRestartOrResume() throws Exception {
        ActivityController<SplashActivity> controller = startWithAd();
        // Stopped before the jump is due, the splash starts nothing during the next four seconds;
        // restart then delivers the held jump.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart();
        assertOpensTheWebScreen(controller.get());

        // paused but never stopped: no onRestart comes
        controller = startWithAd();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Here resume alone has to release the held jump.
        controller.resume();
        assertOpensTheWebScreen(controller.get());
    }

    @Test
    public void destroyingOneScreenKeepsTheTaskOfAnother() throws Exception {
        // Two separate screens: first only attaches, and second runs a task that blocks on release
        // until first has been destroyed.
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // A one-element array holds the result, because a lambda can only capture locals that are
        // effectively final.
        Object[] seen = new Object[1];
        LotteryTask.attach(first.get());
        LotteryTask.attach(second)
                .withBackground(() -> {
                    running.countDown();
                    awaitQuietly(release);
                    return "done";
                })
                .setDoneCallback(result -> seen[0] = result)
                .start();
        // Waiting until the task is really running makes sure first is destroyed while second's
        // work is still in progress.
        assertTrue(running.await(5, TimeUnit.SECONDS));
        first.pause().stop().destroy();
        release.countDown();
        AppHarness.idleUntil(() -> seen[0] != null);
        assertEquals("done", seen[0]);
    }

    @Test
    public void aTaskStillRunsWhileThePoolsCoreThreadsAndQueueAreBusy() throws Exception {
        // The cast gives access to the pool's queue so the loop can fill it.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getExecutor();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        try {
            // Submits blocking jobs until the queue has no room left, with a cap of 1000. Each one
            // holds its thread until release, so the task started next has to run even though the
            // pool is saturated.
            for (int i = 0; i < 1000 && pool.getQueue().remainingCapacity() > 0; i++) {
                pool.execute(() -> awaitQuietly(release));
            }
            LotteryTask.getTask().withBackground(() -> {
                ran.countDown();
                return null;
            }).start();
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            // Releasing in finally frees the pool's threads even if the assertion fails, since the
            // pool is shared with later tests.
            release.countDown();
        }
    }

    /**
     * Turns InterruptedException into an unchecked exception so the wait can run inside lambdas
     * that cannot throw checked exceptions.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aThrowingBackgroundTaskReachesOnlyTheErrorCallbackOnTheMainThread() throws Exception {
        RuntimeException failure = new RuntimeException("unreadable");
        // seen[0] gets the error and seen[1] gets the done result.
        Object[] seen = new Object[2];
        LotteryTask.getTask()
                .withBackground(() -> {
                    throw failure;
                })
                .setErrorCallback(error -> seen[0] = Looper.myLooper() == Looper.getMainLooper() ? error : null)
                .setDoneCallback(result -> seen[1] = result)
                .start();
        AppHarness.idleUntil(() -> seen[0] != null);
        // assertSame requires the very exception thrown, not a wrapper around it.
        assertSame(failure, seen[0]);
        // The done callback must not run when the background work throws.
        assertNull(seen[1]);
    }
}
