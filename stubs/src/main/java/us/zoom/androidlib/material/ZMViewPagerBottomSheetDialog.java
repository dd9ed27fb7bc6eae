// Stand-in for the maker's UI library (us.zoom.androidlib): a Material bottom-sheet dialog for
// content that pages (a ViewPager), with a settable peek height and a height it never exceeds.
package us.zoom.androidlib.material;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ZMViewPagerBottomSheetDialog extends BottomSheetDialog {
    /** Highest the sheet may be, in pixels; 0 sets no limit. */
    private int maxHeight;
    @Nullable
    private View limitedSheet;

    private final View.OnLayoutChangeListener heightLimiter = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            limitHeight(v);
        }
    };

    public ZMViewPagerBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /** Height of the sheet when it is collapsed, in pixels. */
    public void setPeekHeight(int peekHeight) {
        getBehavior().setPeekHeight(peekHeight);
    }

    /** Highest the sheet may be, in pixels; 0 sets no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = Math.max(0, maxHeight);
        if (limitedSheet != null) {
            limitHeight(limitedSheet);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && sheet != limitedSheet) {
            if (limitedSheet != null) {
                limitedSheet.removeOnLayoutChangeListener(heightLimiter);
            }
            limitedSheet = sheet;
            sheet.addOnLayoutChangeListener(heightLimiter);
            limitHeight(sheet);
        }
    }

    /** Caps the sheet at maxHeight; the change is posted, as it may come from within a layout pass. */
    private void limitHeight(@NonNull final View sheet) {
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        if (params == null || maxHeight <= 0) {
            return;
        }
        if (sheet.getHeight() > maxHeight || params.height > maxHeight) {
            sheet.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams current = sheet.getLayoutParams();
                    if (current != null && maxHeight > 0 && current.height != maxHeight) {
                        current.height = maxHeight;
                        sheet.setLayoutParams(current);
                    }
                }
            });
        }
    }
}
