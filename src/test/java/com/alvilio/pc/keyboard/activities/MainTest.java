/*
 * Tests Main's start screen under Robolectric. It covers which options can be tapped in each
 * keyboard state, the timed loading cover and the dialog after it, the enable and default flows,
 * the screens and dialogs the other options open, back and destroy, and how ad callbacks change
 * the screen. Each test starts from App.launchMain with the keyboard state it needs. Timed
 * behaviour is driven by moving the main looper's clock forward in fixed steps, and dialogs are
 * read from the latest one Robolectric recorded.
 */
package com.alvilio.pc.keyboard.activities;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilio.pc.keyboard.App;
import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.services.MyIntentService;
import com.facebook.ads.NativeAd;
import com.solverel.WAMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Checks the three steps in order: enable, choose default, customize. Every call here expects
	 * exactly one of them to be tappable.
	 */
	private static void assertTappable(Main main, boolean enable, boolean chooseDefault, boolean customize) {
		assertEquals(enable, main.findViewById(R.id.enable_kb_layout).isClickable());
		assertEquals(chooseDefault, main.findViewById(R.id.default_kb_layout).isClickable());
		assertEquals(customize, main.findViewById(R.id.customize_kb_layout).isClickable());
	}

	private static int loadingVisibility(Main main) {
		return main.findViewById(R.id.loading_holder).getVisibility();
	}

	/**
	 * Compares the caption by resource and the body by its full text, in the latest dialog, which
	 * must still be showing.
	 */
	private static void assertDialog(int caption, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(caption), ((TextView) dialog.findViewById(R.id.dialog_text_caption)).getText().toString());
		assertEquals(text, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
	}

	@Test
	public void startShowsLoadingAndOptionsFollowKeyboardState() {
		Main main = App.launchMain(false, false).get();
		assertEquals(View.VISIBLE, loadingVisibility(main));
		assertTappable(main, true, false, false);
		assertTappable(App.launchMain(true, false).get(), false, true, false);
		assertTappable(App.launchMain(true, true).get(), false, false, true);
	}

	@Test
	public void loadingEndsAfterSixSecondsWithIntroOrOneSecondAfterResume() {
		Main main = App.launchMain(false, false).get();
		// Loading ends at six seconds: it is still visible at 5900 ms and gone 100 ms later, and
		// the warning dialog naming the keyboard follows.
		ShadowLooper.idleMainLooper(5900, MILLISECONDS);
		assertEquals(View.VISIBLE, loadingVisibility(main));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertEquals(View.GONE, loadingVisibility(main));
		assertDialog(R.string.main_warning_caption, main.getString(R.string.main_warning_warning, main.getString(R.string.english_ime_name)));

		// In the second launch, 2000 ms pass, and then 10000 ms pass while paused without ending
		// the loading. After resume the cover is still there at 900 ms and gone at 1000 ms, so the
		// loading ends one second after resume and the four seconds left over are not run.
		ActivityController<Main> controller = App.launchMain(false, false);
		ShadowLooper.idleMainLooper(2000, MILLISECONDS);
		controller.pause();
		ShadowLooper.idleMainLooper(10000, MILLISECONDS);
		controller.resume();
		ShadowLooper.idleMainLooper(900, MILLISECONDS);
		assertEquals(View.VISIBLE, loadingVisibility(controller.get()));
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertEquals(View.GONE, loadingVisibility(controller.get()));
	}

	@Test
	public void enableOpensInputSettingsAndServiceBringsMainBackOnceEnabled() {
		ActivityController<Main> controller = App.launchMain(false, false);
		Main main = controller.get();
		// Tapping enable starts MyIntentService and opens the system input method settings; each
		// request is read from its own Robolectric record.
		main.findViewById(R.id.enable_kb_layout).performClick();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// Coming back through pause and resume must clear Main.EnableKeyboardRequest.
		controller.pause().resume();
		assertFalse("the EnableKbBack interstitial is asked for once back", Main.EnableKeyboardRequest);

		App.setKeyboard(true, false);
		// The service runs only after the keyboard is enabled, with the same intent, so its first
		// check succeeds. It starts Main from a non-activity context, which is why the start is
		// read from the application and must carry FLAG_ACTIVITY_NEW_TASK.
		Robolectric.buildIntentService(MyIntentService.class, service).create().handleIntent();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void chooseDefaultUpdatesOptionsWhenFocusComesBack() {
		Main main = App.launchMain(true, false).get();
		main.findViewById(R.id.default_kb_layout).performClick();
		App.setKeyboard(true, true);
		// The state changes while focus is away: losing focus leaves the old options, and only
		// regaining focus moves the tappable step to customize.
		main.onWindowFocusChanged(false);
		assertTappable(main, false, true, false);
		main.onWindowFocusChanged(true);
		assertTappable(main, false, false, true);
	}

	@Test
	public void instructionsShowTutorial() {
		Main main = App.launchMain(true, true).get();
		main.findViewById(R.id.instructions_layout).performClick();
		String ime = main.getString(R.string.english_ime_name);
		// The tutorial text takes the keyboard name twice.
		assertDialog(R.string.main_tutorial_caption, main.getString(R.string.main_tutorial_text_1, ime, ime));
	}

	@Test
	public void customizeAndMoreKeyboardsOpenTheirScreens() {
		Main main = App.launchMain(true, true).get();
		main.findViewById(R.id.customize_kb_layout).performClick();
		assertEquals(MainSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.more_keyboards).performClick();
		assertEquals(MoreKeyboards.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesMainAndDestroySavesFirstTime() {
		ActivityController<Main> controller = App.launchMain(true, true);
		// Set to true beforehand, so the check after destroy shows that destroy reset it.
		MainSettingsActivity.rateShown = true;
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// Back only marks Main as finishing, so pause, stop and destroy are driven by hand;
		// destroy must store FIRST_TIME_SP as false.
		controller.pause().stop().destroy();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("FIRST_TIME_SP", true));
		assertFalse(MainSettingsActivity.rateShown);
	}

	@Test
	public void adsShowInTheirHoldersAndInterstitialCloseActs() {
		Main main = App.launchMain(false, false).get();
		ViewGroup nativeHolder = (ViewGroup) main.findViewById(R.id.native_ad_holder);
		// A native ad's text is kept whole up to 20 characters and its button text up to 25.
		// Longer text is cut to 17 or 22 characters plus three dots: the 21-character title
		// becomes "Twenty-one charac...".
		WAMS.getInstance().setNativeAd(new NativeAd("ad1", "Twenty characters ok", "Twenty-five characters ok", ""));
		assertEquals(View.VISIBLE, nativeHolder.getVisibility());
		assertEquals("Twenty characters ok", ((TextView) nativeHolder.findViewById(R.id.native_ad_text)).getText().toString());
		assertEquals("Twenty-five characters ok", ((TextView) nativeHolder.findViewById(R.id.native_ad_button)).getText().toString());
		WAMS.getInstance().setNativeAd(new NativeAd("ad2", "Twenty-one characters", "Twenty-six characters long", ""));
		assertEquals("Twenty-one charac...", ((TextView) nativeHolder.findViewById(R.id.native_ad_text)).getText().toString());
		assertEquals("Twenty-six characters ...", ((TextView) nativeHolder.findViewById(R.id.native_ad_button)).getText().toString());

		// A banner-ready callback for the Banner placement adds one view to the ad container.
		main.onWAMSBannerReady(main.getString(R.string.Banner));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildCount());

		// Closing the Start interstitial ends loading and keeps Main open; closing the Exit one
		// finishes Main.
		main.onInterstitialClose(main.getString(R.string.Start));
		assertEquals(View.GONE, loadingVisibility(main));
		assertFalse(main.isFinishing());
		main.onInterstitialClose(main.getString(R.string.Exit));
		assertTrue(main.isFinishing());
	}
}
