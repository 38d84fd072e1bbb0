/*
 * Callback contract with a single no-argument void method, onComplete, for implementers.
 */
package com.zalderia.common.listener;

public interface OnCompleteListener {
    void onComplete();
}
