/*
 * Launches the app's launcher activity, or the class named by -Dstart.activity, under Robolectric
 * at a fixed phone configuration. It then follows up to five screens that each one starts. The
 * last screen is measured and drawn into a PNG under target, and its visible texts are printed, so
 * a screen can be inspected without a device.
 */
package com.seltavik.ld.lang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the launcher activity, or the activity named by
 * -Dstart.activity with extras from -Dstart.extras=key=value,key=value, follows the screens it
 * starts, lays the last one out at a phone size, writes target/screen.png and prints its texts.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        // An empty property means the launcher; otherwise the name must be a fully qualified
        // activity class of the app.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // A pair splits at its first '=', so "mode=a=b" gives key mode and value a=b. An empty
        // property, a pair without '=' and a pair starting with '=' are all skipped.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = launch(intent);
        for (int i = 0; i < 5; i++) {
            // Ten seconds of main-looper time lets delayed starts, such as a timer, fire before
            // the next started intent is read.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops when the screen started nothing, or started an intent with no explicit
            // component that launch could not resolve.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The decor view is laid out by hand at 1080×2340 pixels so that the drawing has a size.
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 2340;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // The target folder may not exist yet in the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
