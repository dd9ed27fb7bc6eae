/*
 * Shows a message's context menu as a bottom-sheet dialog fragment. The sheet holds a list of
 * actions from an adapter, a row of sample reaction emojis, an optional header placed against an
 * on-screen anchor, and an emoji panel that is inflated on first request. The Builder gathers the
 * settings, and fromBuilder copies them into the fragment through private setters. onViewCreated
 * wires the views and, after the first layout, works out the header's top margin from the anchor
 * values. Picks go out through ContextMenuListener: list clicks as positions, emoji picks as text
 * with the message, and header moves as an offset.
 */
package com.belrozo.videobox.view.mm.message;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.videobox.util.StickerUtils;
import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.ReactionEmojiContextMenuHeaderView;
import com.belrozo.videobox.view.mm.ReactionEmojiSampleView;
import com.belrozo.videobox.view.mm.sticker.CommonEmojiPanelView;
import com.belrozo.videobox.view.mm.sticker.EmojiItem;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * Serves as the listener for its own root view, header, emoji sample row, emoji panel and adapter,
 * so every user action comes back through this class.
 */
public final class ReactionContextMenuDialog extends BottomSheetDialogFragment
		implements View.OnClickListener, AbsMessageView.MessageReactionListener,
		ReactionEmojiSampleView.OnReactionEmojiSampleListener,
		CommonEmojiPanelView.OnCommonEmojiClickListener, BaseRecyclerViewAdapter.OnRecyclerViewListener {

	/**
	 * Used as the log tag and also as the fragment tag, so showDialog can find and replace an
	 * earlier instance.
	 */
	private static final String TAG = "ReactionContextMenuDialog";

	private View emojiPanelLayout;
	private RecyclerView menuList;
	private MessageContextMenuAdapter adapter;
	private ContextMenuListener listener;
	private Context context;

	private View dialogView;
	private ReactionEmojiContextMenuHeaderView headerView;
	/**
	 * The anchor values come only from setAnchor. The sign of anchorOffset picks the branch in the
	 * header layout pass, and anchorHeight is read only when anchorOffset is negative.
	 */
	private int anchorOffset;
	private int maxBottom;
	private int anchorHeight;
	private boolean showDivider;

	private boolean startAligned = false;
	private ReactionEmojiSampleView emojiSampleView;
	private MMMessageItem message;
	/**
	 * Stays null until showEmojiPanel inflates the stub; onCommonEmojiClick ignores clicks while
	 * it is null.
	 */
	CommonEmojiPanelView emojiPanelView;

	/**
	 * Settings are held in plain fields, not in fragment arguments, so they exist only on
	 * instances made here.
	 */
	private static ReactionContextMenuDialog fromBuilder(Builder builder) {
		ReactionContextMenuDialog fragment = new ReactionContextMenuDialog();
		fragment.setShowDivider(builder.showDivider);
		fragment.setAdapter(builder.adapter);
		fragment.setListener(builder.listener);
		fragment.setContext(builder.context);
		fragment.setMessage(builder.message);
		fragment.setStartAligned(builder.startAligned);
		fragment.setAnchor(builder.anchorOffset, builder.anchorHeight, builder.maxBottom);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the root dialog_view closes the sheet; clicks from any other view id fall through
		// the switch.
		switch (v.getId()) {
			case R.id.dialog_view:
				dismiss();
				break;
		}
	}

	@Override
	public void onRequestDismiss(MMMessageItem messageItem) {
		dismiss();
	}

	@Override
	public void onEventCallback(StickerUtils.EventCallback callback) {
	}

	@Override
	public void onCommonEmojiClick(EmojiItem emojiItem) {
		// Forwards the emoji text together with the stored message, but only once the panel
		// exists. The sheet is not dismissed here.
		if (emojiItem != null && emojiPanelView != null) {
			if (listener != null) {
				listener.onTextSelected(emojiItem.getOutput(), message);
			}
		}
	}

	@Override
	public void onMoreEmojiClick(final MMMessageItem messageItem) {
		if (messageItem == null) {
			return;
		}
		// Either reveals the existing panel or inflates it; if the fragment has no view yet, the
		// panel stays null and the method stops at the next check.
		showEmojiPanel();
		if (emojiPanelView == null) {
			return;
		}
		emojiPanelView.setOnCommonEmojiClickListener(this);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zm_slide_in_bottom);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Slides the panel in over 500 ms, then hides the action list and sample row so the panel
		// takes their place.
		emojiPanelView.startAnimation(animation);
		menuList.setVisibility(View.GONE);
		emojiSampleView.setVisibility(View.GONE);
	}

	@Override
	public void onReactionEmojiClick(@Nullable CharSequence text) {
		if (listener != null) {
			listener.onTextSelected(text, message);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
		// Uses the fragment's own context, which a fragment the framework recreated has too.
		BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.ZMDialog_Material_Transparent);
		// On show, the sheet is forced to expanded and set to skip the collapsed state, so
		// dragging down goes straight to hidden, which the callback turns into a dismiss.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				try {
					BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
					FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog
							.findViewById(
									com.google.android.material.R.id.design_bottom_sheet);
					if (bottomSheet != null) {
						BottomSheetBehavior.from(bottomSheet)
								.setState(BottomSheetBehavior.STATE_EXPANDED);
						BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
						BottomSheetBehavior.from(bottomSheet)
								.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
									@Override
									public void onStateChanged(@NonNull View bottomSheet, int newState) {
										if (newState == BottomSheetBehavior.STATE_HIDDEN) {
											bottomSheetDialog.dismiss();
										}
									}

									@Override
									public void onSlide(@NonNull View bottomSheet, float slideOffset) {
										if (headerView == null) {
											return;
										}

										// An offset of 1.0 means fully expanded. The header fades
										// in over 300 ms only then, and any other offset hides it
										// at once. The visibility checks stop the fade from
										// restarting on every slide event.
										if (slideOffset == 1.0) {
											if (headerView.getVisibility() != View.VISIBLE) {
												headerView.setVisibility(View.VISIBLE);
												AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
												alphaAnimation.setDuration(300);
												headerView.startAnimation(alphaAnimation);
											}
										} else {
											if (headerView.getVisibility() != View.INVISIBLE) {
												headerView.clearAnimation();
												headerView.setVisibility(View.INVISIBLE);
											}
										}
									}
								});
					}
				} catch (Exception e) {
					// Any failure while setting up the sheet is logged, and the dialog stays open
					// with the default sheet behaviour.
					ZMLog.d(TAG, "onShow exception : s%", e.toString());
				}
			}
		});
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_reaction_context_menu_dialog, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter, listener and message come only from the builder; a fragment the framework
		// recreated has none of them, so it closes.
		if (adapter == null) {
			dismiss();
			return;
		}
		adapter.setHeaderVisible(startAligned);
		adapter.setOnRecyclerViewListener(this);

		dialogView = view.findViewById(R.id.dialog_view);
		dialogView.setOnClickListener(this);
		headerView = view.findViewById(R.id.header_view);
		emojiPanelLayout = view.findViewById(R.id.emoji_panel_layout);
		emojiSampleView = view.findViewById(R.id.reaction_emoji_sample_view);
		// The sample emoji row is shown only when the adapter allows an extra header.
		emojiSampleView.setVisibility(adapter.canShowExtraHeader() ? View.VISIBLE : View.GONE);
		emojiSampleView.setMessageItem(message);
		emojiSampleView.setOnReactionEmojiSampleListener(this);
		menuList = view.findViewById(R.id.menu_list);
		menuList.setLayoutManager(new LinearLayoutManager(getContext()));
		menuList.setAdapter(adapter);
		// The builder defaults showDivider to true, so the divider appears unless that default is
		// changed.
		if (showDivider) {
			DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
			divider.setDrawable(getResources().getDrawable(R.drawable.zm_divider_line_decoration));
			menuList.addItemDecoration(divider);
		}
		boolean hasHeader = adapter.hasHeader();
		headerView.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
		if (hasHeader) {
			// Indented messages push the header 48 dp from the start edge, but only when the menu
			// is not start-aligned.
			if (message != null && message.needIndent) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView
						.getLayoutParams();
				if (!startAligned) {
					layoutParams.setMarginStart(ZmUIUtils.dip2px(context, 48));
				}
			}
			headerView.setMessageItem(message, startAligned, this);
			// Measured heights exist only after layout, so placement runs in a global layout
			// listener. The listener removes itself first, so it runs only once.
			emojiPanelLayout.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							emojiPanelLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							// lp and layoutParams are the same LayoutParams object; only lp is
							// written back.
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView
									.getLayoutParams();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView
									.getLayoutParams();
							int headerViewHeight = headerView.getMeasuredHeight();
							// topHeight is the sample row plus the header's vertical margins.
							// needHeight adds the list height and is raised to at least 270 dp.
							int topHeight = emojiSampleView.getMeasuredHeight() + layoutParams.topMargin
									+
									layoutParams.bottomMargin;
							int needHeight = topHeight + menuList.getMeasuredHeight();
							//弹框最小高度
							int minHeight = ZmUIUtils.dip2px(context, 270);
							if (needHeight < minHeight) {
								needHeight = minHeight;
							}
							//是否有空间展示
							int screenHeight = ZmUIUtils.getDisplayHeight(context);
							int statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(context);
							int totalHeight = headerViewHeight + needHeight;
							int allowTotalHeight;
							// A zero or negative anchorOffset counts the whole screen height as
							// available.
							if (anchorOffset > 0) {
								allowTotalHeight = screenHeight - anchorOffset;
							} else {
								allowTotalHeight = screenHeight;
							}
							// Example: screen 2000, anchorOffset 600, header 100 and needHeight
							// 800 give a total of 900, which fits in 1400. With a 60 status bar,
							// topMargin = 600 - 60 = 540, so the header sits at the anchor and no
							// callback fires.
							if (allowTotalHeight >= totalHeight) {
								lp.topMargin = anchorOffset - statusBarHeight;
								headerView.setLayoutParams(lp);
								return;
							}
							int headerBottomToTopSpace;
							boolean exceedBottomBounds;
							// With the anchor above the screen top, the shift is anchorOffset +
							// anchorHeight - the sample row's top + the header's bottom margin.
							// exceedBottomBounds uses the same test in both branches: maxBottom
							// compared with totalHeight plus the header's current top margin.
							if (anchorOffset < 0) {
								headerBottomToTopSpace = anchorOffset + anchorHeight   //顶部消息距离屏幕顶部的距离
										- emojiSampleView.getTop()              //头部区域距离emoji控件的距离
										+ lp.bottomMargin;
								exceedBottomBounds =
										maxBottom >= totalHeight + layoutParams.topMargin;
							} else {
								// Example: anchorOffset 1500 leaves 500 against a total of 900, so
								// the shift is 400.
								headerBottomToTopSpace = totalHeight - allowTotalHeight;
								exceedBottomBounds = maxBottom >= totalHeight
										+ layoutParams.topMargin;
							}
							// Continuing the example: topMargin = 1500 - 400 - 60 = 1040, which
							// lifts the header by the shortfall. The status bar height is
							// subtracted here just as in the fitting case.
							lp.topMargin = anchorOffset - headerBottomToTopSpace - statusBarHeight;
							headerView.setLayoutParams(lp);
							if (listener != null) {
								// Only the shifted case tells the listener the shift and whether
								// maxBottom covers the needed height.
								listener.onHeaderLayoutChanged(exceedBottomBounds, headerBottomToTopSpace);
							}
						}
					});
		}
	}

	public void showDialog(@Nullable FragmentManager fragmentManager) {
		// Does nothing if there is no manager or its state is already saved, since committing a
		// transaction after save throws.
		if (fragmentManager == null || fragmentManager.isStateSaved()) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Removes any earlier dialog with the same tag in the same transaction, so only one stays
		// shown. The back stack entry lets Back pop it. Any exception from show is swallowed.
		Fragment previous = fragmentManager.findFragmentByTag(TAG);
		if (null != previous) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		try {
			show(transaction, TAG);
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * On the first call the ViewStub inflates, and its listener sets emojiPanelView during
	 * inflate(), before inflate returns. Later calls only make the panel visible again.
	 */
	private void showEmojiPanel() {
		View parentView = getView();
		if (parentView == null) {
			return;
		}
		if (emojiPanelView != null) {
			emojiPanelView.setVisibility(View.VISIBLE);
			return;
		}

		ViewStub stub = parentView.findViewById(R.id.emoji_panel_view_stub);
		stub.setOnInflateListener(new ViewStub.OnInflateListener() {
			@Override
			public void onInflate(ViewStub stub, View inflated) {
				emojiPanelView = inflated.findViewById(R.id.reaction_emoji_panel_view);
			}
		});
		stub.inflate();
	}

	@Override
	public void onDetach() {
		// When a header was used, the listener is told the offset is back to zero before the
		// fragment detaches.
		if (adapter != null && adapter.hasHeader() && listener != null) {
			listener.onHeaderLayoutChanged(false, 0);
		}
		super.onDetach();
	}

	/**
	 * Replaces the framework dismiss for every caller in this class. It does nothing unless the
	 * fragment is added and its state is not saved. It hides the header, then closes with state
	 * loss allowed and logs any failure.
	 */
	public void dismiss() {
		if (!this.isAdded() || isStateSaved()) {
			return;
		}
		if (headerView != null) {
			headerView.setVisibility(View.INVISIBLE);
		}
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			ZMLog.e(TAG, e, "dismissAllowingStateLoss exception", new Object[0]);
		}
	}

	private void setAdapter(MessageContextMenuAdapter adapter) {
		this.adapter = adapter;
	}

	private void setListener(ContextMenuListener listener) {
		this.listener = listener;
	}


	private void setContext(Context context) {
		this.context = context;
	}

	private void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	/**
	 * The argument order is offset, height, maxBottom, the same as Builder.setAnchor.
	 */
	private void setAnchor(int anchorOffset, int anchorHeight, int maxBottom) {
		this.anchorOffset = anchorOffset;
		this.anchorHeight = anchorHeight;
		this.maxBottom = maxBottom;
	}

	private void setMessage(MMMessageItem message) {
		this.message = message;
	}

	private void setStartAligned(boolean startAligned) {
		this.startAligned = startAligned;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	/**
	 * The adapter position is passed as actionId, and the sheet then closes.
	 */
	@Override
	public void onItemClick(View view, int position) {
		if (listener != null) {
			listener.onItemSelected(position);
		}
		dismiss();
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}

	/**
	 * The context is required at construction, showDivider starts true, and startAligned can only
	 * be switched on.
	 */
	public static final class Builder {

		private MessageContextMenuAdapter adapter;
		private ContextMenuListener listener;
		private Context context;
		private int anchorOffset;
		private int anchorHeight;
		private int maxBottom;
		private boolean showDivider = true;
		private MMMessageItem message;
		private boolean startAligned;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setAdapterAndListener(MessageContextMenuAdapter adapter, ContextMenuListener listener) {
			this.adapter = adapter;
			this.listener = listener;
			return this;
		}

		public Builder setAnchor(int anchorOffset, int anchorHeight, int maxBottom) {
			this.anchorOffset = anchorOffset;
			this.anchorHeight = anchorHeight;
			this.maxBottom = maxBottom;
			return this;
		}

		private Builder setShowDivider(boolean showDivider) {
			this.showDivider = showDivider;
			return this;
		}

		public Builder setMessage(MMMessageItem message) {
			this.message = message;
			return this;
		}

		public Builder setStartAligned() {
			this.startAligned = true;
			return this;
		}

		/**
		 * Returns a fragment not yet shown; call showDialog on it with a FragmentManager.
		 */
		public ReactionContextMenuDialog build() {
			return fromBuilder(this);
		}

		private ReactionContextMenuDialog showIn(FragmentManager fragmentManager) {
			ReactionContextMenuDialog dialog = fromBuilder(this);
			dialog.showDialog(fragmentManager);
			return dialog;
		}
	}

	/**
	 * onTextSelected receives the stored message as a plain Object; onHeaderLayoutChanged receives
	 * the header shift, or zero on detach.
	 */
	public interface ContextMenuListener {

		void onItemSelected(int actionId);

		void onHeaderLayoutChanged(boolean exceedBottomBounds, int topOffset);

		void onTextSelected(@Nullable CharSequence charSequence, @Nullable Object object);
	}
}
