package org.bradalix.lib;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception to native code through EvtHelper.nativeSendErrorRpt, then hands
 * it to the handler that was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler sInstance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		// A second init keeps the handler found the first time instead of chaining to itself.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StackTraceElement[] trace = ex.getStackTrace();
			String fileName = trace.length > 0 ? trace[0].getFileName() : "";
			int lineNumber = trace.length > 0 ? trace[0].getLineNumber() : 0;
			StringWriter callStack = new StringWriter();
			ex.printStackTrace(new PrintWriter(callStack));
			EvtHelper.nativeSendErrorRpt(fileName, lineNumber, thread.getId(), ex.toString(), callStack.toString());
		} catch (Exception | Error e) {
			Log.e("xgame-log", "CrashHandler report failed " + e.toString());
		}

		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
