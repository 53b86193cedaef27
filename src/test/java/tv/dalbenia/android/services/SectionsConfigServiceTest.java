/*
 * Robolectric tests of SectionsConfigService against the example config. loadExample copies the
 * config file into the files directory and takes the service from SL. signIn sets the normal-user
 * preference, which the same service instance follows without reloading. The tests cover the
 * anonymous and signed-in profiles, the tablet start section, a service with no config, and a
 * broken reload.
 */
package tv.dalbenia.android.services;

import static org.junit.Assert.*;
import static tv.dalbenia.android.services.SectionsConfigService.*;

import android.app.Application;
import android.preference.PreferenceManager;

import eu.inmite.android.fw.SL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SectionsConfigServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SectionsConfigService loadExample() throws Exception {
        // The file is copied before SL.get, so a service made on first use finds it; a service
        // made earlier must reparse, as reloadKeepsLastGoodConfig does.
        Files.copy(Paths.get("example", CONFIG_FILE), new File(app.getFilesDir(), CONFIG_FILE).toPath());
        return SL.get(app, SectionsConfigService.class);
    }

    private void signIn(boolean normalUser) {
        // commit writes synchronously, so the next query already sees the new profile.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AppSettingsService.KEY_NORMAL_USER, normalUser).commit();
    }

    @Test
    public void anonymousProfile() throws Exception {
        SectionsConfigService config = loadExample();
        assertTrue(config.isSectionEnabled(SECTION_TELEVISION));
        assertTrue(config.isSectionEnabled(SUBITEM_CHANNELS));
        assertFalse(config.isSectionEnabled(SECTION_USER_NAME));
        assertFalse(config.isSectionEnabled(SECTION_SEARCH));
        assertTrue(config.isSectionHidden(SUBITEM_TV_GUIDE));
        // In the anonymous profile of the example, every VOD section is disabled.
        assertTrue(config.isAllVodSectionsDisabled());
        assertFalse(config.isFeatureEnabled(FEATURE_PURCHASE));
        assertEquals(SECTION_LOGIN, config.getBottomSections().get(0).getKey());
        // no start section: the first enabled subsection of the first enabled top section having one
        assertEquals(SUBITEM_CHANNELS, config.getInitSection());
    }

    @Test
    public void signedInUserProfile() throws Exception {
        SectionsConfigService config = loadExample();
        assertTrue(config.isAllVodSectionsDisabled());
        // Signing in after loading switches the same instance to the user profile, which enables
        // VOD.
        signIn(true);
        assertTrue(config.isSectionEnabled(SUBITEM_TV_GUIDE));
        assertTrue(config.isSectionHidden(SUBITEM_ARCHIVE));
        assertFalse(config.isAllVodSectionsDisabled());
        assertTrue(config.isFeatureEnabled(FEATURE_PURCHASE));
        assertFalse(config.isFeatureEnabled(FEATURE_EXTERNAL_PLAYER));
        // The raw string "purchase" is not accepted as a feature name.
        assertFalse(config.isFeatureEnabled("purchase"));
        assertEquals(SECTION_MOVIES, config.getTopSections().get(1).getKey());
        assertEquals(SUBITEM_POPULAR_MOVIES, config.getInitSection());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStartSection() throws Exception {
        SectionsConfigService config = loadExample();
        assertEquals(SUBITEM_CHANNELS, config.getInitSection());
        signIn(true);
        assertEquals(SECTION_MOVIES, config.getInitSection());
    }

    @Test
    public void reloadKeepsLastGoodConfig() throws Exception {
        // Made before any config file exists, the service reports sections as not enabled and
        // returns null lists and start section.
        SectionsConfigService config = SL.get(app, SectionsConfigService.class);
        assertFalse(config.isSectionEnabled(SECTION_TELEVISION));
        assertNull(config.getTopSections());
        assertNull(config.getInitSection());

        config = loadExample();
        // loadExample hands back the same instance from SL, so the copied file is only read by
        // this explicit parse.
        config.parseSectionConfigFromJson();
        assertEquals(SUBITEM_CHANNELS, config.getInitSection());

        // Truncated JSON fails to parse, and the previously loaded config stays in use.
        Files.write(config.getConfigFile().toPath(), "{\"user\": {".getBytes());
        config.parseSectionConfigFromJson();
        assertEquals(SUBITEM_CHANNELS, config.getInitSection());
    }
}
