/*
 * Turns a list of "|"-separated answer strings into list rows, splitting each string again on
 * every bind. The game and category values are kept in fields but not read here.
 */
package app.common.shared.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

/**
 * Answer list of the score card. Each entry is one answered question, its fields separated by
 * "|": field 0 is the asked word, field 1 the answer. A null list shows nothing.
 */
public class AnswersAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<String> details;
    public final int selGame;
    public final int selCategory;

    public AnswersAdapter(Context context, ArrayList<String> details, int selGame, int selCategory) {
        this.context = context;
        this.details = details != null ? details : new ArrayList<String>();
        this.selGame = selGame;
        this.selCategory = selCategory;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_answer, parent, false);
        }
        // split takes a regex, hence the escaped bar. Trailing empty fields are dropped, so
        // "word|" and "word" both give one field and an empty answer, while "word|answer|x" shows
        // the word and the answer.
        String[] fields = details.get(position).split("\\|");
        ((TextView) row.findViewById(R.id.tv_question)).setText(fields[0]);
        ((TextView) row.findViewById(R.id.tv_answer)).setText(fields.length > 1 ? fields[1] : "");
        return row;
    }
}
