// Stand-in for the maker's UI library (us.zoom.androidlib): a one-line title that shrinks its text to fit.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Lowers its text size, step by step from the size it was given down to half of it, until the
 * text fits its width on one line; a longer text is then cut off at the view's ellipsis.
 */
public class ZMDynTextSizeTextView extends AppCompatTextView {

    private float maxTextSize;

    public ZMDynTextSizeTextView(@NonNull Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public ZMDynTextSizeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        fitText(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Picks the text size for a width. */
    private void fitText(int width) {
        if (maxTextSize <= 0) {
            return;
        }
        int avail = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        float size = maxTextSize;
        if (avail > 0 && text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(getPaint());
            float min = maxTextSize / 2;
            paint.setTextSize(size);
            while (size > min && paint.measureText(text, 0, text.length()) > avail) {
                size = Math.max(min, size - 1f);
                paint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
