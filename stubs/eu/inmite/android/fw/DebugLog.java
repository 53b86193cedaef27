// Stand-in for the app framework's logger, written from the app's callers: writes to android.util.Log.
package eu.inmite.android.fw;

import android.util.Log;

public final class DebugLog {

	private static final String TAG = "DebugLog";

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void e(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}

	public static void wtf(String message, Throwable throwable) {
		Log.wtf(TAG, message, throwable);
	}
}
