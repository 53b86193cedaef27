// Stand-in for the app framework's UI helpers, written from the app's callers.
package eu.inmite.android.utils;

import android.content.Context;

public final class UIUtils {

	/** A tablet is a screen whose smallest width is 600dp or more. */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
