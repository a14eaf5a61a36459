/*
 * Applies one fixed Typeface in both the measuring and the drawing pass, so text is laid out and
 * drawn with the same font. When the paint already asked for bold or italic that the given face
 * lacks, those styles are simulated instead of lost. The given typeface must not be null, since
 * its style is read on every pass.
 */
package app.turbo.play;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text in the given Typeface (e.g. a font loaded from assets).
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Both hooks are overridden; measuring alone would size the text in one font while drawing
        // used another.
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as NORMAL (0).
        int oldStyle = old == null ? 0 : old.getStyle();
        // Keeps only the styles the old face had and the new one lacks. For example, an old
        // BOLD_ITALIC (3) with a BOLD face (1) gives 2, ITALIC, so only the skew is applied.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right, like italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
