package com.alvilio.pc.keyboard;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilio.pc.keyboard.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (the README's start command, not a test): launches Main under Robolectric,
 * the Android host here, as the launcher does, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static final int[] OPTIONS = {R.id.enable_kb_layout, R.id.default_kb_layout, R.id.customize_kb_layout,
			R.id.instructions_layout, R.id.more_keyboards};

	@Test
	public void start() {
		// The keyboard is neither enabled nor default, so only the first option can be tapped.
		Main main = App.launchMain(false, false).get();
		System.out.println("PC Keyboard: Main");
		for (int option : OPTIONS) {
			ViewGroup layout = (ViewGroup) main.findViewById(option);
			// Each option layout must have its label TextView as its first child.
			System.out.println("  [" + (layout.isClickable() ? "can be tapped" : "can't be tapped") + "] "
					+ ((TextView) layout.getChildAt(0)).getText());
		}
		// Main shows its dialog after six seconds of loading; MainTest checks the same timing.
		ShadowLooper.idleMainLooper(6, SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("After the loading time, the dialog:");
		System.out.println("  " + ((TextView) dialog.findViewById(R.id.dialog_text_caption)).getText());
		System.out.println("  " + ((TextView) dialog.findViewById(R.id.dialog_text)).getText());
	}
}
