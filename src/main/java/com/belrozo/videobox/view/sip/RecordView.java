/*
 * Builds a vertical record control from a progress bar stacked above an image icon, and moves it
 * through starting, on, stopping and off phases on request. Each show method gives the bar and the
 * icon opposite visibility values, so only one of them is visible at a time. The icon drawable is
 * chosen from two inputs, the selected state and isEnabled, through the setSelected override. The
 * starting and stopping flags are set by the transitional phases and cleared by the phase that
 * follows each one.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;

public class RecordView extends LinearLayout {
    @NonNull
    private final ProgressBar progressBar;
    private ImageView recordIcon;
    private boolean starting;
    private boolean stopping;

    public RecordView(Context context) {
        super(context);
        this.starting = false;
        this.stopping = false;
        // Each constructor creates the bar with the same fixed style attribute before calling
        // initViews, because initViews adds this final field as the first child.
        this.progressBar = new ProgressBar(getContext(), null, 16842873);
        initViews();
    }

    public RecordView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.starting = false;
        this.stopping = false;
        this.progressBar = new ProgressBar(getContext(), null, 16842873);
        initViews();
    }

    public RecordView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.starting = false;
        this.stopping = false;
        this.progressBar = new ProgressBar(getContext(), null, 16842873);
        initViews();
    }

    @RequiresApi(api = 21)
    public RecordView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.starting = false;
        this.stopping = false;
        this.progressBar = new ProgressBar(getContext(), null, 16842873);
        initViews();
    }

    /**
     * The bar is added before the icon, so it sits above it in the vertical layout; it starts with
     * the same visibility that showRecordOff gives it.
     */
    private void initViews() {
        setGravity(17);
        setOrientation(1);
        addView(this.progressBar);
        this.recordIcon = new ImageView(getContext());
        this.recordIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.zm_sip_ic_record_off));
        addView(this.recordIcon);
        this.progressBar.setVisibility(8);
        // The accessibility importance is only changed when ZmOsUtils.isAtLeastJB returns true; on
        // older systems both children keep their defaults.
        if (ZmOsUtils.isAtLeastJB()) {
            this.recordIcon.setImportantForAccessibility(2);
            this.progressBar.setImportantForAccessibility(2);
        }
    }

    /**
     * showRecordOff already clears stopping, so after this call both phase flags are false.
     */
    private void reset() {
        showRecordOff();
        this.starting = false;
    }

    /**
     * Pairs with showRecordOn, which clears the starting flag set here.
     */
    public final void showStarting() {
        this.progressBar.setVisibility(0);
        this.recordIcon.setVisibility(8);
        this.starting = true;
    }

    /**
     * The drawable set inside the isEnabled check is set again by setSelected(true), which also
     * picks the disable drawable when the view is disabled.
     */
    public final void showRecordOn() {
        this.progressBar.setVisibility(8);
        this.recordIcon.setVisibility(0);
        if (isEnabled()) {
            this.recordIcon.setImageResource(R.drawable.zm_sip_ic_record_on);
        }
        setSelected(true);
        this.starting = false;
    }

    /**
     * Deselects first, so setSelected picks the off drawable while the icon is not visible;
     * showRecordOff later clears the stopping flag.
     */
    public final void showStopping() {
        setSelected(false);
        this.progressBar.setVisibility(0);
        this.recordIcon.setVisibility(8);
        this.stopping = true;
    }

    /**
     * Same order as showStopping in reverse: deselect, then swap bar and icon, then clear
     * stopping.
     */
    public final void showRecordOff() {
        setSelected(false);
        this.progressBar.setVisibility(8);
        this.recordIcon.setVisibility(0);
        if (isEnabled()) {
            this.recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.zm_sip_ic_record_off));
        }
        this.stopping = false;
    }

    private boolean isStarting() {
        return this.starting;
    }

    private boolean isStopping() {
        return this.stopping;
    }

    /**
     * The drawable is set from z before setEnabled, so enabling always shows the off drawable even
     * if the view is selected; the next showRecordOn or setSelected(true) restores the on
     * drawable.
     */
    public void setRecordEnbaled(boolean z) {
        this.recordIcon.setImageResource(z ? R.drawable.zm_sip_ic_record_off : R.drawable.zm_sip_ic_record_disable);
        setEnabled(z);
    }

    /**
     * Picks the drawable from both states: enabled and selected gives on, enabled and not selected
     * gives off, and disabled gives disable whatever z is.
     */
    @Override // android.view.View
    public void setSelected(boolean z) {
        super.setSelected(z);
        if (isEnabled()) {
            if (z) {
                this.recordIcon.setImageResource(R.drawable.zm_sip_ic_record_on);
                return;
            } else {
                this.recordIcon.setImageResource(R.drawable.zm_sip_ic_record_off);
                return;
            }
        }
        this.recordIcon.setImageResource(R.drawable.zm_sip_ic_record_disable);
    }
}
