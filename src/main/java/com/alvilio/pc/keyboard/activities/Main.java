/*
 * Main setup screen that walks the user through three stepwise options: enable the keyboard in
 * system settings, pick it as the default input method, then open its settings.
 * checkIfEnabledAndDefaultKB reads the system input method state and enableOrDisableOptions turns
 * it into which buttons are clickable. It runs on create, on resume, and after the input method
 * picker closes, which mState detects through two window focus changes. At startup a loading
 * overlay stays up until a WAMS start interstitial arrives or a six-second timer runs out; if the
 * user leaves and returns during that time, a one-second timer takes over. WAMS callbacks fill the
 * banner and native ad holders and decide when back or exit ads close the screen.
 */
package com.alvilio.pc.keyboard.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.SharedPreferencesCompat;
import com.alvilio.pc.keyboard.helpers.CountDownTimer;
import com.alvilio.pc.keyboard.services.MyIntentService;
import com.solverel.WAMS;
import com.solverel.WAMSActivity;
import com.solverel.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class Main extends WAMSActivity implements View.OnClickListener {

	
	//COUNT DOWN TIMER
	CountDownTimer mCountDownTimerSecond = null;
	/**
	 * True while the startup overlay phase is live; cleared when a start ad is shown or either
	 * timer finishes.
	 */
	boolean showAppStart = true;
	/**
	 * Set once onPause has paused the startup timer, so onResume knows to resume it or swap it for
	 * the short timer.
	 */
	boolean resumeCounter = false;
	/**
	 * Lets onAppStartLoaded show a start ad only while this screen is in front.
	 */
	boolean inFocus = true;
	/** The imageLoader (UNIVERSAL IMAGE LOADER) **/
	ImageLoader imageLoader;
	
	@Override
	protected void onPause() {
		super.onPause();
		inFocus = false;
		if (mCountDownTimer !=null){
			// Pausing keeps the six-second countdown from expiring and showing the intro dialog
			// while the screen is hidden.
			mCountDownTimer.pause();
			resumeCounter = true;
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		initializeViews();
		// WAMS gets this activity as its listener, so its ad callbacks below arrive here.
		WAMS.getInstance().init(Main.this, this, this);
		WAMS.getInstance().setShowLog(true);
		// Add FB Test devices
		ArrayList<String> testDevices = new ArrayList<String>();
		testDevices.add("c45a1ae91390dd111b66d38b67fdcd14");
		testDevices.add("027641444cf9dc245e50d31990c2108c");
		AdSettings.addTestDevices(testDevices);
		initializeVariables();
		// Button states are set before the loading overlay starts, so they are already right when
		// it hides.
		checkIfEnabledAndDefaultKB();
		initImageLoader();
		this.mState = NONE;
		initLoading();	
	}
	
	private void initImageLoader(){
		// RGB_565 uses two bytes per pixel instead of four, and the weak memory cache lets the
		// garbage collector reclaim cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build(); // define any other option if needed
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)
		.memoryCache(new WeakMemoryCache()); // and any other configuration if needed
		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	private void initLoading(){
		showAppStart = true;
		loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		
		// Six seconds with one-second ticks: if no start ad took over, the overlay hides, and the
		// intro dialog appears only when the keyboard is not enabled and the overlay was still
		// showing.
		mCountDownTimer = new CountDownTimer(6000, 1000) {
			 public void onTick(long millisUntilFinished){}
			 public void onFinish() {
				 avi.hide();
				 if (!isEnabledKB && loadingHolder.getVisibility() == View.VISIBLE) {
					 showAlertDialog(DIALOG_INTRO);
				 }
				 loadingHolder.setVisibility(View.GONE);
				 showAppStart = false;
			 }
		  }.start();
		  
		// Not started here; onResume starts it after a return during loading, then after one
		// second shows a start ad stored by onAppStartLoaded or hides the overlay.
		mCountDownTimerSecond = new CountDownTimer(1000, 1000) {
			 public void onTick(long millisUntilFinished){}
			 public void onFinish() {
				 avi.hide();
				 // mProviderManager is set only when a start ad loaded while it could not be
				 // shown, i.e. the screen was out of focus or loading was over.
				 if (mProviderManager!=null)
					 WAMS.getInstance().showInterstitialAtStart(Main.this, Main.this, mProviderManager);
				 else
					 loadingHolder.setVisibility(View.GONE);
				 showAppStart = false;
			 }
		};
	}
	
	private void initializeViews() {
		bannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
		enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);
		enableKB.setOnClickListener(this);		
		defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);
		defaultKB.setOnClickListener(this);		
		settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);
		settingsKB.setOnClickListener(this);		
		infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);
		infoKB.setOnClickListener(this);
		
		enableKBtext = (TextView) findViewById(R.id.enable_kb_text);
		defaultKBtext = (TextView) findViewById(R.id.default_kb_text);
		settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);
		
		moreKB = (RelativeLayout) findViewById(R.id.more_keyboards);
		moreKB.setOnClickListener(this);
	}
	
	RelativeLayout nativeAdHolder;
	RelativeLayout bannerLayout;
	RelativeLayout loadingHolder;
	RelativeLayout defaultKB;
	RelativeLayout settingsKB;
	RelativeLayout enableKB;
	RelativeLayout infoKB;
	TextView enableKBtext;
	TextView defaultKBtext;
	TextView settingsKBtext;
	RelativeLayout moreKB;
	private boolean isEnabledKB;
	private boolean isDefaultKB;
	CountDownTimer mCountDownTimer;
	AVLoadingIndicatorView avi;
	private static final int DIALOG_INTRO = 0;
	private static final int DIALOG_INFO = 1;
	NativeAd nativeAd;
	ProviderManager mProviderManager;
	
	private void initializeVariables() {
		isEnabledKB = false;	
		isDefaultKB = false;		
	}
	
	/**
	 * Builds a title-less dialog on a transparent background; DIALOG_INTRO shows the enable
	 * warning, DIALOG_INFO the tutorial, and the button only dismisses it.
	 */
	private void showAlertDialog(int dialogId) {
		final Dialog alertDialog = new Dialog(Main.this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.setContentView(R.layout.dialog_layout);
		final TextView dialogCaption = (TextView) alertDialog.findViewById(R.id.dialog_text_caption);
		final TextView dialogText = (TextView) alertDialog.findViewById(R.id.dialog_text);
		
		if (dialogId == DIALOG_INTRO) {
			dialogCaption.setText(getString(R.string.main_warning_caption));
			dialogText.setText(getString(R.string.main_warning_warning, getString(R.string.english_ime_name)));
		} else if (dialogId == DIALOG_INFO) {
			dialogCaption.setText(getString(R.string.main_tutorial_caption));
			dialogText.setText(getString(R.string.main_tutorial_text_1, getString(R.string.english_ime_name), getString(R.string.english_ime_name)));
		} 
		Button dialogButton = (Button) alertDialog.findViewById(R.id.dialog_button);
		dialogButton.setBackgroundResource(R.drawable.dugme_ok_click);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	
	/**
	 * Unlocks one step at a time, e.g. enabled but not default: the enable button is marked done
	 * and unclickable, the default button becomes clickable, and customize stays greyed out.
	 */
	private void enableOrDisableOptions() {
		if (isEnabledKB) {
			enableKB.setClickable(false);
			enableKB.setBackgroundResource(R.drawable.dugme_ok);
			if (isDefaultKB) {
				defaultKB.setClickable(false);
				defaultKB.setBackgroundResource(R.drawable.dugme_ok);
				settingsKB.setClickable(true);
				settingsKB.setBackgroundResource(R.drawable.dugme_normal_click);
			} else {
				defaultKB.setClickable(true);
				defaultKB.setBackgroundResource(R.drawable.dugme_normal_click);
				settingsKB.setClickable(false);
				settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
			}
		} else {
			enableKB.setClickable(true);
			enableKB.setBackgroundResource(R.drawable.dugme_normal_click);
			defaultKB.setClickable(false);
			defaultKB.setBackgroundResource(R.drawable.dugme_no_press);
			settingsKB.setClickable(false);
			settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enable_kb_layout:
				// Static flag so that onResume, when the user returns from system settings, shows
				// the EnableKbBack interstitial exactly once.
				EnableKeyboardRequest = true;
				Intent serviceIntent = new Intent(Main.this, MyIntentService.class);
			    startService(serviceIntent);
				Intent actionInputIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				startActivity(actionInputIntent);
				break;
				
			case R.id.default_kb_layout:
				InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if ( imeManager != null ) {
					imeManager.showInputMethodPicker();
					// The picker is a system dialog; marking PICKING lets onWindowFocusChanged
					// spot the moment it closes.
					mState = PICKING;
				} else {
					Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
				}
				// This check runs while the picker is still open and sees the old default, so the
				// real recheck happens in onWindowFocusChanged.
				checkIfEnabledAndDefaultKB();
				break;
			case R.id.customize_kb_layout:
				Intent i = new Intent(Main.this, MainSettingsActivity.class);
				startActivity(i);
				break;
			case R.id.more_keyboards:
				Intent intent = new Intent(this, MoreKeyboards.class);
				startActivity(intent);
				break;
			case R.id.instructions_layout:
				showAlertDialog(DIALOG_INFO);
				break;
		}
	}
	
	/**
	 * Called when the window focus changes.
	 * 
	 * In this method, the activity knows firstly picking the input method, and then chosen.
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 * @param hasFocus Indicate if the window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Opening the picker takes focus away (PICKING becomes CHOSEN); closing it returns focus,
		// which triggers the recheck and resets to NONE.
		if(mState == PICKING) {
			mState = CHOSEN;
		} else if(mState == CHOSEN) {
			checkIfEnabledAndDefaultKB();
			mState = NONE;
		}
	}
	/**
	 * isEnabledKB turns true when any enabled input method belongs to this package; isDefaultKB
	 * only when that method is also the system default.
	 */
	private void checkIfEnabledAndDefaultKB() {

		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties=imm.getEnabledInputMethodList();
		isEnabledKB = false;
		isDefaultKB = false;
			
		final int N = mInputMethodProperties.size();
		for (int i=0; i<N; i++) {
			InputMethodInfo imi = mInputMethodProperties.get(i);

			if (imi.getPackageName().equals(getPackageName())) {
				isEnabledKB = true;
			}
			if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {	
				if (imi.getPackageName().equals(getPackageName())) {
					isDefaultKB = true;
				} else {
					isDefaultKB = false;
				}
			}
		}
		enableOrDisableOptions();
	}
	
	@Override
    public void onBackPressed() {
		// With no exit ad shown, WAMS is finished and the screen closes right away; otherwise
		// onInterstitialClose does it when the Exit ad closes.
		if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Exit), this)){
			WAMS.getInstance().finish();
			finish();
		}
	}
	
	
	@Override
    public void onResume() {
		super.onResume();
		inFocus = true;
		// Returning while startup is still live drops the six-second timer and gives one second to
		// show a stored start ad.
		if (showAppStart && resumeCounter){
			mCountDownTimer.cancel();
			mCountDownTimerSecond.start();
		}
		 else if (mCountDownTimer !=null && resumeCounter)
			mCountDownTimer.resume();
		// Rebuilds the native ad view on each resume when an ad was already received.
		createNativeAd(nativeAd);
		checkIfEnabledAndDefaultKB();
		if (EnableKeyboardRequest){
			EnableKeyboardRequest = false;
			WAMS.getInstance().showInterstitial(this, getString(R.string.EnableKbBack), this);
		}
	}
	
	@Override
    public void onDestroy() {
		// Resets MainSettingsActivity's static flag and stores FIRST_TIME_SP as false before WAMS
		// is finished.
		MainSettingsActivity.rateShown = false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean("FIRST_TIME_SP", false);
	    SharedPreferencesCompat.apply(editor);
		WAMS.getInstance().finish();
        WAMS.getInstance().setShowLog(true);
		super.onDestroy();
	}
	
	@Override
	public void onAppStartReady(boolean isReady) {
		if (isReady){
			WAMS.getInstance().loadInterstitialAtStart(this, this);
		}
	}

	@Override
	public void onAppStartLoaded(int resultCode, ProviderManager provider) {
		// Shown at once only while loading is live and the screen has focus; otherwise the
		// provider is kept for the one-second timer.
		if (showAppStart && inFocus){
			avi.hide();
			WAMS.getInstance().showInterstitialAtStart(this, this, provider);

			mCountDownTimer.cancel();
			showAppStart=false;
		}
		else{
			mProviderManager = provider;
		}
	}
	
	@Override
	public void onAppStartAllFailed() {}
	
	@Override
	public void onWAMSBannerReady(String actionID) {
		View banner = WAMS.getInstance().addBanner(Main.this, getString(R.string.Banner));
		if(banner!=null){
			bannerLayout.removeAllViews();
			bannerLayout.addView(banner);
		}
	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Closing the start ad removes the loading overlay; closing the exit ad finishes WAMS and
		// the screen.
		if(actionID.equalsIgnoreCase(getString(R.string.Start))){
			loadingHolder.setVisibility(View.GONE);
		}else if(actionID.equalsIgnoreCase(getString(R.string.Exit))){
			WAMS.getInstance().finish();
			finish();
		}
	}
	
	@Override
	public void onInterstitialShow(String actionID){    
	    Log.v("AD_TEST", "int shown: "+actionID);
	}
	
	@Override
	public void onWAMSReady(boolean ready) {
	}
	
	@Override
	public void onWAMSNativeReady(String actionID) {
		// The ad is kept in a field so onResume can rebuild its view later.
		nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
		Log.v("NATIVE_ID_TEST", "1. id: "+nativeAd.getId());
		createNativeAd(nativeAd);
	}
	public static boolean EnableKeyboardRequest = false;
	/** The state of choosing input method */
	private int mState;
	//Just to emphasis the state is NONE, or has been PICKING, or has been CHOSEN after launching.
	private static final int NONE = 0;
	private static final int PICKING = 1;
	private static final int CHOSEN = 2;
	
	/**
	 * Does nothing but log when no ad has arrived or the holder view is missing.
	 */
	private void createNativeAd(NativeAd nativeAd){		
		if(nativeAd!=null && nativeAdHolder!=null){
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout nativeContainer = (RelativeLayout) inflater.inflate(R.layout.native_ad_view, null);
			
			//ICON
			ImageView nativeIcon = (ImageView) nativeContainer.findViewById(R.id.native_ad_icon);
			try{
				imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);	
			}catch(Exception e){
				Log.e("NATIVE_TEST","Can not load ad icon for error: "+e.toString());
			}		
			//TEXT
			TextView nativeText = (TextView) nativeContainer.findViewById(R.id.native_ad_text);
			String titleText = nativeAd.getAdTitle();
			// Titles over 20 characters become 17 characters plus "...", e.g. a 30-character title
			// shows as 20.
			if(titleText.length()>20){
				titleText = titleText.substring(0,17)+"...";
			}
			nativeText.setText(titleText);
			
			//BUTTON
			TextView nativeButton = (TextView) nativeContainer.findViewById(R.id.native_ad_button);
			String buttonText = nativeAd.getAdCallToAction();
			// Call-to-action text over 25 characters becomes 22 plus "...", keeping it at 25.
			if(buttonText.length()>25){
				buttonText = buttonText.substring(0,22)+"...";
			}
			nativeButton.setText(buttonText);
			
			//CLICK
			List<View> viewsForClick = new ArrayList<View>();
			viewsForClick.add(nativeButton);
			viewsForClick.add(nativeIcon);
			// Only the button and the icon respond to clicks, registered against the holder.
			nativeAd.registerViewForInteraction(nativeAdHolder, viewsForClick);
						
			View nativeChoiseView = new AdChoicesView(this, nativeAd, true);
			RelativeLayout chView = (RelativeLayout) nativeContainer.findViewById(R.id.native_ad_choise_view);
			if(nativeChoiseView!=null){
				chView.removeAllViews();
				chView.addView(nativeChoiseView);
			}
			// Old content is cleared so repeated calls from onResume and the ad callback do not
			// stack views.
			nativeAdHolder.removeAllViews();
			nativeAdHolder.setVisibility(View.VISIBLE);
			nativeAdHolder.addView(nativeContainer);
		}
		else{
			Log.v("NATIVE_TEST", "object NOT received");
		}
	}
}
