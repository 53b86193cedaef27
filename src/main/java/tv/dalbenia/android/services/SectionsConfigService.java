/*
 * Loads a per-user-type section and feature configuration from a JSON file in the app's private
 * files directory and answers visibility questions against it. The constructor parses the file
 * once, and parseSectionConfigFromJson can be called again to reload it. Each query picks the
 * logged-in user's or the anonymous user's Sections block through AppSettingsService at call time.
 * It then compares the stored state string with "enabled" or "hidden", ignoring case. When no
 * config is loaded, the queries return false or null rather than throwing.
 */
package tv.dalbenia.android.services;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.inmite.android.fw.DebugLog;
import eu.inmite.android.fw.SL;
import eu.inmite.android.fw.interfaces.IService;
import eu.inmite.android.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import tv.dalbenia.android.api.model.SectionsConfig;

/**
 * The Class SectionsConfigService. Service that provide section configuration.
 */
public class SectionsConfigService implements IService {

	// json file name
	public static final String CONFIG_FILE = "section_settings.json";

	/** section names */
	public static final String SECTION_USER_NAME = "section_my";
	
	/**
	 * Subitem keys go through the same getStateByKey lookup as top-level section keys, so
	 * isSectionEnabled and isSectionHidden accept either kind.
	 */
	public static final String SUBITEM_REMINDERS = "my_reminders";
	public static final String SUBITEM_RECORDINGS_PLAN = "my_recordings_plan";
	public static final String SUBITEM_RECORDINGS = "my_recordings";
	public static final String SUBITEM_RECENTLY_WATCHED = "my_recent";
	public static final String SUBITEM_BOOKMARKS = "my_bookmarks";
	public static final String SUBITEM_PURCHASED = "my_purchased";
	
	public static final String SECTION_TELEVISION = "section_tv";
	
	public static final String SUBITEM_TV_GUIDE = "tv_guide";
	public static final String SUBITEM_CHANNELS = "tv_channels";
	public static final String SUBITEM_CHANNEL_LIST = "tv_channel_list";
	public static final String SUBITEM_TV_SERIES = "tv_series";
	public static final String SUBITEM_PRIMETIME = "tv_primetime";
	public static final String SUBITEM_ARCHIVE = "tv_archive";

	public static final String SECTION_MOVIES = "section_movies";
	
	public static final String SUBITEM_POPULAR_MOVIES = "movies_popular";
	public static final String SUBITEM_NEW_RELEASES = "movies_new_releases";
	public static final String SUBITEM_GENRES = "movies_genres";
	public static final String SUBITEM_CELEBRITIES = "movies_celebrities";
	public static final String SUBITEM_AWARDS = "movies_awards";
	public static final String SUBITEM_ALL_MOVIES = "movies_all";
	
	public static final String SECTION_SEARCH = "section_search";
	public static final String SECTION_STB_REMOTE = "section_remote";
	public static final String SECTION_SETTINGS = "section_settings";
	public static final String SECTION_WELCOME = "section_welcome";
	public static final String SECTION_LOGIN = "section_login";
	public static final String SECTION_LOGOUT = "section_logout";
	public static final String SECTION_ADULT_CONTENT = "adult_content";

	// features
	public static final String FEATURE_PURCHASE = "feature.purchase";
	public static final String FEATURE_EXTERNAL_PLAYER = "feature.extplayer";
	public static final String FEATURE_PLAYABLE_TIMESHIFT = "feature.playable_timeshift";
	public static final String FEATURE_REMOTE_CONTROL = "feature.remote_control";
	public static final String FEATURE_CHANNELS_MANAGEMENT = "feature.channels_management";

	public static ObjectMapper mapper = new ObjectMapper();

	public enum State {
		ENABLED,
		HIDDEN,
		DISABLED
	}

	private final Context mContext;

	private final AppSettingsService appSettingsService;
	private SectionsConfig mSectionsConfig;

	/**
	 * Both flags start true, and each parse that finds the config file resets them to true; no
	 * method of this class sets them false.
	 */
	public boolean allUserSectionsIsHidden = true;
	public boolean allAnonymSectionsIsHidden = true;

