/*
 * Robolectric tests for the share board that the bridge's shareSocialMedia opens as a popup with a
 * four-cell grid. The tests rely on cell positions: 0 and 1 send the link through the
 * com.tencent.mm package and need that package installed, 2 copies the link, and 3 opens the
 * system chooser. An empty url opens no board, and the cancel view closes it.
 */
package com.zalderia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalderia.AppHarness;
import com.zalderia.R;
import com.zalderia.web.js.Android;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String PAGE = "http://lottery.test/share/7";
    private WebViewActivity activity;

    @Before
    public void openWebScreen() {
        activity = AppHarness.openWeb("http://lottery.test/").get();
    }

    /** The page's android.shareSocialMedia(title, content, url, imgUrl); returns the open board. */
    private PopupWindow share(String url) {
        Android android = (Android) shadowOf(activity.webView.getWebView()).getJavascriptInterface("android");
        android.shareSocialMedia("双色球开奖", "第2026期开奖结果", url, "");
        // getLatestPopupWindow returns null when no popup was shown, which the empty-url test
        // relies on.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private static void clickCell(PopupWindow board, int position) {
        GridView grid = board.getContentView().findViewById(R.id.gridView);
        // Clicks with a null view and uses the position as the id, so the grid's listener must
        // work from the position alone.
        grid.performItemClick(null, position, position);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void boardShowsFourCellsAndCopyLinkPutsTheUrlOnTheClipboard() {
        PopupWindow board = share(PAGE);
        assertEquals(4, ((GridView) board.getContentView().findViewById(R.id.gridView)).getAdapter().getCount());
        // Cell 2 copies the link, shows a toast and closes the board.
        clickCell(board, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_link_success), toast());
        assertFalse(board.isShowing());
    }

    @Test
    public void moreStartsTheSystemChooserWithTitleAndTextPlusUrl() {
        clickCell(share(PAGE), 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("双色球开奖", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the content, a newline, then the URL.
        assertEquals("第2026期开奖结果\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wechatSharesThroughItsAppOnlyWhenInstalled() {
        clickCell(share(PAGE), 0);
        // While the package is not installed, cell 0 shows app_not_install and starts nothing.
        assertEquals(activity.getString(R.string.app_not_install), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Each share call opens a new board; after the install, cell 1 sends straight to that
        // package.
        clickCell(share(PAGE), 1);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_success), toast());
    }

    @Test
    public void noBoardWithoutUrlAndCancelClosesIt() {
        // An empty url opens no board at all.
        assertNull(share(""));
        PopupWindow board = share(PAGE);
        board.getContentView().findViewById(R.id.cancel_tv).performClick();
        assertFalse(board.isShowing());
    }
}
