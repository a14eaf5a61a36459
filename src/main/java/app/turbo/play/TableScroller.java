package app.turbo.play;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Vertical scroll view of the word table that reports every scroll change to its listener, so
 * the table can keep the scroller in step with its partner.
 */
public class TableScroller extends ScrollView {

    public interface Listener {
        void onScrollChanged(TableScroller scroller, int x, int y, int oldX, int oldY);
    }

    public Listener listener;

    public TableScroller(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
