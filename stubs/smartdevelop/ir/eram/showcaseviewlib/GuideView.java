// Stand-in for the GuideView showcase library's smartdevelop.ir.eram.showcaseviewlib.GuideView,
// which is not served: a plain hint overlay, not placed at its target view. show() puts a
// translucent layer with the title over the activity; a tap on it dismisses it and tells the
// listener, handing it the target view.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {

    public interface GuideListener {
        void onDismiss(View view);
    }

    private boolean shown;
    private final View targetView;
    private final GuideListener listener;

    private GuideView(Context context, String title, View targetView, GuideListener listener) {
        super(context);
        this.targetView = targetView;
        this.listener = listener;
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        setClickable(true);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setBackgroundColor(Color.WHITE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            titleView.setPadding(pad, pad, pad, pad);
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Puts the overlay over the activity's content. */
    public void show() {
        Activity activity = activityOf(getContext());
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
    }

    /** Removes the overlay. */
    private void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(targetView);
        }
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private View targetView;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, title, targetView, listener);
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
