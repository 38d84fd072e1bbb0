/*
 * Answers permission questions for a wrapper's requested permission through the support library.
 * Each check first resolves the wrapper's context to its host Activity.
 */
package com.zalderia.common.permission.apis.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zalderia.common.permission.apis.wrapper.PermissionWrapper;

/**
 * support 工具
 */
public class SupportUtil {

    public static boolean nonShowRationale(PermissionWrapper wrapper) {
        // True when ActivityCompat reports that no rationale should be shown for the requested
        // permission.
        return !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(wrapper), wrapper.getRequestPermission());
    }

    public static boolean isGranted(PermissionWrapper wrapper) {
        return ContextCompat.checkSelfPermission(getActivity(wrapper), wrapper.getRequestPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static Activity getActivity(PermissionWrapper wrapper) {
        // A support Fragment context gives its attached Activity. Any other context is cast to
        // Activity, so a context of another type throws ClassCastException.
        return wrapper.getContext() instanceof Fragment ? ((Fragment) wrapper.getContext()).getActivity() : (Activity) wrapper.getContext();
    }
}
