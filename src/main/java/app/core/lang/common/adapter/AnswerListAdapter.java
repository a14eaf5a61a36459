package app.core.lang.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer list of the picture score card. Each entry is one answered question, its fields
 * separated by "|": field 0 is the asked word, field 1 the answer, and the last field "true" when
 * the word's set has new words, which shows the new-word mark.
 */
public class AnswerListAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<String> details;
    public final HashMap<String, String> labels;

    public AnswerListAdapter(Context context, ArrayList<String> details, HashMap<String, String> labels) {
        this.context = context;
        this.details = details != null ? details : new ArrayList<String>();
        this.labels = labels;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_answer, parent, false);
        }
        String[] fields = details.get(position).split("\\|");
        ((TextView) row.findViewById(R.id.tv_question)).setText(fields[0]);
        ((TextView) row.findViewById(R.id.tv_answer)).setText(fields.length > 1 ? fields[1] : "");
        boolean newWord = "true".equals(fields[fields.length - 1]);
        row.findViewById(R.id.iv_new_word).setVisibility(newWord ? View.VISIBLE : View.GONE);
        return row;
    }
}
