package com.zalderia.common.permission.apis.support;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zalderia.common.permission.apis.wrapper.PermissionWrapper;

/**
 * 说明弹窗后直接申请的结果：授权前再检查一次
 */
public class ForceApplyPermissions {

    public static void grantedWithAnnotation(PermissionWrapper wrapper) {
        if (ContextCompat.checkSelfPermission(SupportUtil.getActivity(wrapper), wrapper.getRequestPermission()) == PackageManager.PERMISSION_GRANTED) {
            NormalApplyPermissions.grantedWithAnnotation(wrapper);
        } else {
            NormalApplyPermissions.deniedWithAnnotation(wrapper);
        }
    }
}
