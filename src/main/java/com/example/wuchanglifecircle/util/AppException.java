/*
 * Crash handler that writes an uncaught exception's stack trace to a crash log when the SD card is
 * mounted, then passes the crash on to the earlier default handler.
 */
package com.example.wuchanglifecircle.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @描述：崩溃处理：记录崩溃日志后交给系统默认处理
 */
public class AppException implements Thread.UncaughtExceptionHandler {
	private static AppException instance;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private AppException() {
		// The earlier handler is saved before this one replaces it, so the crash can still be
		// passed on.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized AppException getInstance() {
		// The instance is created once, and creating it installs it as the handler.
		if (instance == null) {
			instance = new AppException();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (FileUtil.hasSDCard()) {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			new XWLogger("crash").log(trace.toString());
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
