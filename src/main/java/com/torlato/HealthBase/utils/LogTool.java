package com.torlato.HealthBase.utils;

import android.util.Log;

/**
 * 日志工具，以所属类的类名作为TAG输出到android.util.Log
 */
public class LogTool {
    private final String tag;

    public LogTool(Class<?> clazz) {
        tag = clazz.getSimpleName();
    }

    public void verbose(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
