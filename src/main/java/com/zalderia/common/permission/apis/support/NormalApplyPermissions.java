/*
 * Delivers permission outcomes to the host through its $$PermissionsProxy, using the wrapper's
 * context and current request code.
 */
package com.zalderia.common.permission.apis.support;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalderia.common.permission.apis.wrapper.AnnotationWrapper;
import com.zalderia.common.permission.apis.wrapper.PermissionWrapper;

/**
 * 把申请结果交给宿主的注解方法
 */
public class NormalApplyPermissions {

    public static void grantedWithAnnotation(PermissionWrapper wrapper) {
        AnnotationWrapper.getProxy(wrapper.getContext()).granted(wrapper.getContext(), wrapper.getRequestCode());
    }

    /**
     * 拒绝后若系统不再询问（不再提示），再交给宿主一个打开设置页的 Intent
     */
    public static void deniedWithAnnotation(PermissionWrapper wrapper) {
        // Fetched once and reused for both calls, since getProxy reflects a new proxy instance
        // each time.
        AnnotationWrapper.PermissionsProxy<Object> proxy = AnnotationWrapper.getProxy(wrapper.getContext());
        proxy.denied(wrapper.getContext(), wrapper.getRequestCode());
        // The host always gets denied first; the settings Intent follows only when the system will
        // no longer ask.
        if (SupportUtil.nonShowRationale(wrapper)) {
            // Points at this app's details page in system settings, built from the activity's
            // package name under the package scheme.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", SupportUtil.getActivity(wrapper).getPackageName(), null));
            proxy.intent(wrapper.getContext(), wrapper.getRequestCode(), intent);
        }
    }
}
