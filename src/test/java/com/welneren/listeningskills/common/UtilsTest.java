/*
 * Checks how Utils.getUserSettings turns the stored preferences, and the screen size, into a
 * UserConfig.
 */
package com.welneren.listeningskills.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welneren.listeningskills.model.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The default shared preferences of the app context, which these tests write before reading
     * the settings again.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getContext());

    @Test
    public void settingsFallBackToMediumTextNoScrollAndThePhone() {
        UserConfig config = Utils.getUserSettings();
        assertEquals(14, config.getTextSize());
        assertFalse(config.isAutoScroll());
        assertEquals(0, config.getSyncSource());

        // "0" selects 12, while the unknown "7" falls back to the medium size of 14.
        preferences.edit().putString("example_list", "0").commit();
        assertEquals(12, Utils.getUserSettings().getTextSize());
        preferences.edit().putString("example_list", "7").commit();
        assertEquals(14, Utils.getUserSettings().getTextSize());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsGetLargerText() {
        preferences.edit().putString("example_list", "2").commit();
        assertEquals(22, Utils.getUserSettings().getTextSize());
    }
}
