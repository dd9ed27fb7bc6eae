// Stand-in for the maker's UI library (us.zoom.androidlib): a one-line name with a tag kept visible.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a name inside a tag format string (for example "%1$s (Deactivated)"). When the whole does
 * not fit on the view's single line, the name is shortened with an ellipsis so that the tag still
 * shows in full.
 */
public class ZMEllipsisTextView extends AppCompatTextView {

    @Nullable
    private String ellipsisSource;
    private int tagResId;
    private boolean applying;

    public ZMEllipsisTextView(@NonNull Context context) {
        super(context);
    }

    public ZMEllipsisTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text inside the tag string tagResId (a format with one %s); 0 shows the text alone.
     */
    public void setEllipsisText(@Nullable String text, int tagResId) {
        applyText(text == null ? "" : text, tagResId);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            ellipsisSource = null;
        }
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ellipsisSource != null && w != oldw) {
            final String source = ellipsisSource;
            final int tag = tagResId;
            post(new Runnable() {
                @Override
                public void run() {
                    if (source.equals(ellipsisSource) && tag == tagResId) {
                        applyText(source, tag);
                    }
                }
            });
        }
    }

    private void applyText(@NonNull String text, int tag) {
        CharSequence shown;
        if (tag == 0) {
            shown = text;
        } else {
            String full = getResources().getString(tag, text);
            int avail = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            TextPaint paint = getPaint();
            if (avail <= 0 || getMaxLines() > 1 || paint.measureText(full) <= avail) {
                shown = full;
            } else {
                float tagWidth = paint.measureText(getResources().getString(tag, ""));
                CharSequence name = TextUtils.ellipsize(text, paint, Math.max(0f, avail - tagWidth),
                        TextUtils.TruncateAt.END);
                shown = getResources().getString(tag, name);
            }
        }
        applying = true;
        try {
            setText(shown);
        } finally {
            applying = false;
        }
        ellipsisSource = text;
        tagResId = tag;
    }
}
