/*
 * Logs an uncaught exception's stack trace, waits for a ReportSMS task to finish with the thread
 * name, exception text and trace, and then hands the exception to the handler that was the default
 * when this one was built.
 */
package iclass.mathflat.parent.student.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

// 처리되지 않은 오류를 개발자에게 문자로 보고(ReportSMS)한 뒤 원래의 처리기에 넘긴다.
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CustomExceptionHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter stack = new StringWriter();
		e.printStackTrace(new PrintWriter(stack));
		Log.e(getClass().toString(), stack.toString());
		try {
			// get() blocks the failing thread, so the earlier handler runs only after the report
			// task ends; a failed report is only logged.
			new ReportSMS().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					thread.getName(), String.valueOf(e), stack.toString()).get();
		} catch (Exception reportError) {
			Log.i(getClass().toString(), reportError.toString());
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, e);
	}
}
