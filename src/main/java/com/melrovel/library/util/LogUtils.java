/*
 * Writes messages to the Android log at info, debug or error level, under the default tag
 * "sampleapp" or a caller-given tag. Every method first checks the static AppPaths.enabled flag
 * and writes nothing while it is false, so output depends on that flag's value at the moment of
 * each call.
 */
package com.melrovel.library.util;

import android.util.Log;

import com.melrovel.library.AppPaths;

/**
 * 日志输出工具类，只有debug模式时才能输出日志
 */
public class LogUtils {

	private static String defaultTag = "sampleapp";

    public LogUtils() {
    }

	/**
	 * 输出默认TAG级别为info的日志
	 * @param log 日志内容
	 */
	public static void info(String log) {
		if(AppPaths.enabled) {
			Log.i(defaultTag, log);
		}
	}

    public static void infoWithTag(String tag, String msg) {
        if(AppPaths.enabled) Log.i(tag, msg);
    }

    /**
	 * 输出默认TAG级别为debug的日志
	 * @param log 日志内容
	 */
	public static void debug(String log) {
		if(AppPaths.enabled) {
			Log.d(defaultTag, log);
		}
	}

    public static void debugWithTag(String tag, String msg) {
        if(AppPaths.enabled) Log.d(tag, msg);
    }

    public static void error(String log) {
        if(AppPaths.enabled) {
            Log.e(defaultTag, log);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if(AppPaths.enabled) Log.e(tag, msg);
    }
}
