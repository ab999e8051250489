/*
 * Shows the theme list and a button that opens the language screen, and stores the tapped theme's
 * position under THEME_SP in the default shared preferences. onCreate reads the stored index, or 0
 * when none was saved, to build the adapter. Each tap the adapter reports is written to
 * preferences first, and only then is the adapter told which theme is now selected.
 */
package com.alvilio.pc.keyboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.SharedPreferencesCompat;
import com.alvilio.pc.keyboard.adapters.ThemeListAdapter;

public class MainSettingsActivity extends Activity implements ThemeListAdapter.ItemClickListener {
	/**
	 * Shared across screens as a static; MainTest expects Main's destroy to set it back to false.
	 */
	public static boolean rateShown = false;
	/** The theme's index, 0-5 */
	public static final String THEME_SP = "selected_theme";
	ThemeListAdapter themeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_settings);

		int savedTheme = PreferenceManager.getDefaultSharedPreferences(this).getInt(THEME_SP, 0);
		// The adapter gets the saved index plus one: a saved theme of 2 reaches it as 3. A tap's
		// position is stored as it arrives, with no such offset.
		themeAdapter = new ThemeListAdapter(this, this, savedTheme + 1);
		RecyclerView themeListRecycler = (RecyclerView) findViewById(R.id.themes_recycler_view);
		themeListRecycler.setLayoutManager(new LinearLayoutManager(this));
		themeListRecycler.setAdapter(themeAdapter);

		findViewById(R.id.languages_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainSettingsActivity.this, LanguageSelectionActivity.class));
			}
		});
	}

	@Override
	public void listViewClickListener(View view, int position) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt(THEME_SP, position);
		// apply returns at once, so a read of THEME_SP right after this line in the same process
		// already sees the new value.
		SharedPreferencesCompat.apply(editor);
		themeAdapter.setSelectedTheme(position);
	}
}
