/*
 * Checks PlayerProfile's load, save and reset against the SharedPreferences file JUMPY of
 * Robolectric's application: the defaults of a new profile, the exact keys a save writes, a round
 * trip and what reset clears.
 */
package com.jalrofen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("JUMPY", 0);

    @Test
    public void aNewProfileHasSoundOnAndNothingCollected() {
        // A stray key already in the file must not change the defaults that load gives.
        prefs.edit().putInt("stale", 1).commit();
        PlayerProfile profile = new PlayerProfile();
        profile.loadSettings(context, "JUMPY");
        assertTrue(profile.useSFX);
        assertTrue(profile.useMusic);
        assertFalse(profile.useRightHanded);
        assertEquals("", profile.rumbleXName);
        assertEquals(0, profile.personalBest + profile.ringsCollected + profile.lastWhatsNew + profile.controlScheme);
    }

    @Test
    public void saveWritesExactlyTheKeysThatLoadReads() {
        prefs.edit().putInt("stale", 1).commit();
        PlayerProfile profile = new PlayerProfile();
        profile.loadSettings(context, "JUMPY");
        profile.useSFX = false;
        profile.personalBest = 900;
        profile.ringsCollected = 250;
        profile.saveSettings(context, "JUMPY");
        // The stale key is expected to be gone after the save, so save replaces the file's
        // contents; the set has no key for controlScheme.
        assertEquals(new HashSet<>(Arrays.asList("usemusic", "usesfx", "useRightHanded", "rumblexname", "whatsnew",
                "personalBest", "ringsCollected")), prefs.getAll().keySet());
        PlayerProfile loaded = new PlayerProfile();
        loaded.loadSettings(context, "JUMPY");
        assertFalse(loaded.useSFX);
        assertEquals(900, loaded.personalBest);
        assertEquals(250, loaded.ringsCollected);
    }

    @Test
    public void resetWipesTheFileButNotTheFieldsInMemory() {
        PlayerProfile profile = new PlayerProfile();
        profile.personalBest = 900;
        profile.saveSettings(context, "JUMPY");
        profile.resetSettings(context, "JUMPY");
        assertTrue(prefs.getAll().isEmpty());
        // Reset empties the file but leaves personalBest at 900 in memory.
        assertEquals(900, profile.personalBest);
    }
}
