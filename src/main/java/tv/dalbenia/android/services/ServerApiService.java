package tv.dalbenia.android.services;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.inmite.android.fw.SL;
import eu.inmite.android.fw.interfaces.IService;

import tv.dalbenia.android.api.ApiException;

/**
 * The Class ServerApiService. Service that provide the API server's url and the app's JSON mapper.
 */
public class ServerApiService implements IService {

	private static final ObjectMapper sJSONMapper = new ObjectMapper();

	private final AppSettingsService appSettingsService;

	public ServerApiService(Context appContext) {
		appSettingsService = SL.get(appContext, AppSettingsService.class);
	}

	public static ObjectMapper getJSONMapper() {
		return sJSONMapper;
	}

	/**
	 * @return the API url from the app's settings
	 * @throws ApiException when none is set
	 */
	public String getApiUrl() throws ApiException {
		String apiUrl = appSettingsService.getApiUrl();
		if (TextUtils.isEmpty(apiUrl)) {
			throw new ApiException("No API url is set (setting " + AppSettingsService.KEY_API_URL + ")");
		}
		return apiUrl;
	}
}
