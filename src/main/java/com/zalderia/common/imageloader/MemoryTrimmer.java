/*
 * Contract for releasing cached memory in response to a trim level.
 */
package com.zalderia.common.imageloader;

public interface MemoryTrimmer {
    void trimMemory(int level);
}
