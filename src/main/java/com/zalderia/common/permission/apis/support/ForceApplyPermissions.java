/*
 * Rechecks the grant state after a forced request and routes to NormalApplyPermissions' granted or
 * denied callback.
 */
package com.zalderia.common.permission.apis.support;

import com.zalderia.common.permission.apis.wrapper.PermissionWrapper;

/**
 * 说明弹窗后直接申请的结果：授权前再检查一次
 */
public class ForceApplyPermissions {

    public static void grantedWithAnnotation(PermissionWrapper wrapper) {
        if (SupportUtil.isGranted(wrapper)) {
            NormalApplyPermissions.grantedWithAnnotation(wrapper);
        } else {
            NormalApplyPermissions.deniedWithAnnotation(wrapper);
        }
    }
}
