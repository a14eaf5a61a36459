/*
 * Forwards each horizontal scroll change to one optional listener, after the base view has applied
 * it. It passes itself as the source, so one listener can tell several panels apart.
 */
package app.turbo.play;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the word table that reports every scroll change to its listener, so
 * the table can keep the panel scrolled in step with its partner.
 */
public class ScrollPanel extends HorizontalScrollView {

    public interface Listener {
        void onScrollChanged(ScrollPanel panel, int x, int y, int oldX, int oldY);
    }

    /**
     * When null, scrolling works but is not reported.
     */
    public Listener listener;

    public ScrollPanel(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Calling super first keeps the base view's own scroll handling before the listener
        // reacts.
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
