/*
 * Callback contract with a single no-argument void method, onCancel, for implementers.
 */
package com.zalderia.common.listener;

public interface OnCancelListener {
    void onCancel();
}
