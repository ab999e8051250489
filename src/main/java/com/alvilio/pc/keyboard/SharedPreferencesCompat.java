/*
 * Writes a preferences editor's pending changes through apply, which returns without waiting for
 * the write to storage.
 */
package com.alvilio.pc.keyboard;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {

	/** Saves the editor's changes. */
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
