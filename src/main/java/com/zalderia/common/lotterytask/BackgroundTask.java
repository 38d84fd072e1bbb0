package com.zalderia.common.lotterytask;

/**
 * Work run on a background thread; its return value is passed to the done callback.
 */
public interface BackgroundTask {
    /**
     * Runs on a pool thread; anything thrown goes to the error callback.
     */
    Object onBackground();
}
