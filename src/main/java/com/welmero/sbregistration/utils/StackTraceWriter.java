/*
 * Prints an exception only when debug logging is on, which it never is, and returns its message.
 */
package com.welmero.sbregistration.utils;

public class StackTraceWriter {
    public static String logException(Exception ex){
        if (isDebugLogging()) {
            ex.printStackTrace();
        }
        return ex.getMessage();
    }

    public static boolean isDebugLogging() {
        return false;
    }
}
