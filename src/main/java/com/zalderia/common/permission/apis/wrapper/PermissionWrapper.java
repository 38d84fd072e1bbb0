/*
 * Gives a read-only view of the request being handled, for support helpers and result callbacks.
 */
package com.zalderia.common.permission.apis.wrapper;

/**
 * 申请结果回来时使用的请求信息
 */
public interface PermissionWrapper {

    /**
     * 发起申请的 Activity 或 Fragment
     */
    Object getContext();

    String getRequestPermission();

    int getRequestCode();

    boolean isRequestForce();
}