	/**
	 * Stays null until isAllVodSectionsDisabled is first called, then holds the result of the
	 * latest call.
	 */
	public Boolean allVodSectionsDisabled;

	public SectionsConfigService(Context appContext) {
		mContext = appContext;
		appSettingsService = SL.get(mContext, AppSettingsService.class);
		// Parsing at construction means the accessors reflect the file as it was then, until
		// parseSectionConfigFromJson runs again.
		parseSectionConfigFromJson();
	}

	/**
	 * Parses the section config from json.
	 */
	public void parseSectionConfigFromJson() {
		// With no file, nothing is reset and mSectionsConfig keeps its previous value, which is
		// null on the first run.
		if (existConfigFile()) {
                allUserSectionsIsHidden = true;
                allAnonymSectionsIsHidden = true;
                try {
                    JsonNode sectionSettings = ServerApiService.getJSONMapper().readTree(getConfigFile());
                    // The field is assigned before initKeyStateMap runs, so if that call throws,
                    // the caught failure still leaves the newly bound config in place; if reading
                    // or binding fails, the old config survives.
                    mSectionsConfig = ServerApiService.getJSONMapper().readValue(sectionSettings.traverse(), SectionsConfig.class);
                    mSectionsConfig.initKeyStateMap();
                } catch (IOException e) {
                    DebugLog.e("IOException error in SectionConfigService.parseSectionConfigFromJson()", e);
                } catch (Exception e) {
                    DebugLog.wtf("SectionConfigService.parseSectionConfigFromJson() failed", e);
                }
		}
	}

	/**
	 * Checks if is section is enabled.
	 *
	 * @param sectionName
	 *            the section name
	 * @return if section state is enabled
	 */
	public boolean isSectionEnabled(String sectionName) {
		// A state such as "ENABLED" matches, while a missing (null) state or "disabled" gives
		// false.
		return mSectionsConfig != null ? "enabled".equalsIgnoreCase(getSectionState(sectionName)) : false;
	}

	/**
	 * Checks if is section is hidden.
	 *
	 * @param sectionName
	 *            the section name
	 * @return true, if is section hidden
	 */
	public boolean isSectionHidden(String sectionName) {
		// A section can be neither enabled nor hidden, for example with state "disabled", so
		// callers must check both; with no config loaded, both report false.
		return mSectionsConfig != null ? "hidden".equalsIgnoreCase(getSectionState(sectionName)) : false;
	}
	/**
	 * Checks if is all VOD sections is disabled.
	 *
	 * @return true, if all sections is disabled
	 */
	public boolean isAllVodSectionsDisabled() {
		// Computed on each call: true when the movies section is not enabled, or when none of its
		// six subitems is, and also true if the config never loaded.
		allVodSectionsDisabled = !isSectionEnabled(SECTION_MOVIES) ||
				(
						!isSectionEnabled(SUBITEM_POPULAR_MOVIES)
								&& !isSectionEnabled(SUBITEM_NEW_RELEASES)
								&& !isSectionEnabled(SUBITEM_GENRES)
								&& !isSectionEnabled(SUBITEM_CELEBRITIES)
								&& !isSectionEnabled(SUBITEM_AWARDS)
								&& !isSectionEnabled(SUBITEM_ALL_MOVIES)
				);
		return allVodSectionsDisabled;
	}

	/**
	 * Callers must ensure mSectionsConfig is non-null first. The user type is read on every call,
	 * so a login or logout changes the answers without a reparse.
	 */
	private String getSectionState(String sectionName) {
		return appSettingsService.isNormalUser() ? mSectionsConfig.getUser().getStateByKey(sectionName) : mSectionsConfig.getAnonymousUser().getStateByKey(sectionName);
	}

