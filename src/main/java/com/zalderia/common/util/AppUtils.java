/*
 * Static helpers shared across the app: toasts that are moved onto the main thread, package
 * version lookups, a process-wide double-click guard, a looper idle hook, and a fixed channel
 * string.
 */
package com.zalderia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.zalderia.MyApplication;
import com.zalderia.common.core.SafeHandler;
import com.zalderia.common.widget.ToastHelper;

public class AppUtils {
    /**
     * 上一次点击时间
     */
    private static long lastClickTime;

    public static void showToast(String msg) {
        // Off the main thread, a SafeHandler bound to the main Looper posts the toast, so
        // ToastHelper is called on the main thread in both branches.
        if (isMainThread()) {
            ToastHelper.show(MyApplication.getInstances(), msg, Toast.LENGTH_SHORT);
        } else {
            SafeHandler handler = new SafeHandler(getMainLooper());
            handler.post(() -> showToastOnMain(msg));
        }
    }

    private static void showToastOnMain(String msg) {
        ToastHelper.show(MyApplication.getInstances(), msg,
                Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        String msg = MyApplication.getInstances().getResources().getString(
                resId);
        showToast(msg);
    }

    /**
     * app_version int
     */
    public static int getVersionCode() {
        // Stays -1 when the package lookup throws.
        int versionCode = -1;

        MyApplication app = MyApplication.getInstances();
        Context context = app.getApplicationContext();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * app_version_name String
     */
    public static String getVersionName() {
        String versionName = "";
        MyApplication app = MyApplication.getInstances();
        Context context = app.getApplicationContext();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppInfo() {
        String appVersionName = getVersionName();
        int appVersionCode = getVersionCode();

        // Returns null when the version name is empty or the code is 0; a failed lookup leaves the
        // name empty, so it also yields null.
        if (!TextUtils.isEmpty(appVersionName) && appVersionCode != 0) {
            return "appVersionName:" + appVersionName + ",appVersionCode:"
                    + appVersionCode + ",channel:" + getChannel();
        } else {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        String pkName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            pkName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkName;
    }

    /**
     * 获取 Main Looper
     *
     * @return m Looper
     */
    public static Looper getMainLooper() {
        return MyApplication.getInstances().getMainLooper();
    }

    /**
     * 是否在主线程
     *
     * @return 是否在主线程
     */
    public static boolean isMainThread() {
        // Compares the calling thread's Looper, which is null on a plain thread, with the main
        // Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 防止快速点击（双击）
     *
     * @return 布尔值，true是快速点击，false不是快速点击
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // lastClickTime is static and moves only on accepted clicks, so the window counts from the
        // last accepted click. With a 300 ms timeout, clicks at 1000, 1200 and 1400 ms give false,
        // true and false. A zero or negative gap, such as after the clock is set back, counts as
        // not a double click.
        if (0 < timeD && timeD < ViewConfiguration.getDoubleTapTimeout()) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void runOnLooper(Looper looper) {
        SafeHandler handler = new SafeHandler(looper);
        // The posted task runs on the given looper's thread, so Looper.myQueue there is that
        // looper's queue.
        handler.post(() -> addIdleHandler(handler));
    }

    private static void addIdleHandler(SafeHandler handler) {
        Looper.myQueue().addIdleHandler(() -> {
            Message msg = new Message();
            handler.sendMessage(msg);
            // Returning true keeps the idle handler registered. Each time the queue goes idle it
            // sends an empty message, which this callback-less handler drops in handleMessage.
            return true;
        });
    }

    public static void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannel() {
        // Fixed value that getAppInfo also appends.
        return "90403";
    }
}
