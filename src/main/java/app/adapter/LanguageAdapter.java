/*
 * Binds a list of Card rows to check boxes and writes each tick back into its card. A running
 * count is compared against the list size to tell the hosting screen whether every row is ticked,
 * but only when that screen implements ActivityCallbacks.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.callback.ActivityCallbacks;
import app.wordlist.Card;

/**
 * Languages with a checkbox each (the potpourri picker, the update dialog); a tick sets the row's
 * Card.selected. checkedCount follows the ticks, and the screen's select-all box is ticked exactly
 * when every row is.
 */
public class LanguageAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<Card> languages;
    /**
     * Must start equal to the number of cards already selected, because it is only moved by one
     * per tick and never recounted.
     */
    public int checkedCount;

    public LanguageAdapter(Context context, ArrayList<Card> languages, int checkedCount) {
        this.context = context;
        this.languages = languages;
        this.checkedCount = checkedCount;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Card getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return languages.get(position).number;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_language_check, parent, false);
        Card card = languages.get(position);
        CheckBox box = row.findViewById(R.id.cb_language);
        // A recycled box still carries the listener for the card it showed before. Clearing it
        // first keeps setChecked from firing that listener and changing another card and the
        // count.
        box.setOnCheckedChangeListener(null);
        box.setText(card.text);
        box.setChecked(Boolean.TRUE.equals(card.selected));
        box.setOnCheckedChangeListener((button, checked) -> {
            card.selected = checked;
            checkedCount += checked ? 1 : -1;
            // Example: with 5 languages and 4 ticked, one more tick makes checkedCount 5, equal to
            // the size, so setAllChecked(true) is sent; an untick then sends false.
            if (context instanceof ActivityCallbacks) {
                ((ActivityCallbacks) context).setAllChecked(checkedCount == languages.size());
            }
        });
        return row;
    }
}
