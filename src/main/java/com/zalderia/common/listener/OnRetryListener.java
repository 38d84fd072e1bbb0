/*
 * Callback contract with a single no-argument void method, onRetry, for implementers.
 */
package com.zalderia.common.listener;

public interface OnRetryListener {
    void onRetry();
}
