/*
 * Checks for a connected active network through the application instance's ConnectivityManager,
 * optionally showing the no_network toast when none is found.
 */
package com.zalderia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalderia.MyApplication;
import com.zalderia.R;

/**
 * 网络工具类
 */

public class NetworkUtil {

    /**
     * @param isTips 没有网络时是否提示
     * @return true可用
     */
    public static boolean isNetworkAvailable(boolean isTips) {
        Context context = MyApplication.getInstances();
        // With no application instance it returns false before the toast check, so isTips has no
        // effect here.
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }

        // Reached when the manager is null, there is no active network, or that network is not
        // connected.
        if (isTips) AppUtils.showToastRes(R.string.no_network);
        return false;
    }
}
