package com.evtatra.universal.utils;

/**
 * Units for the detail screen.
 */
public class FormatUtil {

    /** Whole minutes of a duration in milliseconds. */
    public static int getDurationMinute(long ms) {
        return (int) (ms / 60000);
    }

    /** Whole megabytes of a byte count. */
    public static int getTrafficMB(long bytes) {
        return (int) (bytes / (1024 * 1024));
    }
}
