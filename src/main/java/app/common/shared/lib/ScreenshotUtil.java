/*
 * Static helpers for sharing a screen as an image. takeScreenshot renders the current window into
 * a bitmap and saveJpeg writes a bitmap to a file, so callers chain the two.
 */
package app.common.shared.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of a screen, used by the score cards to share a result as an image.
 */
public class ScreenshotUtil {

    /**
     * Draws the window's root view into a new bitmap of the same size.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out gives a 1×1 bitmap
        // instead of an exception.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG file at the given path. A write failure is only printed.
     */
    public static void saveJpeg(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 90 of 100; try-with-resources closes the stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
