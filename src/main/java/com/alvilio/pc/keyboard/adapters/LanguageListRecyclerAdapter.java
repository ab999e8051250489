/*
 * Binds each language label to a checkbox row and keeps LanguageSelectionActivity's static
 * selection state in step with taps. A row reads its checked state from checkedLanguagesArray,
 * keyed by the two-letter code cut from the label. Each tap writes that code's new state back and
 * moves numberOfSelectedLanguages up or down by one.
 */
package com.alvilio.pc.keyboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.activities.LanguageSelectionActivity;

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ViewHolderLanguage> {
    Context context;
    String[] languages;

    public LanguageListRecyclerAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }

    public class ViewHolderLanguage extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox languageCheck;

        public ViewHolderLanguage(View itemView) {
            super(itemView);
            languageCheck = (CheckBox) itemView.findViewById(R.id.language_checkbox);
            // The listener is set once per holder, so it serves every position the holder is later
            // bound to.
            languageCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The checkbox has already toggled when this runs, so isChecked gives the new state:
            // checking adds one to the count and unchecking takes one away.
            boolean checked = languageCheck.isChecked();
            // The change goes straight into the activity's static fields; the adapter keeps no
            // copy of its own.
            LanguageSelectionActivity.checkedLanguagesArray.put(getLanguage(getPosition()), checked);
            LanguageSelectionActivity.numberOfSelectedLanguages += checked ? 1 : -1;
        }
    }

    //.e.g. English(en) -> en is returned
    private String getLanguage(int position) {
        // Takes the two characters just before the last one, so a label must end in a two-letter
        // code and a closing parenthesis. For "French(fr)", length 10, this is substring(7, 9),
        // which gives "fr". A label shorter than three characters throws.
        return languages[position].substring(languages[position].length() - 3, languages[position].length() - 1);
    }

    @Override
    public ViewHolderLanguage onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderLanguage(LayoutInflater.from(context).inflate(R.layout.language_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderLanguage holder, int position) {
        holder.languageCheck.setText(languages[position]);
        // The state comes from the shared array by language code, not from the holder, so a
        // recycled row shows the state of the language it is bound to now.
        holder.languageCheck.setChecked(LanguageSelectionActivity.checkedLanguagesArray.get(getLanguage(position)));
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }
}
