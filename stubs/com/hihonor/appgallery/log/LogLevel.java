/*
 * Stand-in for the app-gallery log library's level names (not here): the letter of an
 * android.util.Log priority for the head of a log line.
 */
package com.hihonor.appgallery.log;

public final class LogLevel {
    private LogLevel() {
    }

    public static String priorityToString(int priority) {
        switch (priority) {
            case 2:
                return "V";
            case 3:
                return "D";
            case 4:
                return "I";
            case 5:
                return "W";
            case 6:
                return "E";
            case 7:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
