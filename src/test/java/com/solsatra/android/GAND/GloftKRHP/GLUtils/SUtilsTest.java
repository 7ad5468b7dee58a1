/*
 * Runs SUtils against Robolectric's application and a temporary folder: string preferences in
 * named preference files, before and after a context is set, and key lookup in a QA settings file.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void preferencesAndTheTwoArgumentLookup() throws Exception {
        SUtils.setContext(null);
        // GameActivity's constructor reaches it by reflection before any context is set, and
        // tests the result with == ""
        Object sdFolder = SUtils.class.getMethod("getPreferenceString", String.class, String.class)
                .invoke(null, "SDFolder", "GameActivityPrefs");
        // assertSame rather than assertEquals, because a == comparison only holds for the very
        // same string instance.
        assertSame("", sdFolder);

        SUtils.setContext(RuntimeEnvironment.getApplication());
        assertSame("", SUtils.getPreferenceString("SDFolder", "GameActivityPrefs"));
        SUtils.setPreference("SDFolder", "/sdcard/data", "GameActivityPrefs");
        assertEquals("/sdcard/data", SUtils.getPreferenceString("SDFolder", "GameActivityPrefs"));
        // With "" as the middle argument, the three-argument form returns the stored value from
        // GameActivityPrefs and "" from OtherPrefs, where the key was never written.
        assertEquals("/sdcard/data", SUtils.getPreferenceString("SDFolder", "", "GameActivityPrefs"));
        assertEquals("", SUtils.getPreferenceString("SDFolder", "", "OtherPrefs"));
    }

    @Test
    public void overriddenSettingsFromTheQaFile() throws Exception {
        String path = new File(folder.getRoot(), "qa/qaTestingConfigs.txt").getPath();
        // A file that does not exist yet gives null, not an exception.
        assertNull(SUtils.getOverriddenSetting(path, "WIFI_MODE"));

        // The content mixes CRLF and LF line ends, puts spaces around one '=' and has a second '='
        // inside the DATA_LINK value; the asserts show each line is split at its first '=' and
        // both sides are trimmed.
        SUtils.WriteFile(path, "DATA_LINK=http://data.example/pack?x=1\r\nWIFI_MODE = WIFI_ONLY\n");
        assertEquals("WIFI_ONLY", SUtils.getOverriddenSetting(path, "WIFI_MODE"));
        assertEquals("http://data.example/pack?x=1", SUtils.getOverriddenSetting(path, "DATA_LINK"));
        assertNull(SUtils.getOverriddenSetting(path, "SKIP_VALIDATION"));
    }
}
