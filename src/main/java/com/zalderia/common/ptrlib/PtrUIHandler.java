/*
 * Declares the callbacks a pull-refresh layout fires when a refresh starts and when it finishes.
 */
package com.zalderia.common.ptrlib;

/**
 * 下拉刷新的界面回调，头部据此开始和停止动画
 */
public interface PtrUIHandler {

    void onUIRefreshBegin();

    void onUIRefreshComplete();
}
