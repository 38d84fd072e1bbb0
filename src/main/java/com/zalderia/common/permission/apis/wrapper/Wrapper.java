/*
 * Defines the fluent builder: the configuring methods return the wrapper, and request() starts the
 * run.
 */
package com.zalderia.common.permission.apis.wrapper;

/**
 * 权限请求的链式构建
 */
public interface Wrapper {

    Wrapper requestPermissions(String... permissions);

    Wrapper requestCodes(int... codes);

    Wrapper requestPageType(int pageType);

    /**
     * 系统会显示说明时也直接申请（说明弹窗确认后使用）
     */
    Wrapper requestOnRationale();

    void request();
}
