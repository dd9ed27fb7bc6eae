/*
 * A transparent dialog that shows a copy of a chat message with a row of sample reactions, and can
 * open a larger emoji panel beneath it. onCreate builds the message view from the params' data. A
 * one-shot global layout listener then runs updateLayout(true), which places the message with a
 * top margin derived from the anchor position held in the params. Clicking a sample inflates the
 * panel through a ViewStub and then either slides it straight in or reruns updateLayout(false).
 * That rerun animates the margin and reports any shift through ReactionListener.onLayoutChanged.
 * Text picked from the samples or the panel goes to onTextSelected with the params' data, and
 * detaching sends onLayoutChanged(false, 0).
 */
package com.belrozo.videobox.view.mm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrozo.videobox.util.StickerUtils;
import com.belrozo.videobox.view.mm.sticker.CommonEmojiPanelView;
import com.belrozo.videobox.view.mm.sticker.EmojiItem;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public final class ReactionEmojiDialog extends Dialog implements DialogInterface, View.OnClickListener,
		ReactionEmojiSampleView.OnReactionEmojiSampleListener, CommonEmojiPanelView.OnCommonEmojiClickListener {

	public interface ReactionListener {
		void onTextSelected(CharSequence text, Object mData);

		/**
		 * Receives the sampleViewShouldGoAbove flag and the pixel delta the host should shift by;
		 * detaching always sends (false, 0).
		 */
		void onLayoutChanged(boolean isBelow, int offset);
	}

	private static final String LOG_TAG = "ReactionEmojiDialog";

	/**
	 * In dp; it is converted with dip2px wherever it is compared with pixel heights.
	 */
	private static final int DEFAULT_PANEL_HEIGHT = 270;
	/**
	 * In milliseconds, shared by the panel slide-in and the top-margin animation.
	 */
	private static final int ANIMATION_DURATION = 500;

	private ReactionDialogParams mParams;
	protected Context mContext;
	private FrameLayout mMessageView;
	private ReactionEmojiSampleView mSampleView;
	/**
	 * Package-private so EmojiPanelInflateListener can assign it during stub inflation; it stays
	 * null until a sample is clicked.
	 */
	CommonEmojiPanelView mEmojiPanel;
	private View mPanelLayout;
	View mBlankView;
	private View mFloatingWrapper;

	/**
	 * The top margin last applied to the message view; updateLayout(false) animates from this
	 * value.
	 */
	private int mCurrentTopMargin = 0;
	/**
	 * Set only on the initial layout: true when the display height below the content exceeds the
	 * panel height. It is read when the panel stub inflates.
	 */
	boolean mHasRoomBelow = false;

	public ReactionEmojiDialog(ReactionDialogParams params, int style) {
		super(params.getContext(), style);
		this.mParams = params;
		this.mContext = params.getContext();
	}

	private ReactionEmojiDialog(Context context, int theme) {
		super(context, theme);
		this.mParams = new ReactionDialogParams(context);
		this.mContext = context;
	}

	private ReactionEmojiDialog(ReactionDialogParams params) {
		this(params, R.style.ZMDialog_Material_Transparent);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			// requestFeature must run before setContentView, or the window rejects it.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		this.setCancelable(this.mParams.isCancelable());

		setContentView(R.layout.zm_reaction_emoji_dialog);
		mFloatingWrapper = this.findViewById(R.id.floating_view_wrapper);
		mFloatingWrapper.setOnClickListener(this);
		mPanelLayout = this.findViewById(R.id.emoji_panel_layout);
		mBlankView = this.findViewById(R.id.blank);
		mMessageView = findViewById(R.id.message_view);
		mMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only MMMessageItem data gets a rendered message copy; other data, or a null view from
		// createMessageView, leaves the message frame empty.
		if (this.mParams.getData() != null) {
			if (this.mParams.getData() instanceof MMMessageItem) {
				final MMMessageItem item = (MMMessageItem) (this.mParams.getData());
				final AbsMessageView absMessageView = MMMessageItem.createMessageView(getContext(), item.messageType);
				if (absMessageView != null) {
					ViewGroup.LayoutParams layoutParams =
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					absMessageView.setMessageItem(item);
					mMessageView.addView(absMessageView, layoutParams);
				}
			}
		}

		this.mSampleView = findViewById(R.id.reaction_emoji_sample_view);
		mSampleView.setData(this.mParams.getData());
		mSampleView.setOnReactionEmojiSampleListener(this);

		// updateLayout reads measured heights, which exist only after layout, so the initial
		// placement waits for the first global layout. The listener removes itself so it runs
		// once.
		this.mPanelLayout.getViewTreeObserver().
				addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists from API 16; older versions only
						// have the deprecated name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mPanelLayout.getViewTreeObserver().
									removeOnGlobalLayoutListener(this);
						} else {
							mPanelLayout.getViewTreeObserver().
									removeGlobalOnLayoutListener(this);
						}
						updateLayout(true);
					}
				});
	}

	private void inflateEmojiPanel() {
		ViewStub viewStub = (ViewStub) findViewById(R.id.emoji_panel_view_stub);
		// The listener sets mEmojiPanel during inflation, so the panel is available as soon as
		// inflate returns.
		viewStub.setOnInflateListener(new EmojiPanelInflateListener(this));
		viewStub.inflate();
	}


	@Override
	public final void onDetachedFromWindow() {
		// Tells the host to undo any shift it applied for this dialog.
		if (mParams != null && mParams.getListener() != null) {
			mParams.getListener().onLayoutChanged(false, 0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.floating_view_wrapper) {
			dismiss();
		}
	}

	@Override
	public final void onStickerEvent(StickerUtils.EventCallback eventCallback) {

	}

	@Override
	public final void onSampleClicked(MMMessageItem item) {
		if (item == null) {
			return;
		}

		inflateEmojiPanel();

		// If less than the panel height lies between the sample row's top and the display bottom,
		// the layout is recomputed for the panel, which also slides it in and hides the samples.
		// Example at density 3: display 1920 px, panel 810 px, sample top 1300 gives 620 < 810, so
		// updateLayout(false) runs.
		Rect rect = new Rect();
		mSampleView.getGlobalVisibleRect(rect);
		if (ZmUIUtils.getDisplayHeight(getContext()) - rect.top
				< ZmUIUtils.dip2px(mContext, DEFAULT_PANEL_HEIGHT)) {
			updateLayout(false);
		} else {
			mSampleView.setVisibility(View.GONE);
			animateEmojiPanelIn();
		}
	}

	@Override
	public final void onSampleText(CharSequence text) {
		if (mParams != null && mParams.getListener() != null) {
			mParams.getListener().onTextSelected(text, mParams.getData());
		}
	}

	@Override
	public final void onCommonEmojiClick(EmojiItem item) {
		// Panel clicks are ignored until the panel has been inflated.
		if (item == null || mEmojiPanel == null || mParams == null) {
			return;
		}
		ZMLog.d(LOG_TAG, "onCommonEmojiClick, emoji [key = %s] [output = %s]",
				item.getKey(), item.getOutput());

		if (mParams.getListener() != null) {
			mParams.getListener().onTextSelected(item.getOutput(), mParams.getData());
		}
	}

	private void animateEmojiPanelIn() {
		if (mEmojiPanel != null) {
			// This dialog registers as the panel's click listener here, so panel clicks reach
			// onCommonEmojiClick only after the panel has been animated in.
			mEmojiPanel.setOnCommonEmojiClickListener(this);
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.zm_slide_in_bottom);
			animation.setDuration(ANIMATION_DURATION);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			mEmojiPanel.startAnimation(animation);
		}
	}

	/**
	 * Computes the message view's top margin from the anchor and content heights, optionally asks
	 * the host to shift by a delta, then applies the margin, immediately on the initial call and
	 * animated afterwards.
	 */
	private void updateLayout(boolean isInitialLayout) {
		if (mParams == null) {
			return;
		}
		final int anchorTopMargin = mParams.getAnchorTopMargin();
		final int anchorBottom = mParams.getAnchorBottom();
		final int minScrollY = mParams.getMinScrollY();

		final int messageViewHeight = mMessageView.getMeasuredHeight();
		final int sampleViewHeight = mSampleView.getMeasuredHeight();
		final int panelViewHeight = ZmUIUtils.dip2px(mContext, DEFAULT_PANEL_HEIGHT);

		// Height of the view shown below the message: the emoji panel once opened, else the sample view.
		final int bottomViewHeight = !isInitialLayout && panelViewHeight >= sampleViewHeight ? panelViewHeight : sampleViewHeight;
		// On the initial layout only the sample row counts below the message; later it is the
		// larger of the panel and the sample row.
		final int contentHeight = bottomViewHeight + messageViewHeight;

		final int surfaceViewHeight = ZmUIUtils.getDisplayHeight(mContext);
		final int statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(mContext);

		boolean sampleViewShouldGoAbove = true;
		int newTopMargin = anchorTopMargin;
		int delta = 0;
		boolean needShift = false;

		//The screen is not filled with the message view and emoji panel view.
		int emptyBottomHeight = anchorBottom > 0
				? surfaceViewHeight - anchorBottom : surfaceViewHeight;

		if (emptyBottomHeight > contentHeight) {
			// When the content fits, the margin is normally the anchor bottom measured below the
			// status bar, e.g. anchorBottom 600 with status bar 72 gives 528. If the anchor sits
			// above the current margin, the host shifts instead and the margin stays.
			if (anchorBottom + mParams.getAnchorHeight() < anchorTopMargin + statusBarHeight) {
				delta = anchorBottom - statusBarHeight - newTopMargin;
				needShift = true;
			} else {
				newTopMargin = anchorBottom - statusBarHeight;
			}
		} else {
			//The screen is filled, we should move the message views up.
			if (anchorBottom + mParams.getAnchorHeight() < anchorTopMargin + statusBarHeight) {
				//The panel view will overlap message view, we scroll message views up here.
				if (messageViewHeight < surfaceViewHeight / 2) {
					delta = anchorBottom - statusBarHeight - newTopMargin;
					sampleViewShouldGoAbove = true;
				} else {
					//The message view is too high.
					delta = anchorBottom + mParams.getAnchorHeight() - statusBarHeight - newTopMargin;
					newTopMargin = anchorTopMargin - mParams.getAnchorHeight();
					sampleViewShouldGoAbove = true;
				}
				needShift = true;
			} else {
				if (anchorBottom + mParams.getAnchorHeight() < surfaceViewHeight - bottomViewHeight) {
					// The panel wouldn't overlap with message view here, keep position.
					newTopMargin = anchorBottom - statusBarHeight;
				} else {
					// The content would run past the display bottom, so the margin moves up by the
					// overflow. Example: display 1920, anchorBottom 1500, content 700 gives free
					// space 420, delta 280 and margin 1500-280-72=1148. Samples go above only when
					// minScrollY reaches anchorBottom plus the content height.
					sampleViewShouldGoAbove = minScrollY >= anchorBottom + messageViewHeight + bottomViewHeight;
					delta = contentHeight - emptyBottomHeight;

					newTopMargin = anchorBottom - delta - statusBarHeight;
					needShift = true;
				}
			}
		}

		// The host is told only when a shift was computed.
		if (needShift && mParams.getListener() != null) {
			mParams.getListener().onLayoutChanged(sampleViewShouldGoAbove, delta);
		}
		if (isInitialLayout) {
			// This is computed here, before any panel inflation, so the inflate listener can read
			// it.
			mHasRoomBelow =
					ZmUIUtils.getDisplayHeight(mContext) - newTopMargin - contentHeight > panelViewHeight;

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
					mMessageView.getLayoutParams();
			layoutParams.topMargin = newTopMargin;
			mMessageView.setLayoutParams(layoutParams);
		} else {
			// Animates from the previous margin to the new one, writing each value into the
			// message view's layout params; the panel slides in at the same time and the samples
			// are hidden.
			ValueAnimator valueAnimator =
					ObjectAnimator.ofInt(mCurrentTopMargin, newTopMargin);
			valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			valueAnimator.setDuration(ANIMATION_DURATION);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
							mMessageView.getLayoutParams();
					layoutParams.topMargin = (int) animation.getAnimatedValue();
					mMessageView.setLayoutParams(layoutParams);
				}
			});
			valueAnimator.start();
			animateEmojiPanelIn();
			mSampleView.setVisibility(View.GONE);
		}
		// Recorded as the start of the next animation and passed to the sample view as its window
		// offset.
		mCurrentTopMargin = newTopMargin;
		mSampleView.setWindowOffset(mCurrentTopMargin);

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// The window is pinned to the top at full width, so the message's top margin is
			// measured from the window's top edge.
			params.gravity = Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Collects params for a dialog; build creates the dialog and links it back into the params.
	 */
	public static final class ReactionDialogBuilder {
		private ReactionDialogParams mParams;

		public ReactionDialogBuilder(Context context) {
			mParams = new ReactionDialogParams(context);
		}

		public ReactionEmojiDialog build() {
			ReactionEmojiDialog dialog = new ReactionEmojiDialog(mParams, mParams.getTheme());
			// Stored so showDialog can reuse an already built dialog.
			mParams.setDialog(dialog);
			dialog.setCancelable(mParams.isCancelable());
			return dialog;
		}

		public ReactionDialogBuilder setDimensions(int x, int y,
				int width, int height,
				ReactionListener reactionListener) {
			mParams.setDimensions(x, y, width, height, reactionListener);
			return this;
		}

		public ReactionDialogBuilder setData(Object data) {
			mParams.setData(data);
			return this;
		}

		/**
		 * Builds the dialog only if none exists yet, then shows it.
		 */
		private void showDialog() {
			if (mParams.getDialog() == null) {
				build();
			}
			//noinspection ConstantConditions
			mParams.getDialog().show();
		}
	}
}
