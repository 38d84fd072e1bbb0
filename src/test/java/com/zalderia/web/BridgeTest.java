/*
 * Robolectric tests for the JavaScript bridge objects that WebViewActivity registers on its
 * WebView under the names android and bet. fromPage calls the bridge from a separate thread and
 * then drains the main looper, so any work the bridge posts to the UI has run before the
 * assertions. The tests cover the app version and channel answers, the app toast, clearing the
 * cache directory, and setting the push alias.
 */
package com.zalderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalderia.AppConfig;
import com.zalderia.AppHarness;
import com.zalderia.JPush.TagAliasOperatorHelper;
import com.zalderia.R;
import com.zalderia.web.js.Android;
import com.zalderia.web.js.Bet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushMessage;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** The page calls the bridge on its own thread, as WebView's JavaBridge thread does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The thread is joined before the looper is idled; idling first could miss work the call
        // posts afterwards.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Android bridge(WebViewActivity activity) {
        // Looks up the object registered under the name android; the cast fails if something else
        // was registered there.
        return (Android) shadowOf(activity.webView.getWebView()).getJavascriptInterface("android");
    }

    @Test
    public void answersVersionsAndChannelAndShowsTheAppToast() throws Exception {
        WebViewActivity activity = AppHarness.openWeb("http://lottery.test/").get();
        Android android = bridge(activity);
        assertEquals("1.0.0", android.getAppVersion());
        assertEquals(1, android.getAppVersionCode());
        assertEquals("90403", android.getAppChannel());

        fromPage(() -> android.toast("投注成功"));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals("投注成功", text.getText().toString());

        // events go to the real Umeng analytics
        Bet bet = (Bet) shadowOf(activity.webView.getWebView()).getJavascriptInterface("bet");
        fromPage(() -> android.umengStatistic("btnBuy"));
        // These calls have no assertions: the test only requires them to finish without throwing.
        fromPage(() -> bet.btnclick("1", "order1"));
    }

    @Test
    public void clearCacheEmptiesTheCachePath() throws Exception {
        File file = new File(AppConfig.cachePath, "pages/page.html");
        file.getParentFile().mkdirs();
        // An empty file in a subdirectory, so clearCache has to remove nested contents as well.
        new FileOutputStream(file).close();
        Android android = bridge(AppHarness.openWeb("http://lottery.test/").get());
        fromPage(android::clearCache);
        // Deletion can finish after fromPage returns, so the test waits until the file is gone.
        AppHarness.idleUntil(() -> !file.exists());
        assertFalse(file.exists());
    }

    @Test
    public void sendUidSetsThePushAliasWhoseResultReachesTheReceiver() throws Exception {
        Android android = bridge(AppHarness.openWeb("http://lottery.test/").get());
        // Read before the call, because the alias request is expected to use the next sequence
        // value.
        int before = WebViewActivity.aliasSequence;
        fromPage(() -> android.sendUID("u1"));
        // The helper keeps the last alias result that reached the receiver; the test expects the
        // new alias, the next sequence and error code 0.
        JPushMessage result = TagAliasOperatorHelper.getInstance().getAliasResult();
        assertEquals("u1", result.getAlias());
        assertEquals(before + 1, result.getSequence());
        assertEquals(0, result.getErrorCode());
    }
}
