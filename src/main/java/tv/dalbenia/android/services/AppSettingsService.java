package tv.dalbenia.android.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eu.inmite.android.fw.interfaces.IService;

/**
 * The Class AppSettingsService. Service that provide the app's settings, kept in the default
 * shared preferences.
 */
public class AppSettingsService implements IService {

	/** true while a normal user is signed in */
	public static final String KEY_NORMAL_USER = "normal_user";
	/** the url of the API server */
	public static final String KEY_API_URL = "api_url";

	private final SharedPreferences mPreferences;

	public AppSettingsService(Context appContext) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public boolean isNormalUser() {
		return mPreferences.getBoolean(KEY_NORMAL_USER, false);
	}

	public String getApiUrl() {
		return mPreferences.getString(KEY_API_URL, null);
	}
}
