package tv.dalbenia.android.api.model;

/**
 * The Class MovieEntity. A movie as the API server lists it; image paths may be relative to the
 * API url.
 */
public class MovieEntity {

	public String coverImage;
	public String coverImageLandscape;
}
