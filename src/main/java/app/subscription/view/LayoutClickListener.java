/*
 * Forwards clicks from any view it is attached to onto a fixed LinearLayout. That layout's own
 * click handling then runs as if the layout itself had been tapped.
 */
package app.subscription.view;

import android.view.View;
import android.widget.LinearLayout;

public class LayoutClickListener implements View.OnClickListener
{
    public final LinearLayout layout;
    public LayoutClickListener(SubscriptionViewModel viewModel, LinearLayout layout)
    {
        this.layout = layout;
    }

    public LayoutClickListener(LinearLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.performClick();
    }
}
