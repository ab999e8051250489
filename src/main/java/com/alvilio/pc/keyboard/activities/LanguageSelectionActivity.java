/*
 * Lets the user choose which keyboard languages are active, stored as a comma-separated string
 * under the "selected_languages" preference. onCreate cuts a two-letter code from each entry of
 * the languages_list_array resource and marks it checked in a public static map if the stored
 * string contains it. The list is shown through LanguageListRecyclerAdapter, and the static map
 * and counter are public, so other classes can read or change them while this screen is open. The
 * save button rebuilds the string from the map in resource order, writes it back and closes the
 * screen. Leaving goes through a WAMS interstitial, and onResume closes the screen when this
 * package's keyboard is not the system default.
 */
package com.alvilio.pc.keyboard.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.SharedPreferencesCompat;
import com.alvilio.pc.keyboard.adapters.LanguageListRecyclerAdapter;
import com.solverel.WAMS;
import com.solverel.WAMSActivity;
import com.solverel.manager.ProviderManager;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends WAMSActivity {
	/**
	 * Rebuilt on each save as codes each followed by a comma, e.g. "en,fr,", or null when nothing
	 * is checked.
	 */
	public static String checkedLanguages;
	/**
	 * Reset and recounted on every onCreate, so it matches the map only as first loaded.
	 */
	public static int numberOfSelectedLanguages = 0;
	ImageView backButton;
	RelativeLayout bannerLayout;
	RecyclerView languageListRecycler;
	LanguageListRecyclerAdapter languageAdapter;
    /**
     * Keys are the two-letter codes cut from the resource entries; a true value means that
     * language is checked.
     */
    public static HashMap<String,Boolean> checkedLanguagesArray;
    public static String selectedLanguagePref;
    String [] languageList;
	Button saveButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_selection);
		
		// The empty default means a first run starts with no language checked.
		selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(this).getString("selected_languages", "");
        languageList = this.getResources().getStringArray(R.array.languages_list_array);
        
        checkedLanguagesArray = new HashMap<String,Boolean>();
        numberOfSelectedLanguages = 0;
        //iterate through languages and add every language (abreviation) to the language HashMap as a key and true or false as a value (depending whether it is enabled or not)
        for (int i=0; i<languageList.length; i++) {
        	//.e.g. English(en) -> en is returned
	    	String lang = languageList[i].substring(languageList[i].length()-3, languageList[i].length()-1);
	    	boolean checked;
	    	// contains is a plain substring test on the stored string, so "fr" is found in
	    	// "en,fr,".
	    	if (selectedLanguagePref.contains(lang)) {
	    		checked = true;
	    	} else {
	    		checked = false;
	    	}
	    	checkedLanguagesArray.put(lang, checked);
	    	if (checked) {
	    		numberOfSelectedLanguages++;
	    	}
        }

		initializeViews();
		
	}
	
	private void initializeViews() {
		bannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		backButton=(ImageView) findViewById(R.id.main_settings_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When showInterstitial returns false no ad was shown, so the screen closes at
				// once; otherwise onInterstitialClose closes it once the OtherBack ad is
				// dismissed.
				if(!WAMS.getInstance().showInterstitial(LanguageSelectionActivity.this, getString(R.string.OtherBack), LanguageSelectionActivity.this))
					finish();
			}
		});
		
		//setup the languages' list view and Aadapter
		languageListRecycler = (RecyclerView) findViewById(R.id.languages_recycler_view);
		// The adapter gets the same resource array that the map keys were cut from, so row
		// positions line up with languageList indexes.
		languageAdapter = new LanguageListRecyclerAdapter(LanguageSelectionActivity.this, this.getResources().getStringArray(R.array.languages_list_array));
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		languageListRecycler.setAdapter(languageAdapter);
		// The list comes from a fixed resource array, so its size never changes while shown.
		languageListRecycler.setHasFixedSize(true);
		languageListRecycler.setLayoutManager(llm);
		languageListRecycler.setItemAnimator(new DefaultItemAnimator());
		
		//save button
		checkedLanguages="";
		saveButton = (Button) findViewById(R.id.save_languages);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        //build the String of selected languages - e.g. "en,fr,de," etc.
		        checkedLanguages="";
		        // Walks languageList by index rather than the map, so the saved order follows the
		        // resource order, not the order in which boxes were checked.
		        for(int i=0; i<checkedLanguagesArray.size();i++){
			    	//taking the abbreviation of the language from the String list of language e.g. English(en)
			    	String lang = languageList[i].substring(languageList[i].length()-3, languageList[i].length()-1);
			    	if(checkedLanguagesArray.get(lang)) {
			    		checkedLanguages += (lang + ",");
			    	}
			    }
		        //if no language is selected - set the checkedLanguages string to null
		        if(checkedLanguages.length()<1) checkedLanguages = null;
		        
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);
			    SharedPreferences.Editor editor = sp.edit();
			    editor.putString("selected_languages", checkedLanguages);
			    // The write is queued before finish, so the preference is already updated when the
			    // previous screen resumes.
			    SharedPreferencesCompat.apply(editor);
			    finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		if(!WAMS.getInstance().showInterstitial(this, getString(R.string.OtherBack), this))
			finish();
	}

	@Override
    public void onResume() {
		super.onResume();
		//If the users closes the activity and enter again without enabling keyboard
	    if (!isEnabled()) finish();
	}
	
	//////CHECK IF KEYBOARD IS ENABLED
	public boolean isEnabled() {
		// True only when the system default input method is one of the enabled methods and belongs
		// to this package; merely enabled is not enough.
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties=imm.getEnabledInputMethodList();
		boolean state=false; 
		final int N = mInputMethodProperties.size();
		for (int i=0; i<N; i++) {
			InputMethodInfo imi = mInputMethodProperties.get(i);
			if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (imi.getPackageName().equals(getPackageName())) {
					state=true;
				} else {
					state=false;
				}
			}
		}
		return state;
	}
	
	@Override
	public void onAppStartReady(boolean isReady) {}

	@Override
	public void onAppStartLoaded(int resultCode, ProviderManager provider) {}

	@Override
	public void onWAMSBannerReady(String actionID) {
		// A null banner leaves any banner already in the layout in place.
		View banner = WAMS.getInstance().addBanner(LanguageSelectionActivity.this, getString(R.string.Banner));
		if(banner!=null){
			bannerLayout.removeAllViews();
			bannerLayout.addView(banner);
		}
	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Only the OtherBack interstitial closes this screen; closing any other ad leaves it open.
		if(actionID.equalsIgnoreCase(getString(R.string.OtherBack)))
			finish();
	}

	@Override
	public void onAppStartAllFailed() {}
}
