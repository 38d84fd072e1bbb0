/*
 * No-op logger: isLoggable always returns false and every log method discards its arguments.
 */
package com.zalderia.common.util;

public final class Logger {

    public static boolean isLoggable() {
        return false;
    }

    public static void logDebug(String msg) {
    }

    public static void logWarning(String msg) {
    }

    public static void logException(String msg, Exception e) {
    }

    public static void logError(String msg) {
    }
}
