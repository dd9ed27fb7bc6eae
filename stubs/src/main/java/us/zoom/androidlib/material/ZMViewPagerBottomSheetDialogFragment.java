// Stand-in for the maker's UI library (us.zoom.androidlib): a bottom-sheet dialog fragment whose
// content pages through a ViewPager. A bottom sheet drags by one scrolling view only, the first it
// finds; setupViewPager keeps that view on the page in sight, so each page scrolls its own list.
package us.zoom.androidlib.material;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ZMViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /** Scrolling views of pages out of sight whose nested scrolling this fragment turned off. */
    @NonNull
    private final List<View> turnedOff = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMViewPagerBottomSheetDialog(requireContext(), getTheme());
    }

    /** Makes the sheet follow the scrolling view of whichever page of viewPager is in sight. */
    public void setupViewPager(@NonNull final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        followCurrentPage(viewPager);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    followCurrentPage(viewPager);
                }
            }
        });
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                followCurrentPage(viewPager);
            }
        });
    }

    @Override
    public void onDestroyView() {
        turnedOff.clear();
        super.onDestroyView();
    }

    /**
     * The page in sight is the child whose left edge is nearest the pager's scroll position. Its
     * scrolling views keep nested scrolling, the other pages' lose it; then the sheet is laid out
     * again (the request goes up to the sheet), which makes its behaviour look up the scrolling view anew.
     */
    private void followCurrentPage(@NonNull ViewPager viewPager) {
        int count = viewPager.getChildCount();
        if (count == 0) {
            return;
        }
        View current = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View page = viewPager.getChildAt(i);
            int distance = Math.abs(page.getLeft() - viewPager.getScrollX());
            if (distance < best) {
                best = distance;
                current = page;
            }
        }
        for (View view : turnedOff) {
            ViewCompat.setNestedScrollingEnabled(view, true);
        }
        turnedOff.clear();
        for (int i = 0; i < count; i++) {
            View page = viewPager.getChildAt(i);
            if (page != current) {
                turnOffNestedScrolling(page);
            }
        }
        View content = getView();
        if (content != null) {
            content.requestLayout();
        }
    }

    private void turnOffNestedScrolling(@NonNull View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            ViewCompat.setNestedScrollingEnabled(view, false);
            turnedOff.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                turnOffNestedScrolling(group.getChildAt(i));
            }
        }
    }
}
