package tv.dalbenia.android.api.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class SectionsConfig. The section configuration of section_settings.json, one set of
 * sections for the signed-in user and one for the anonymous user.
 */
public class SectionsConfig {

	private Sections user;
	private Sections anonymousUser;

	public Sections getUser() {
		return user;
	}

	public Sections getAnonymousUser() {
		return anonymousUser;
	}

	/**
	 * Builds the key to state lookup of both profiles.
	 */
	public void initKeyStateMap() {
		user.initKeyStateMap();
		anonymousUser.initKeyStateMap();
	}

	public static class Sections {

		private List<Section> top;
		private List<Section> bottom;
		private String feature_purchase;
		private String feature_externalPlayer;
		private String feature_playableTimeshift;
		private String featureRemoteControl;
		private String featureChannelsManagement;
		private String setting_startSection;
		private String setting_startSectionTablet;

		private final Map<String, String> keyStateMap = new HashMap<>();

		void initKeyStateMap() {
			keyStateMap.clear();
			putStates(top);
			putStates(bottom);
		}

		private void putStates(List<Section> sections) {
			if (sections == null) {
				return;
			}
			for (Section section : sections) {
				keyStateMap.put(section.key, section.state);
				if (section.subsections != null) {
					for (Section.Subsection subsection : section.subsections) {
						keyStateMap.put(subsection.key, subsection.state);
					}
				}
			}
		}

		/**
		 * @return the state of the section or subsection with this key, null for an unknown key
		 */
		public String getStateByKey(String key) {
			return keyStateMap.get(key);
		}

		public List<Section> getTop() {
			return top;
		}

		public List<Section> getBottom() {
			return bottom;
		}

		public String getFeature_purchase() {
			return feature_purchase;
		}

		public String getFeature_externalPlayer() {
			return feature_externalPlayer;
		}

		public String getFeature_playableTimeshift() {
			return feature_playableTimeshift;
		}

		public String getFeatureRemoteControl() {
			return featureRemoteControl;
		}

		public String getFeatureChannelsManagement() {
			return featureChannelsManagement;
		}

		public String getSetting_startSection() {
			return setting_startSection;
		}

		public String getSetting_startSectionTablet() {
			return setting_startSectionTablet;
		}

		public static class Section {

			private String key;
			/** "enabled", "hidden" or "disabled", any case */
			public String state;
			private List<Subsection> subsections;

			public String getKey() {
				return key;
			}

			public List<Subsection> getSubsections() {
				return subsections;
			}

			public static class Subsection {

				private String key;
				public String state;

				public String getKey() {
					return key;
				}
			}
		}
	}
}
