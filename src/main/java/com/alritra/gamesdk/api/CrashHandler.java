/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was there before. On a crash it logs the throwable. Because that logging step reports
 * success for any non-null throwable, the earlier handler runs only for a null one. In every other
 * case, all open activities are finished and the process exits with status 0.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 崩溃处理
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "crash";

	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	public static CrashHandler get() {
		return CREATOR.HANDLER;
	}

	public void init() {
		SDKLog.i("crash handler init");
		defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = handleException(ex);
		if (!handled && defaultUncaughtExceptionHandler != null) {
			SDKLog.i("crash handled by default handler " + defaultUncaughtExceptionHandler.getClass().getName());
			defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
		} else {
			exit();
		}
	}

	/**
	 * 自定义错误处理：记录错误信息
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) return false;
		SDKLog.e(TAG, " uncaughtException：");
		SDKLog.e(ex.getMessage(), ex);
		return true;
	}

	private void exit() {
		SDKLog.i("crash exit");
		ActivityStack.getInstance().finishAll();
		//noinspection CallToSystemExit
		System.exit(0);
	}


	/**
	 * Holder class: the single instance is created once, on the first call to get(), by class
	 * initialization.
	 */
	private static final class CREATOR {
		private static final CrashHandler HANDLER = new CrashHandler();
	}
}
