/*
 * Keeps sound, music and handedness settings plus a few saved values in a private
 * SharedPreferences file named by the caller. loadSettings fills the fields, using defaults for
 * absent keys. saveSettings wipes the file and writes every field back, and resetSettings only
 * wipes the file.
 */
package com.jalrofen.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerProfile {
	boolean useSFX;
	boolean useMusic;
	int controlScheme;
	boolean useRightHanded = false;

	int lastWhatsNew;
	String rumbleXName;
	int personalBest = 0;
	int ringsCollected;

	public PlayerProfile() {
		controlScheme = 0;
	}
	
	public final void loadSettings(Context context, String mFileName) {
	    // Keys here must match saveSettings exactly, and music and sound default to on.
	    SharedPreferences prefs = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
	    useMusic = prefs.getBoolean("usemusic", true);
	    useSFX = prefs.getBoolean("usesfx", true);	    
	    useRightHanded = prefs.getBoolean("useRightHanded", false);
	    rumbleXName = prefs.getString("rumblexname", "");
	    lastWhatsNew = prefs.getInt("whatsnew", 0);
	    personalBest = prefs.getInt("personalBest", 0);
	    ringsCollected = prefs.getInt("ringsCollected", 0);
	    
	}
	public final void saveSettings(Context context, String mFileName) {
	    SharedPreferences prefs = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = prefs.edit();
	    // Clearing first means any key not written below is dropped from the file on each save.
	    prefsEditor.clear();


	    prefsEditor.putBoolean("usemusic", useMusic);
	    prefsEditor.putBoolean("usesfx", useSFX);
	    prefsEditor.putBoolean("useRightHanded", useRightHanded);	    
	    prefsEditor.putString("rumblexname", rumbleXName);
	    prefsEditor.putInt("whatsnew", lastWhatsNew);
	    prefsEditor.putInt("personalBest", personalBest);
	    prefsEditor.putInt("ringsCollected", ringsCollected);
	    // commit writes before returning; its success result is not checked here.
	    prefsEditor.commit();

	}
	/**
	 * Only the stored file is cleared; the in-memory fields keep their values, and a later save
	 * writes them back.
	 */
	public final void resetSettings(Context context, String mFileName) {
	    SharedPreferences prefs = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = prefs.edit();
	    prefsEditor.clear();
	    prefsEditor.commit();
	}
	
}
