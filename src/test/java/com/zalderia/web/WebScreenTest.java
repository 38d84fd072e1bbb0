/*
 * Robolectric tests of how the web screen loads and navigates: the first load with its headers and
 * user agent, the progress bar, the error state and its refresh, the back key, a new intent,
 * pull-to-refresh that the page turns on and off through the bridge, and closing the screen by
 * dragging from the left edge. AppHarness.openWeb supplies each screen. DebuggingShadow records
 * the static remote-debugging switch, mainFrame builds the request passed to onReceivedError, and
 * pull produces a downward drag.
 */
package com.zalderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalderia.AppConfig;
import com.zalderia.AppHarness;
import com.zalderia.R;
import com.zalderia.common.widget.SwipeBackLayout;
import com.zalderia.common.widget.stateswitch.ShowEmptyAction;
import com.zalderia.web.js.Android;
import com.zalderia.web.view.LotteryWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private static final String URL = "http://lottery.test/index";

    /** Records whether pages may be inspected by remote debugging tools. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Boolean rather than boolean, so null means the switch was never set and the false check
         * fails in that case.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void loadsTheUrlWithRefererChannelAndUserAgentAndNoRemoteDebugging() {
        WebView web = AppHarness.openWeb(URL).get().webView.getWebView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(AppConfig.referer, headers.get("Referer"));
        assertEquals("90403", headers.get("Channel"));
        // Only the end of the user agent is checked, because the screen appends its part after the
        // default string.
        assertTrue(web.getSettings().getUserAgentString().endsWith(
                " ; samplelottery/android; #appVersionName:1.0.0,appVersionCode:1,channel:90403#"));
        // the app is not built debuggable
        assertEquals(false, DebuggingShadow.debugging);
    }

    @Test
    public void progressBarRunsToTheEndThenFadesOut() {
        WebViewActivity activity = AppHarness.openWeb(URL).get();
        WebView web = activity.webView.getWebView();
        View bar = activity.findViewById(R.id.progress_view);
        // At 95 the bar stays visible even after two seconds; only 100 ends the run, and the bar
        // is gone two seconds later.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 95);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorStateWhoseRefreshReloads() throws Exception {
        WebViewActivity activity = AppHarness.openWeb(URL).get();
        WebView web = activity.webView.getWebView();
        // A host lookup failure on the main frame must switch the screen to its error state.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(URL), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        View refresh = activity.findViewById(R.id.refresh);
        // The error view is taken as the refresh button's parent.
        View errorView = (View) refresh.getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());

        AppHarness.click(refresh);
        assertEquals(View.GONE, errorView.getVisibility());
        // One tap hides the error view and reloads exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // the empty state's tip takes its listener
        boolean[] tapped = {false};
        // setState swaps in the empty state, which carries its own click listener.
        activity.setState(new ShowEmptyAction(view -> tapped[0] = true));
        AppHarness.click(activity.findViewById(R.id.empty_text_view));
        assertTrue(tapped[0]);
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        WebViewActivity activity = AppHarness.openWeb(URL).get();
        ShadowWebView web = shadowOf(activity.webView.getWebView());
        // Two history entries: the first back steps back to URL, and since nothing is left to go
        // back to, the second back finishes the screen.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/next");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentLoadsItsUrlAndResumingAPayPageStartsTheCheck() {
        ActivityController<WebViewActivity> controller = AppHarness.openWeb(URL);
        // The new intent loads its url; pausing and resuming then makes the screen run
        // startCheck() on the pay page.
        controller.newIntent(new Intent().putExtra("url", "http://lottery.test/order/doPay/42"));
        controller.pause().resume();
        WebView web = controller.get().webView.getWebView();
        assertEquals("http://lottery.test/order/doPay/42", shadowOf(web).getLastLoadedUrl());
        assertEquals("startCheck();", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pullDownRefreshesOnlyWhileThePageTurnsItOn() throws Exception {
        LotteryWebView layout = AppHarness.openWeb(URL, true).get().webView;
        WebView web = layout.getWebView();
        Android bridge = (Android) shadowOf(web).getJavascriptInterface("android");

        // With pull-to-refresh on, a pull reloads once, and onPageFinished moves the web view back
        // to translationY 0.
        pull(layout);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(0f, web.getTranslationY(), 0f);

        // setFresh("0") turns pulling off, so the count stays at 1; setFresh("1") turns it on
        // again, and the next pull brings it to 2.
        bridge.setFresh("0");
        shadowOf(Looper.getMainLooper()).idle();
        pull(layout);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        bridge.setFresh("1");
        shadowOf(Looper.getMainLooper()).idle();
        pull(layout);
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void dragFromTheLeftEdgeClosesTheScreen() {
        WebViewActivity activity = AppHarness.openWeb(URL).get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The swipe-back layout is the decor view's last child.
        SwipeBackLayout layout = (SwipeBackLayout) decor.getChildAt(decor.getChildCount() - 1);
        long start = SystemClock.uptimeMillis();
        int y = layout.getHeight() / 2;
        // The drag starts at x = 2, right at the left edge, so the layout takes it as an edge
        // drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 2, y, 0));
        int x = 2;
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart up to 10/15 of the width; on a 480 px layout x goes 32, 64 and
            // so on up to 320.
            x = i * layout.getWidth() / 15;
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, y, 0));
        // computeScroll is called by hand each 16 ms frame to drive the settle, for at most 100
        // frames, until the screen is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        assertTrue(activity.isFinishing());
    }

    private static void pull(View layout) {
        long start = SystemClock.uptimeMillis();
        // Down at y = 10, then moves at y = 60, 110 and so on up to 360, seven in all, each timed
        // start + y ms, then up at y = 400.
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 400; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * A minimal main-frame GET request with no gesture, no redirect and no headers, used for
     * onReceivedError.
     */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
