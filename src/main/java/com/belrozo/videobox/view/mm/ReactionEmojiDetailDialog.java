/*
 * Shows a message's emoji reactions in a bottom sheet whose tabs and pages come from
 * ReactionEmojiPagerAdapter. The dialog is created through Builder, which copies the message, the
 * selected tab key and the height settings into a private constructor. showDialog replaces any
 * instance already shown under the same tag. The sheet's height grows with the largest single
 * reaction count, and picking a tab switches the page without animation. Because its data lives
 * only in fields, an instance the framework recreates has no message to show.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import us.zoom.androidlib.material.ZMViewPagerBottomSheetDialog;
import us.zoom.androidlib.material.ZMViewPagerBottomSheetDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.videomeetings.R;

public final class ReactionEmojiDetailDialog extends ZMViewPagerBottomSheetDialogFragment implements TabLayout.BaseOnTabSelectedListener {
    /**
     * Tag used both to find and remove an earlier instance and to show the new one.
     */
    private static final String DIALOG_TAG = "ReactionEmojiDetailDialog";

    private Context context;
    /**
     * A value of 0 for peekHeight or maxHeight means the display-based default from onCreateDialog
     * is used.
     */
    private int peekHeight = 0;
    private int maxHeight = 0;

    /**
     * Number of pages kept alive on each side of the current one. A builder value of 0 keeps the
     * default of 5.
     */
    private int offscreenPageLimit = 5;
    private Boolean cancelable;
    private TabLayout tabLayout;
    private ZMViewPager viewPager;

    private ReactionEmojiPagerAdapter pagerAdapter;

    private MMMessageItem reactionEmojiData;

    private String selectedTabKey;

    public ReactionEmojiDetailDialog() {

    }

    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ZMViewPagerBottomSheetDialog zMViewPagerBottomSheetDialog = new ZMViewPagerBottomSheetDialog(requireContext(), R.style.SheetDialog);
        float heightRation = 0.33f;
        float maxHeightRation = 0.5f;
        // For example, a largest count of 4 picks 0.45 and 0.6, so on a 2000 px display the peek
        // height is 900 and the max height 1200. Counts of 5 or more use 0.6 and 0.7, and counts
        // below 3 use 0.33 and 0.5.
        if (getMaxReactionCount() >= 5) {
            heightRation = 0.6f;
            maxHeightRation = 0.7f;
        } else if (getMaxReactionCount() >= 3) {
            heightRation = 0.45f;
            maxHeightRation = 0.6f;
        }
        // The fragment's own context builds the dialog and gives the display size; when it is null
        // the sheet keeps its own default heights.
        if (getContext() != null) {
            int peekHeightDefault = (int) (ZmUIUtils.getDisplayHeight(getContext()) * heightRation);
            int maxHeightDefault = (int) (ZmUIUtils.getDisplayHeight(getContext()) * maxHeightRation);
            // Nonzero heights from the builder take precedence over the ratios.
            zMViewPagerBottomSheetDialog.setPeekHeight(this.peekHeight == 0 ? peekHeightDefault : this.peekHeight);
            zMViewPagerBottomSheetDialog.setMaxHeight(this.maxHeight == 0 ? maxHeightDefault : this.maxHeight);
        }
        return zMViewPagerBottomSheetDialog;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setPeekAndMaxHeight(int peekHeight, int maxHeight) {
        this.peekHeight = peekHeight;
        this.maxHeight = maxHeight;
    }

    private void setOffscreenPageLimit(int limit) {
        // Zero is ignored, keeping the current limit.
        if (limit == 0) {
            return;
        }
        this.offscreenPageLimit = limit;
    }

    private void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    private void setReactionEmojiData(MMMessageItem mmMessageItem) {
        this.reactionEmojiData = mmMessageItem;
    }

    private void setSelectedTabKey(String key) {
        this.selectedTabKey = key;
    }

    /**
     * Copies the builder's settings. An offscreen limit of 0 means none was set, so the default
     * stays.
     */
    private ReactionEmojiDetailDialog(Builder builder) {
        this.peekHeight = builder.peekHeight;
        this.maxHeight = builder.maxHeight;
        this.reactionEmojiData = builder.reactionEmojiData;
        this.selectedTabKey = builder.selectedTabKey;


        this.context = builder.context;
        if (builder.offscreenPageLimit != 0) {
            this.offscreenPageLimit = builder.offscreenPageLimit;
        }

        this.cancelable = builder.cancelable;
    }

    private static ReactionEmojiDetailDialog fromBuilder(Builder builder) {
        return new ReactionEmojiDetailDialog(builder);
    }

    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_reaction_emoji_detail_dialog, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager places the pages inside this dialog's own fragment hierarchy.
        pagerAdapter = new ReactionEmojiPagerAdapter(requireContext(), getChildFragmentManager());
        pagerAdapter.setReactionEmojiData(reactionEmojiData);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        // The start page comes from the adapter's position for the selected key. It is set before
        // the tabs are linked to the pager.
        viewPager.setCurrentItem(pagerAdapter.getPositionByKey(selectedTabKey));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setupViewPager(viewPager);

        // content description
        int count = pagerAdapter.getCount();
        // Each tab takes the adapter's description at the same index. Missing tabs and empty
        // descriptions are skipped, so those tabs keep their default.
        for (int i = 0; i < count; ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            String content = pagerAdapter.getTabContentDescription(i);
            if (ZmStringUtils.isEmptyOrNull(content)) {
                continue;
            }
            tab.setContentDescription(content);
        }
        return view;
    }

    /**
     * Collects the settings for a new dialog. Only the cancelable flag, the message, the tab key
     * and showDialog are reachable from outside this class.
     */
    public static final class Builder {

        private Context context;
        private int peekHeight = 0;
        private int maxHeight = 0;
        private int offscreenPageLimit;
        private Boolean cancelable;

        private MMMessageItem reactionEmojiData;

        private String selectedTabKey;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        private Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        private Builder setOffscreenPageLimit(int offscreenPageLimit) {
            this.offscreenPageLimit = offscreenPageLimit;
            return this;
        }

        public final Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final Builder setReactionEmojiData(MMMessageItem mmMessageItem) {
            this.reactionEmojiData = mmMessageItem;
            return this;
        }

        public final Builder setSelectedTabKey(String key) {
            this.selectedTabKey = key;
            return this;
        }

        private ReactionEmojiDetailDialog build() {
            return ReactionEmojiDetailDialog.fromBuilder(this);
        }

        /**
         * Creates a fresh dialog on every call, shows it and returns it.
         */
        public final ReactionEmojiDetailDialog showDialog(FragmentManager fragmentManager) {
            ReactionEmojiDetailDialog dialog = ReactionEmojiDetailDialog.fromBuilder(this);
            dialog.showDialog(fragmentManager);
            return dialog;
        }
    }

    /**
     * A dialog the framework recreated has lost the builder's message, so it closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reactionEmojiData == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * called when the view destroyed
     */
    @Override
    public final void onDestroyView() {
        // The listener is removed before the super call, while tabLayout is still set.
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }

    /**
     * show the dialog
     */
    public final void showDialog(FragmentManager fragmentManager) {
        // Removing the earlier instance and showing this one share one transaction. Adding it to
        // the back stack lets back pop the dialog.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        show(transaction, DIALOG_TAG);
    }

    /**
     * use the max count of emoji reactiion to set the peekheight and maxheight
     */
    private long getMaxReactionCount() {
        // Returns the largest single reaction count, for example 7 for counts [2, 7, 1]. It is 0
        // when there is no message or no reactions.
        if (this.reactionEmojiData == null) return 0;
        List<EmojiReaction> reactionList = this.reactionEmojiData.getEmojiReactions();
        if (reactionList == null || reactionList.size() == 0) return 0;
        long maxCount = 0;
        for (EmojiReaction reaction : reactionList) {
            if (reaction.getCount() > maxCount) {
                maxCount = reaction.getCount();
            }
        }

        return maxCount;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public final void onTabSelected(TabLayout.Tab tab) {
        if (viewPager != null) {
            // Switches pages without smooth scrolling, then asks the dialog's view to lay out
            // again.
            viewPager.setCurrentItem(tab.getPosition(), false);
            View view = this.getView();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
