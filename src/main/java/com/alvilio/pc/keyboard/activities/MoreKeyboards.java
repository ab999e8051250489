/*
 * Loads the promotion list off the main thread with LatestAppsParser, then adds one tappable row
 * per app to appsList on the main thread, each row opening its market link. parseXML runs in
 * doInBackground. showApps reads the parser's public fields only after it has returned true. Any
 * exception leaves a single text message in the list instead.
 */
package com.alvilio.pc.keyboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.promotion.LatestAppsParser;

/** The promotion server's keyboards: the featured app first, then one row per app. */
public class MoreKeyboards extends Activity {
	LatestAppsParser parser;
	LinearLayout appsList;
	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_keyboards);
		appsList = (LinearLayout) findViewById(R.id.apps_list);
		imageLoader = ImageLoader.getInstance();
		// The shared loader is set up here, before any row calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		parser = new LatestAppsParser(this, 0);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					parser.parseXML(MoreKeyboards.this);
					return true;
				} catch (Exception e) {
					// Any exception, such as a server that can't be reached, becomes false, so the
					// failure shows as the message and the task does not crash.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean loaded) {
				if (loaded) {
					showApps();
				} else {
					TextView message = new TextView(MoreKeyboards.this);
					message.setText(R.string.more_keyboards_unavailable);
					appsList.addView(message);
				}
			}
		}.execute();
	}

	private void showApps() {
		// When the parser marks a featured app with 1, that app is added first, ahead of the list
		// rows.
		if (parser.oneAppExists == 1) {
			addApp(parser.onePromoGraphic, parser.oneTitle, parser.oneMarketLink);
		}
		// sizeOfLists bounds all three lists, which are read at the same index, so it must not
		// exceed the shortest of them.
		for (int i = 0; i < parser.sizeOfLists; i++) {
			addApp(parser.appIconLinks.get(i), parser.appTitles.get(i), parser.appMarketLinks.get(i));
		}
	}

	/**
	 * marketLink is final so the click listener can capture it; a tap starts ACTION_VIEW for that
	 * link.
	 */
	private void addApp(String imageLink, String title, final String marketLink) {
		// Inflated with appsList as parent but not attached, so the row takes its layout params
		// from the list and addView below attaches it.
		View row = getLayoutInflater().inflate(R.layout.more_keyboards_item, appsList, false);
		imageLoader.displayImage(imageLink, (ImageView) row.findViewById(R.id.app_image));
		((TextView) row.findViewById(R.id.app_title)).setText(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
			}
		});
		appsList.addView(row);
	}
}
