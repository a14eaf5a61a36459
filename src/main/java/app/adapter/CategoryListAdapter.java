/*
 * Feeds a list view from a list of Entry rows. Recycled row views are reused, and each row gets
 * the entry's text and a drawable looked up by name at run time. The highlight follows the public
 * selectedPosition field, and a row only picks up a new value when it is redrawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

import app.wordlist.Entry;

/**
 * The category list of the home screens: image and name per row; the row at selectedPosition is
 * highlighted. The image is the drawable named by the category's image column, or a placeholder.
 */
public class CategoryListAdapter extends BaseAdapter {
    public final ArrayList<Entry> categories;
    public final Context context;
    public final boolean isParent;
    public final boolean isTablet;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public CategoryListAdapter(ArrayList<Entry> categories, Context context, boolean isParent, boolean isTablet) {
        // A null list is replaced by an empty one, so getCount reports 0 instead of failing.
        this.categories = categories != null ? categories : new ArrayList<Entry>();
        this.context = context;
        this.isParent = isParent;
        this.isTablet = isTablet;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Entry getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's index field, not its position in the list.
        return categories.get(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false);
        Entry entry = categories.get(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(entry.text);
        int image = entry.detail == null ? 0
                : context.getResources().getIdentifier(entry.detail.replaceAll("\\.[^.]*$", ""), "drawable", context.getPackageName());
        ((ImageView) row.findViewById(R.id.iv_image)).setImageResource(image != 0 ? image : R.drawable.category_placeholder);
        // Set on every bind so a recycled row that was highlighted loses the highlight.
        row.setBackgroundResource(position == selectedPosition ? R.color.selector : android.R.color.transparent);
        return row;
    }
}
