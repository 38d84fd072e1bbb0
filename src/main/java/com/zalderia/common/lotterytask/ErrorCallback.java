package com.zalderia.common.lotterytask;

/**
 * Receives the error thrown by a background task.
 */
public interface ErrorCallback {
    /**
     * Called on the main thread, only when the task threw.
     */
    void whenBroken(Throwable throwable);
}
