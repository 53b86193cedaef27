package tv.dalbenia.android.api;

/**
 * The Class ApiException. Thrown when the API server can't be used.
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
