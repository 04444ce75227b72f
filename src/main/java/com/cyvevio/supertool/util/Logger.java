/*
 * Writes debug lines tagged with a file name, method name and line number, taken from a frame of
 * the current thread's stack trace. Each field can be wrapped in terminal colour escape codes, and
 * nothing is written when enabled is false.
 */
package com.cyvevio.supertool.util;

import android.util.Log;

/**
 * 日志打印类
 */
public final class Logger {

    private static boolean enabled = true;//是否打开日志
    private static boolean showColor = true;//是否支持控制台彩色显示
    private static String defaultTag = "DXD";//打印日志的Tag

    public static void log(Object msg) {
        log(defaultTag, msg);
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            StackTraceElement ste = null;
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            for (int i = 0, j = trace.length; i < j; i++) {
                String fileName = trace[i].getFileName();
                String method = trace[i].getMethodName();
                // Skips the first two frames and any frame from Log.java or from a method named d;
                // the first frame left is reported as the location.
                if (i < 2 || "Log.java".equalsIgnoreCase(fileName) || "d".equalsIgnoreCase(method)) {
                    continue;
                }
                ste = trace[i];
                break;
            }

            // If every frame was skipped, the message is dropped without output.
            if (ste != null) {
                StringBuilder sb = new StringBuilder();
                // Each field gets its own colour code and the last code resets it; with showColor
                // false a line reads " Foo.java bar() 42 Msg[hello]".
                if (showColor) {
                    sb.append("\033[0;36m");
                }
                sb.append(" ").append(ste.getFileName());
                if (showColor) {
                    sb.append("\033[0;32m");
                }
                sb.append(" ").append(ste.getMethodName()).append("()");
                if (showColor) {
                    sb.append("\033[0;31m");
                }
                sb.append(" ").append(ste.getLineNumber());
                if (showColor) {
                    sb.append("\033[1;34m");
                }
                sb.append(" Msg[");
                if (showColor) {
                    sb.append("\033[0m");
                }
                // A null msg throws NullPointerException here.
                sb.append(msg.toString());
                if (showColor) {
                    sb.append("\033[1;34m");
                }
                sb.append("]");
                if (showColor) {
                    sb.append("\033[0m");
                }
                Log.d(tag, sb.toString());
            }
        }
    }

}
