/*
 * Bridge object that LotteryWebView registers under the JavaScript name "android". It lets page
 * scripts show toasts, pass a user id, and switch long-press saving and pull-to-refresh. Scripts
 * can also read the version and channel, open the share dialog, empty the cache folder and log
 * events. Methods that touch the hosting screen first check isContextEnable and then cast the
 * stored context to Activity, WebViewActivity or BaseWebActivity, so the context passed in must be
 * such an activity. The clearFile helpers are static and work without an instance.
 */
package com.zalderia.web.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalderia.AppConfig;
import com.zalderia.share.ShareUtils;
import com.zalderia.common.util.AppUtils;
import com.zalderia.common.util.EventLogger;
import com.zalderia.common.lotterytask.LotteryTask;
import com.zalderia.web.BaseWebActivity;
import com.zalderia.web.WebViewActivity;

import java.io.File;

/**
 * description: 给H5提供方法的类
 */
public class Android {
    private boolean isOrderPaid = true;

    private Context mContext;

    public Android(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void toast(String text) {
        if (isContextEnable()) {
            AppUtils.showToast(text);
        }
    }

    /**
     * Returns false when there is no context or the activity is finishing, so page calls that
     * arrive while the screen is closing are dropped.
     */
    private boolean isContextEnable() {
        if (mContext == null) {
            return false;
        }
        if (((Activity) mContext).isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * h5传递过来uid，进行保存处理
     */
    @JavascriptInterface
    public void sendUID(String uid) {
        if (isContextEnable()) {
            ((WebViewActivity) mContext).setJPushAlias(mContext, uid);
        }
    }

    /**
     * H5本地处理长按
     */

    @JavascriptInterface
    public void isLongClick(Boolean isLongClick) {
        if (isContextEnable()) {
            ((WebViewActivity) mContext).setLongClickSaveMode(mContext, isLongClick);
        }
    }

    /**
     * 刷新下拉
     *
     * @param fresh 为 "1" 时启用下拉刷新
     */
    @JavascriptInterface
    public void setFresh(String fresh) {
        // Any value other than exactly "1", including null, turns pull-to-refresh off.
        if (isContextEnable()) {
            ((BaseWebActivity) mContext).setPtrEnabled("1".equals(fresh));
        }
    }

    /**
     * 获取当前客户端版本名
     */
    @JavascriptInterface
    public String getAppVersion() {
        return AppUtils.getVersionName();
    }

    /**
     * 获取当前客户端版本号
     */
    @JavascriptInterface
    public int getAppVersionCode() {
        return AppUtils.getVersionCode();
    }

    /**
     * 获取当前客户端渠道号
     */
    @JavascriptInterface
    public String getAppChannel() {
        return AppUtils.getChannel();
    }

    /**
     * 分享功能
     */
    @JavascriptInterface
    public void shareSocialMedia(String title, String content, String url, String imgUrl) {
        if (isContextEnable()) {
            ((Activity) mContext).runOnUiThread(() -> {
                // Bridge calls do not arrive on the main thread, so the dialog is posted to the UI
                // thread. Note that imgUrl is passed before url, the reverse of this method's
                // parameter order.
                ShareUtils.showShareDialog(mContext, title, content, imgUrl, url);
            });
        }
    }

    /**
     * 清空缓存
     */
    @JavascriptInterface
    public void clearCache() {
        // The deletion is handed to a LotteryTask background step and started at once; the page
        // gets no return value from this call.
        LotteryTask.getTask().withBackground(() -> {
            String path = AppConfig.cachePath;
            clearFile(path);
            return true;
        }).start();
    }

    public static void clearFile(String path) {
        File file = new File(path);
        clearFile(file);
    }

    /**
     * Deletes every regular file under the path and recurses into subfolders, but leaves the
     * folders themselves in place. For example, cache/a.txt and cache/img/b.png are deleted while
     * cache and cache/img remain. A plain file path deletes just that file, a missing path or an
     * unlistable folder does nothing, and failed deletes are ignored.
     */
    public static void clearFile(File file) {
        //文件不存在无需清空
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    clearFile(f);
                } else {
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 统计js内容
     *
     * @param id 点击按钮
     */
    @JavascriptInterface
    public void umengStatistic(String id) {
        // The id from the page is passed on unchanged as the event name.
        EventLogger.logEvent(id);
    }
}
