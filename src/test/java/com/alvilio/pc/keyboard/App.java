/*
 * Test helpers that set the keyboard's state as the system reports it, and that drive Main and the
 * screens it opens under Robolectric. setKeyboard fills the shadow input method manager's enabled
 * list and the secure default-input-method setting. launchMain calls it before it builds Main from
 * the package's launch intent, so Main sees that state from its first lifecycle call. tapToOpen
 * turns a click's recorded start request into a running activity.
 */
package com.alvilio.pc.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.alvilio.pc.keyboard.activities.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app as a person reaches it: the keyboard's state in the system, Main's launch, and taps that open a screen. */
public class App {
	public static final String PACKAGE = "com.alvilio.pc.keyboard";

	public static void setKeyboard(boolean enabled, boolean isDefault) {
		Context context = RuntimeEnvironment.getApplication();
		InputMethodInfo other = new InputMethodInfo("com.example.latin", "com.example.latin.LatinIME", "Latin", null);
		InputMethodInfo ours = new InputMethodInfo(PACKAGE, PACKAGE + ".Ime", "PC Keyboard", null);
		List<InputMethodInfo> enabledList = new ArrayList<InputMethodInfo>();
		// Another keyboard is always enabled, and it is the default whenever ours isn't, so the
		// enabled list is never empty.
		enabledList.add(other);
		if (enabled) {
			enabledList.add(ours);
		}
		shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(enabledList);
		// The default is stored as an input method id; with isDefault false, the other keyboard's
		// id is stored.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, (isDefault ? ours : other).getId());
	}

	public static ActivityController<Main> launchMain(boolean enabled, boolean isDefault) {
		setKeyboard(enabled, isDefault);
		Context context = RuntimeEnvironment.getApplication();
		// setup drives Main from creation until it is resumed and visible, so its views and first
		// checks are ready once this returns.
		return Robolectric.buildActivity(Main.class, context.getPackageManager().getLaunchIntentForPackage(PACKAGE)).setup();
	}

	/** Taps the view and starts the screen that the tap asks for, which must be of the given class. */
	public static <T extends Activity> ActivityController<T> tapToOpen(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		// Robolectric records start requests instead of launching them. This takes the next one
		// off that record, so each call uses up one request.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
