/*
 * Activity that caches three display flags from the private "settings" preferences at creation,
 * then recreates itself when it regains window focus and any stored flag no longer matches its
 * cached copy.
 */
package com.norriren.charactercodechampionlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CharacterCodeActivity extends Activity {
    private SharedPreferences prefs;
    private boolean showName;
    private boolean showDecimal;
    private boolean showHex;
    /**
     * Stays false until the first focus change, so the first focus gain after creation never
     * triggers a recreate.
     */
    private boolean focusSeen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        showName = prefs.getBoolean("displayName", true);
        showDecimal = prefs.getBoolean("displayDecimal", true);
        // These defaults must match the ones compared in onWindowFocusChanged, or an unset key
        // would look changed.
        showHex = prefs.getBoolean("displayHex", false);
        focusSeen = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuild the screen when the display settings changed while focus was elsewhere
        if (focusSeen && hasFocus && (showName != prefs.getBoolean("displayName", true) || showDecimal != prefs.getBoolean("displayDecimal", true) || showHex != prefs.getBoolean("displayHex", false))) {
            recreate();
        }
        focusSeen = true;
    }
}
