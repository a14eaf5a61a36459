/*
 * Shows ItemModel entries as a popup list under an anchor view and reports which one was tapped.
 * Items are collected with addItem and read only when show runs, which builds a new row per item
 * and sets it as the popup's content. Each row's click handler passes its position and id to
 * selectListener, if one is set, and then dismisses the popup. The constructor creates the
 * PopupWindow once, and every show call reuses it.
 */
package app.core.lang.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup picker: a list of items shown in a PopupWindow below an anchor view. A tap on an item
 * hands the adapter, the item's position and the item's id to selectListener and closes the
 * popup; closing it in any way calls dismissListener once the window registered this adapter as
 * its dismiss listener.
 */
public class ItemAdapter implements PopupWindow.OnDismissListener {

    /**
     * Values for the orientation argument. Show treats every value other than HORIZONTAL as
     * vertical, so an unknown number gives a vertical list.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface DismissListener {
        void onDismiss();
    }

    public interface SelectListener {
        void onItemSelected(ItemAdapter source, int position, int id);
    }

    public Context context;
    public int orientation;
    public List<ItemModel> items = new ArrayList<ItemModel>();
    public PopupWindow popup;
    public DismissListener dismissListener;
    public SelectListener selectListener;

    public ItemAdapter(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        // Because the window is focusable and outside-touchable, a tap outside the popup or the
        // back key closes it. WRAP_CONTENT sizes the window to its rows.
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    public void addItem(ItemModel item) {
        items.add(item);
    }

    /**
     * Builds one row per item and shows the popup below the anchor.
     */
    public void show(View anchor) {
        // A new layout replaces the previous content on every call, so items added after an
        // earlier show appear the next time.
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // This converts 12 dp to pixels. At density 2.0, pad is 24, so each row gets 24 px left
        // and right and 12 px above and below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ItemModel item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            // The listener runs before dismiss, while the popup is still open. With no
            // selectListener, a tap only closes the popup.
            row.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onItemSelected(ItemAdapter.this, position, item.id);
                }
                popup.dismiss();
            });
            list.addView(row);
        }
        popup.setContentView(list);
        popup.showAsDropDown(anchor);
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
