package com.zalderia.common.lotterytask;

/**
 * Receives the result of a background task.
 */
public interface DoneCallback {
    /**
     * Called on the main thread; result is null if onBackground returned null.
     */
    void whenDone(Object result);
}
