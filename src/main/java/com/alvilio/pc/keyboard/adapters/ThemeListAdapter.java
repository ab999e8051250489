/*
 * Feeds a RecyclerView with six keyboard theme rows, preceded by one native ad row once the ad SDK
 * reports an ad ready. The constructor sets up the shared image loader and asks WAMS for a native
 * ad with this adapter as listener, and onWAMSNativeReady later stores the ad and refreshes the
 * list, which shifts every theme down one row. Because nativeAd decides the row count, view types,
 * click positions and selected-row arithmetic, each of these converts between adapter positions
 * and theme numbers the same way. Theme numbers are 1-based and match the drawables keyboard1 to
 * keyboard6.
 */
package com.alvilio.pc.keyboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alvilio.pc.keyboard.R;
import com.solverel.WAMS;
import com.solverel.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener {
Context context;
LayoutInflater inflater;
ImageLoaderConfiguration loaderConfiguration;
DisplayImageOptions loaderDisplayOptions;
ImageLoader imageLoader;
View nativeHolder;
/**
 * Static, so the listener passed to the most recently constructed adapter is the one every
 * ViewHolderTheme calls.
 */
private static ItemClickListener itemClickListener;
/**
 * 1-based theme number of the selected theme, compared with the row-derived theme number in
 * onBindViewHolder.
 */
int currentTheme;
/**
 * Null until onWAMSNativeReady runs; while set, row 0 is the ad and themes start at row 1.
 */
NativeAd nativeAd;

    private static final int VIEW_TYPE_AD = 0; // Native ad row
    private static final int VIEW_TYPE_THEME = 1; // Theme row


    public ThemeListAdapter(Context context, ItemClickListener cl, int currentTheme){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = cl;
        this.currentTheme = currentTheme;
        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();
        // Neither memory nor disk caching is enabled, so each bind loads the drawable again.
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
        // The process-wide ImageLoader singleton has to be initialised before it is fetched on the
        // next line.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // Asynchronous request: the ad arrives through onWAMSNativeReady, so the list first shows
        // the six themes alone.
        WAMS.getInstance().loadNative(this);
    }

    // Once a native ad is loaded it occupies the first row
    @Override
    public int getItemViewType(int position) {
        if(nativeAd != null) {
            if (position == 0) {
                return VIEW_TYPE_AD;
            }
        }
        return VIEW_TYPE_THEME;
    }

    public class ViewHolderTheme extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox themeCheck;
        LinearLayout holder;
        ImageView themeImage;

        public ViewHolderTheme(View itemView) {
            super(itemView);
            holder = (LinearLayout)itemView.findViewById(R.id.row_holder);
            themeCheck = (CheckBox)itemView.findViewById(R.id.row_checkbox);
            themeImage = (ImageView)itemView.findViewById(R.id.row_image);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports a 0-based theme index: with the ad row present, row 1 becomes 0 after
            // subtracting one, and without it the row already is the index.
            if(nativeAd == null) {
                itemClickListener.listViewClickListener(v, getPosition());
            } else{
                itemClickListener.listViewClickListener(v, getPosition() -1);
            }
        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {
            MediaView adImage;
        RelativeLayout adClick;
        RelativeLayout adChoise;
        TextView adTitle;
        TextView adButton;
        public ViewHolderAd(View itemView) {
            super(itemView);
            adClick = (RelativeLayout) itemView.findViewById(R.id.list_native_click);
            adTitle = (TextView) itemView.findViewById(R.id.list_native_title);
            adImage = (MediaView) itemView.findViewById(R.id.list_native_media);
            adButton = (TextView) itemView.findViewById(R.id.list_native_cta);
            adChoise = (RelativeLayout) itemView.findViewById(R.id.list_native_choise);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_AD:
                View sView = mInflater.inflate(R.layout.theme_native_ad, parent, false);
                viewHolder = new ViewHolderAd(sView);
                break;
            case VIEW_TYPE_THEME:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ViewHolderTheme(sView);
                break;

            default:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ViewHolderTheme(sView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.v("ADAPTER_TEST_POS", "pos: " + position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // nativeAd is non-null here because getItemViewType yields VIEW_TYPE_AD only while
                // it is set.
                viewHolderAd.adTitle.setText(nativeAd.getAdTitle());
                // A failing media bind is logged and skipped, so the title, button, click
                // registration and AdChoices view are still set up.
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                } catch (Exception e) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                }

                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());

                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(viewHolderAd.adImage);
                clickableViews.add(viewHolderAd.adButton);
                // Only the media view and the call-to-action button are registered as clickable,
                // inside the adClick container.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);

                View nativeChoiseView = new AdChoicesView(context, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clearing first keeps a rebound holder from stacking several AdChoices views.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }

                break;
            case VIEW_TYPE_THEME:

                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;
                // Turns the row into a 1-based theme number: without the ad, row 0 becomes theme
                // 1, and with the ad, row 1 already is theme 1.
                if(nativeAd == null){
                    position++;
                }
                // Looks up the drawable id for keyboardN at run time and hands it to the loader as
                // a drawable URI; for example, row 2 without the ad loads keyboard3.
                imageLoader.displayImage(
                        "drawable://" + context.getResources().getIdentifier(
                                "keyboard" + position, "drawable", context.getPackageName())
                        , viewHolderTheme.themeImage);

                if (position == currentTheme) {
                    viewHolderTheme.themeCheck.setChecked(true);
                } else {
                    viewHolderTheme.themeCheck.setChecked(false);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Six theme rows, plus one row for the ad once it is loaded.
        if(nativeAd == null) {
            Log.v("ADAPTER_TEST", "6");
            return 6;

        } else {
            Log.v("ADAPTER_TEST", "7");
            return 7;
        }
    }

    /**
     * bg is the 0-based theme index the click listener receives. The old row is notified before
     * currentTheme changes, so both the old and new rows rebind against the new value. For
     * example, with the ad shown and bg 2, currentTheme becomes 3 and row 3 is refreshed.
     */
    public void setSelectedTheme(int bg) {
        int firstThemeRow = nativeAd == null ? 0 : 1; // theme N is in row N - 1 + firstThemeRow
        notifyItemChanged(currentTheme - 1 + firstThemeRow);
        Log.v("THEME_TEST", "1 ct = " + currentTheme);
        currentTheme = bg + 1;
        Log.v("THEME_TEST", "2 ct = " + currentTheme);
        notifyItemChanged(currentTheme - 1 + firstThemeRow);
    }

    @Override
    public void onWAMSNativeReady(String s) {
        // The ad placement id comes from the string resource R.string.Native.
        nativeAd = WAMS.getInstance().getNativeAd(context, context.getString(R.string.Native));
        Log.v("NATIVE_TEST_RECYCLER", "onWAMSNativeReady");
        // A full refresh is needed because the item count grows to seven and every theme row moves
        // down by one.
        notifyDataSetChanged();
    }


    /**
     * Rebinds only row 0, which is the ad row while an ad is present.
     */
    public void loadNativeAd() {
        notifyItemChanged(0);
    }

    /**
     * position is the 0-based theme index, with the ad row already taken out.
     */
    public interface ItemClickListener {
        void listViewClickListener(View view, int position);
    }

}
