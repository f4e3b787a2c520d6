/*
 * Puts a crash logger in front of whatever default uncaught-exception handler existed when
 * installReporter ran. Each crash is appended to crash.log under Const.APPPATH and then passed on
 * to that earlier handler, so the usual crash behaviour still follows.
 */
package com.galnovik.wireless.jiayu.util;

import com.galnovik.wireless.jiayu.consts.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃时把异常写到 APPPATH/crash.log，再交给原来的处理者
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Default handler captured at install time; may be null, in which case nothing runs after the
	 * log write.
	 */
	private final Thread.UncaughtExceptionHandler mPrevious;

	private ErrorReporter(Thread.UncaughtExceptionHandler previous) {
		mPrevious = previous;
	}

	/**
	 * Each call wraps the current default, so calling it twice chains two reporters and writes
	 * each crash twice.
	 */
	public static void installReporter() {
		Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			new File(Const.APPPATH).mkdirs();
			// Append mode keeps earlier crashes; any failure in this block is only logged, so the
			// previous handler still runs.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(Const.APPPATH, "crash.log"), true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Lg.e("ErrorReporter", e.toString());
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
