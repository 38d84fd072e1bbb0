/*
 * Gives Activity and support-Fragment callers permission wrappers and routes system permission
 * results back to the wrapper that made the request. Results are matched by the pair of host
 * object and request code in a weakly referenced wrapper map. Only the first grant result decides
 * between the granted and denied paths. The integer constants and PageType are plain codes that
 * callers pass around.
 */
package com.zalderia.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalderia.common.permission.apis.support.ForceApplyPermissions;
import com.zalderia.common.permission.apis.support.NormalApplyPermissions;
import com.zalderia.common.permission.apis.wrapper.AbstractWrapper;
import com.zalderia.common.permission.apis.wrapper.ActivityWrapper;
import com.zalderia.common.permission.apis.wrapper.FragmentWrapper;
import com.zalderia.common.permission.apis.wrapper.PermissionWrapper;
import com.zalderia.common.permission.apis.wrapper.Wrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Permissions utils
 */
public class PermissionDispatcher {

    /**
     * Small integer codes, one for each permission name, running 0x01 to 0x16. They are codes
     * only, not Android permission strings.
     */
    public static final int ACCESS_NETWORK_STATE = 0X01;

    public static final int ACCESS_WIFI_STATE = 0X02;

    public static final int INTERNET = 0X03;

    public static final int VIBRATE = 0X04;

    public static final int READ_PHONE_STATE = 0X05;

    public static final int MOUNT_UNMOUNT_FILESYSTEMS = 0X06;

    public static final int WRITE_EXTERNAL_STORAGE = 0X07;

    public static final int READ_EXTERNAL_STORAGE = 0X08;

    public static final int READ_LOGS = 0X09;

    public static final int WAKE_LOCK = 0X0a;

    public static final int WRITE_SETTINGS = 0X0b;

    public static final int DOWNLOAD_WITHOUT_NOTIFICATION = 0X0c;

    public static final int GET_TASKS = 0X0d;

    public static final int ACCESS_FINE_LOCATION = 0X0e;

    public static final int ACCESS_COARSE_LOCATION = 0X0f;

    public static final int SYSTEM_ALERT_WINDOW = 0X10;

    public static final int GET_ACCOUNTS = 0X11;

    public static final int USE_CREDENTIALS = 0X12;

    public static final int MANAGE_ACCOUNTS = 0X13;

    public static final int CAMERA = 0X14;

    public static final int READ_SETTINGS = 0X15;

    public static final int CHANGE_WIFI_STATE = 0X16;

    /**
     * SOURCE retention means PageType exists only for compile-time checking; its values are 0 for
     * the app details page and 1 for the permission manager page.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
        // 进入应用详情
        int ANDROID_SETTING_PAGE = 0;
        // 进入权限管理
        int MANAGER_PAGE = 1;
    }

    public static Wrapper get(Activity activity) {
        return new ActivityWrapper(activity);
    }

    public static Wrapper get(Fragment fragment) {
        return new FragmentWrapper(fragment);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull int[] grantResults) {
        onPrivateRequestPermissionsResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull int[] grantResults) {
        onPrivateRequestPermissionsResult(fragment, requestCode, grantResults);
    }

    /**
     * The key must use the same host object and request code as the request. A result is ignored
     * silently if no wrapper was registered or it has already been garbage collected.
     */
    private static void onPrivateRequestPermissionsResult(Object src, int requestCode, @NonNull int[] grantResults) {
        AbstractWrapper.Key key = new AbstractWrapper.Key(src, requestCode);
        WeakReference<PermissionWrapper> reference = AbstractWrapper.getWrapperMap().get(key);
        if (reference == null) return;
        PermissionWrapper wrapper = reference.get();
        if (wrapper == null) return;
        annotationCallback(grantResults, wrapper);
    }

    private static void annotationCallback(@NonNull int[] grantResults, PermissionWrapper wrapper) {
        // An empty grantResults array counts as denied. A grant goes to the force or normal
        // handler depending on the wrapper, but a denial always goes to the normal handler.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (wrapper.isRequestForce()) {
                ForceApplyPermissions.grantedWithAnnotation(wrapper);
            } else {
                NormalApplyPermissions.grantedWithAnnotation(wrapper);
            }
        } else {
            NormalApplyPermissions.deniedWithAnnotation(wrapper);
        }
    }

    /**
     * Convenience path for a single permission with a single request code; the result comes back
     * through onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, String permission, int code) {
        new ActivityWrapper(activity).requestPermissions(permission).requestCodes(code).request();
    }

    public static void requestPermission(Fragment fragment, String permission, int code) {
        new FragmentWrapper(fragment).requestPermissions(permission).requestCodes(code).request();
    }
}