	/**
	 * Checks if is feature enabled.
	 *
	 * @param featureName
	 *            the feature name
	 * @return if featureName is enabled
	 */
	public boolean isFeatureEnabled(String featureName) {
		if (mSectionsConfig == null) {
			return false;
		}
		// The Sections block for the current user type is read fresh on each call, as in
		// getSectionState.
		SectionsConfig.Sections sections = appSettingsService.isNormalUser() ? mSectionsConfig.getUser() : mSectionsConfig.getAnonymousUser();
		// Only these five names are recognised, and each is read from its own getter rather than
		// the key-state lookup; any other name, including null, falls through to false.
		if (FEATURE_PURCHASE.equals(featureName)) {
			return "enabled".equalsIgnoreCase(sections.getFeature_purchase());
		} else if (FEATURE_EXTERNAL_PLAYER.equals(featureName)) {
			return "enabled".equalsIgnoreCase(sections.getFeature_externalPlayer());
		} else if (FEATURE_PLAYABLE_TIMESHIFT.equals(featureName)) {
			return "enabled".equalsIgnoreCase(sections.getFeature_playableTimeshift());
		} else if (FEATURE_REMOTE_CONTROL.equals(featureName)) {
			return "enabled".equalsIgnoreCase(sections.getFeatureRemoteControl());
		} else if (FEATURE_CHANNELS_MANAGEMENT.equals(featureName)) {
			return "enabled".equalsIgnoreCase(sections.getFeatureChannelsManagement());
		}
		return false;
	}

	/**
	 * Exist config file.
	 *
	 * @return true, if successful
	 */
	private boolean existConfigFile() {

		// Checked before parsing so that an absent file is a silent no-op rather than a logged
		// IOException.
		return getConfigFile().exists();

	}

	/**
	 * Gets the config file.
	 *
	 * @return the config file
	 */
	public File getConfigFile() {
		// The path is rebuilt on each call from the context's private files directory.
		return new File(mContext.getFilesDir(), CONFIG_FILE);
	}

	public List<SectionsConfig.Sections.Section> getTopSections() {
		// Returns null when no config is loaded; getInitSection checks for this before iterating.
		return mSectionsConfig != null ? (appSettingsService.isNormalUser() ? mSectionsConfig.getUser().getTop() : mSectionsConfig.getAnonymousUser().getTop()) : null;
	}

	public List<SectionsConfig.Sections.Section> getBottomSections() {
		return mSectionsConfig != null ? (appSettingsService.isNormalUser() ? mSectionsConfig.getUser().getBottom() : mSectionsConfig.getAnonymousUser().getBottom()) : null;
	}

	public String getInitSection() {
		if (mSectionsConfig == null) {
			DebugLog.e("Section config is null - Please check that the feature configuration file has correct rights on the server.");
			return null;
		}
		SectionsConfig.Sections sections = appSettingsService.isNormalUser() ? mSectionsConfig.getUser() : mSectionsConfig.getAnonymousUser();

		String section;

		// On tablets, a non-empty tablet start section wins; otherwise the shared start section is
		// used.
		if (UIUtils.isTablet(mContext)) {
			section = sections.getSetting_startSectionTablet();
			if (!TextUtils.isEmpty(section)) {
				return section;
			}
		}
		section = sections.getSetting_startSection();
		// Only an empty or null start section triggers the fallback search; a configured value is
		// returned without checking whether that section is enabled.
		if (TextUtils.isEmpty(section)) {
			// fall back to the first enabled top section, or its first enabled subsection
			List<SectionsConfig.Sections.Section> topSections = getTopSections();
			if (topSections != null) {
				for (SectionsConfig.Sections.Section topSection : topSections) {
					if (isSectionEnabled(topSection.getKey())) {
						// A top section that has a subsection list is never returned itself. If
						// section_tv is enabled but its only subitem, tv_guide, is hidden, the
						// loop moves on to the next top section. If tv_channels follows tv_guide
						// and is enabled, "tv_channels" is returned. An empty non-null list is
						// likewise skipped.
						if (topSection.getSubsections() != null) {
							for (SectionsConfig.Sections.Section.Subsection subSection : topSection.getSubsections()) {
								if (isSectionEnabled(subSection.getKey())) {
									return subSection.getKey();
								}
							}
						}
						else {
							return topSection.getKey();
						}
					}
				}
			}
			// Reached when no enabled top section yields a key, or when no top sections exist.
			return null;
		}
		return section;
	}

}
