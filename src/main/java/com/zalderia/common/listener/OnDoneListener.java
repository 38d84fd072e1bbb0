/*
 * Callback contract with a single no-argument void method, onDone, for implementers.
 */
package com.zalderia.common.listener;

public interface OnDoneListener {
    void onDone();
}
