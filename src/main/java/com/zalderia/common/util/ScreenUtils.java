/*
 * Computes display-related pixel values: dp to px with the system density, and the height of the
 * top inset above app content. Vendor notch signals are checked in a fixed order before falling
 * back to the window's visible frame and the status bar dimension.
 */
package com.zalderia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

    /**
     * Float. current device's pixel density
     */
    public static float getDensity() {
        // Uses system-wide display metrics, not those of any particular context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(double dpValue) {
        final float scale = getDensity();
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 30 dp is
        // 82.5, which becomes 83.
        return (int) (dpValue * scale + 0.5);
    }

    public static int getTopInset(Context context) {
        // The order matters. The system-feature flag wins with a fixed 80 px, then comes the
        // reflective notch helper's height, then the FtFeature check with 30 dp, and only then the
        // window's own frame.
        if (hasOppoNotch(context)) {
            return 80;
        } else if (hasHuaweiNotch(context)) {
            int height = getHuaweiNotchHeight(context);
            // A height of 0, which the notch-height lookup returns on any reflection failure,
            // falls back to the window inset.
            if (height <= 0) {
                // fallback
                height = getWindowTopInset(context);
            }
            return height;
        } else if (hasFtNotch(context)) {
            return dpToPx(30);
        } else {
            return getWindowTopInset(context);
        }
    }

    private static int getWindowTopInset(Context context) {
        if (context == null) {
            return dpToPx(24);
        }
        // A non-null context must be an Activity, or the cast throws ClassCastException.
        Activity aty = (Activity) context;
        View rootView = aty.getWindow().getDecorView();
        if (rootView == null) {
            return 0;
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int topInset = r.top;
        // The visible frame top can be 0, for instance before the window is laid out, so the
        // status_bar_height system dimension is used instead, then 24 dp if that resource is
        // missing.
        if (topInset == 0) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                topInset = resources.getDimensionPixelOffset(resourceId);
            } else {
                // Default status bar height is 24dp.
                topInset = dpToPx(24);
            }
        }
        return topInset;
    }

    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasFtNotch(Context context) {
        // Any reflection failure, such as the class being absent, ends in false.
        try {
            Class<?> FTFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FTFeature.getMethod("isFeatureSupport", int.class);
            return (boolean)method.invoke(FTFeature, 0x00000020);

        } catch (ClassNotFoundException e) {
            Logger.logError("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.logError("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Logger.logError("hasNotchInScreen Exception");
        }
        return false;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            // The helper is looked up and invoked as a static no-argument method; any exception,
            // including a missing class, yields false.
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.logError("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.logError("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Logger.logError("hasNotchInScreen Exception");
        }
        return false;
    }

    /**
     * 取得刘海的大小，返回 getNotchSize 结果的第二项
     */
    public static int getHuaweiNotchHeight(Context context) {
        // Defaults to {0, 0}, so any failure returns 0 and getTopInset falls back to the window
        // inset.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.logError("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.logError("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Logger.logError("getNotchSize Exception");
        }
        // Only the second element of the returned array is used as the height.
        return ret[1];
    }
}
