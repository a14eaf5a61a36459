/*
 * Reuses the base row binding and only adds the new-word mark, which is decided by the last "|"
 * field of the entry.
 */
package app.core.lang.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.shared.lib.adapter.AnswersAdapter;

/**
 * Answer list of the picture score card: the score card's answer rows, where the last field
 * "true" (the word's set has new words) also shows the new-word mark.
 */
public class AnswerListAdapter extends AnswersAdapter {

    public AnswerListAdapter(Context context, ArrayList<String> details, HashMap<String, String> labels) {
        super(context, details, 0, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String[] fields = details.get(position).split("\\|");
        // The entry is split again here. "word|answer|true" shows the mark, while "word|answer"
        // checks its answer field instead and hides it.
        boolean newWord = "true".equals(fields[fields.length - 1]);
        // Visibility is set both ways because the row may be recycled from an entry that showed
        // the mark.
        row.findViewById(R.id.iv_new_word).setVisibility(newWord ? View.VISIBLE : View.GONE);
        return row;
    }
}
