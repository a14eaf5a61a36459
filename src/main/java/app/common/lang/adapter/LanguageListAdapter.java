/*
 * Adapts a list of LevelInfo languages to a list view with recycled rows. Each row shows
 * translationName when set, otherwise name. The highlightSelected flag, fixed at construction,
 * decides whether a language's selected field colours its row.
 */
package app.common.lang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.wordlist.LevelInfo;

/**
 * Language names of the native-language prompt (the name in the base language when known).
 * With highlightSelected, rows whose language is selected are highlighted.
 */
public class LanguageListAdapter extends BaseAdapter {
    public final ArrayList<LevelInfo> languages;
    public final Context context;
    public final boolean highlightSelected;

    public LanguageListAdapter(ArrayList<LevelInfo> languages, Context context, boolean highlightSelected) {
        this.languages = languages;
        this.context = context;
        this.highlightSelected = highlightSelected;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public LevelInfo getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the languages' ids, so the id a list click reports is the language id.
        return languages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_language, parent, false);
        LevelInfo language = languages.get(position);
        ((TextView) row.findViewById(R.id.tv_language_name)).setText(
                language.translationName != null ? language.translationName : language.name);
        // Reset on every bind so a recycled row does not keep a highlight; without
        // highlightSelected no row is ever highlighted.
        row.setBackgroundResource(highlightSelected && language.selected ? R.color.selector : android.R.color.transparent);
        return row;
    }
}
