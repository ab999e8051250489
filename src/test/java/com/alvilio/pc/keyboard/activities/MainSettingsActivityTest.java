/*
 * Tests the theme and language settings screens by reaching them the way a user does: from Main
 * through the customize option, then the languages button. Preferences are written before a screen
 * opens, to check that saved values show, and read back after taps, to check what was stored.
 * Language counts are checked directly on LanguageSelectionActivity's static fields.
 */
package com.alvilio.pc.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvilio.pc.keyboard.App;
import com.alvilio.pc.keyboard.R;
import com.facebook.ads.NativeAd;
import com.solverel.WAMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static MainSettingsActivity openSettings() {
		Main main = App.launchMain(true, true).get();
		return App.tapToOpen(main, R.id.customize_kb_layout, MainSettingsActivity.class).get();
	}

	/**
	 * Reads the row checkbox of every row from firstThemeRow on, so a leading ad row is skipped
	 * and each list index matches a theme index.
	 */
	private static List<Boolean> checks(ViewGroup rows, int firstThemeRow) {
		List<Boolean> checks = new ArrayList<Boolean>();
		for (int row = firstThemeRow; row < rows.getChildCount(); row++) {
			checks.add(((CheckBox) rows.getChildAt(row).findViewById(R.id.row_checkbox)).isChecked());
		}
		return checks;
	}

	/**
	 * Expected checks for six themes with only the given index set: checkedAt(2) is false, false,
	 * true, false, false, false.
	 */
	private static List<Boolean> checkedAt(int theme) {
		List<Boolean> checks = new ArrayList<Boolean>();
		for (int i = 0; i < 6; i++) {
			checks.add(i == theme);
		}
		return checks;
	}

	@Test
	public void themesShowSavedOneCheckedAndTapMovesCheckWithAndWithoutAdRow() {
		// Runs the same checks twice. In pass 0 there is no ad and themes start at row 0. In pass
		// 1 a native ad takes row 0 and every theme moves down one row.
		for (int firstThemeRow = 0; firstThemeRow <= 1; firstThemeRow++) {
			// Reset to 2 in each pass, because pass 0 ends with 4 stored; commit writes
			// synchronously, so the value is stored before the screen reads it.
			preferences().edit().putInt(MainSettingsActivity.THEME_SP, 2).commit();
			ViewGroup rows = (ViewGroup) openSettings().findViewById(R.id.themes_recycler_view);
			if (firstThemeRow == 1) {
				// The ad is handed in after the screen is open, and its title and call to action
				// are expected in row 0.
				WAMS.getInstance().setNativeAd(new NativeAd("ad1", "Ad title", "Install", ""));
				assertEquals("Ad title", ((TextView) rows.getChildAt(0).findViewById(R.id.list_native_title)).getText().toString());
				assertEquals("Install", ((TextView) rows.getChildAt(0).findViewById(R.id.list_native_cta)).getText().toString());
			}
			// Six theme rows, plus one when the ad row is present.
			assertEquals(6 + firstThemeRow, rows.getChildCount());
			assertEquals(checkedAt(2), checks(rows, firstThemeRow));

			// Taps theme 4 in both passes; the main looper is idled so posted work runs before the
			// stored value and the checks are read.
			rows.getChildAt(4 + firstThemeRow).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The stored value is the theme index 4, not the row index, which is 5 in the ad pass.
			assertEquals(4, preferences().getInt(MainSettingsActivity.THEME_SP, -1));
			assertEquals(checkedAt(4), checks(rows, firstThemeRow));
		}
	}

	private static LanguageSelectionActivity openLanguages() {
		return App.tapToOpen(openSettings(), R.id.languages_button, LanguageSelectionActivity.class).get();
	}

	/**
	 * Clicks the child at that position in the language list, which toggles its checkbox and runs
	 * the adapter's listener.
	 */
	private static void tapLanguage(LanguageSelectionActivity languages, int row) {
		((ViewGroup) languages.findViewById(R.id.languages_recycler_view)).getChildAt(row).performClick();
	}

	@Test
	public void languagesShowSavedOnesAndSaveStoresCheckedInListOrder() {
		// Codes are stored comma-separated with a trailing comma, so "it,fr," should open with
		// French and Italian checked.
		preferences().edit().putString("selected_languages", "it,fr,").commit();
		LanguageSelectionActivity languages = openLanguages();
		ViewGroup rows = (ViewGroup) languages.findViewById(R.id.languages_recycler_view);
		String[] list = languages.getResources().getStringArray(R.array.languages_list_array);
		assertEquals(list.length, rows.getChildCount());
		for (int row = 0; row < list.length; row++) {
			CheckBox check = (CheckBox) rows.getChildAt(row);
			assertEquals(list[row], check.getText().toString());
			// Each row's text is the list label, and a row is checked only if its label ends in
			// (fr) or (it); the label serves as the failure message.
			assertEquals(list[row], list[row].endsWith("(fr)") || list[row].endsWith("(it)"), check.isChecked());
		}
		tapLanguage(languages, 0); // English(en) on
		tapLanguage(languages, 1); // French(fr) off
		// Two were checked; English adds one and French takes one away, which leaves two.
		assertEquals(2, LanguageSelectionActivity.numberOfSelectedLanguages);
		languages.findViewById(R.id.save_languages).performClick();
		// Saved codes follow list order, English before Italian, not the order of the taps, and
		// keep the trailing comma.
		assertEquals("en,it,", preferences().getString("selected_languages", null));
		assertTrue(languages.isFinishing());

		// The second visit starts with en and it checked; unchecking both brings the count to
		// zero, and saving then leaves the key absent.
		languages = openLanguages();
		tapLanguage(languages, 0);
		tapLanguage(languages, 3); // Italian(it) off
		assertEquals(0, LanguageSelectionActivity.numberOfSelectedLanguages);
		languages.findViewById(R.id.save_languages).performClick();
		assertFalse(preferences().contains("selected_languages"));
	}

	@Test
	public void languagesCloseWhenKeyboardIsNotDefaultAndOnBack() {
		ActivityController<LanguageSelectionActivity> controller = App.tapToOpen(openSettings(), R.id.languages_button, LanguageSelectionActivity.class);
		assertFalse(controller.get().isFinishing());
		// Our keyboard stays enabled, but another one becomes the default after the screen has
		// opened.
		App.setKeyboard(true, false);
		// Pausing and resuming makes the screen check the keyboard state again, and it finishes
		// itself.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());

		// openLanguages goes through launchMain again, which makes our keyboard the default once
		// more before these checks.
		LanguageSelectionActivity languages = openLanguages();
		languages.findViewById(R.id.main_settings_back).performClick();
		assertTrue(languages.isFinishing());
		languages = openLanguages();
		languages.onBackPressed();
		assertTrue(languages.isFinishing());
	}
}
