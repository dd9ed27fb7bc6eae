/*
 * Shows one caller action as a row with a text label, an action icon and a divider, and reports
 * taps on the icon to an ActionListener. The constructors inflate the row layout into this frame
 * and push the current field values onto the views. bind later copies an action item's key, code,
 * label, enabled flag, icons and allowed flag into the fields and views. The enabled flag must be
 * set before the icons, because the icon setter picks between the two drawables by that flag.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ActionListener;

import us.zoom.videomeetings.R;

public class MonitorCallCallerActionListItemView extends FrameLayout {

    private TextView labelView;
    private ImageView actionView;
    private View dividerView;

    /**
     * These are the last values applied to the views, kept so updateViews can apply them again;
     * before bind they hold Java defaults (null, 0, false).
     */
    private String labelText;
    private int enableIconRes;
    private int disableIconRes;
    private boolean ivEnabled;
    private boolean dividerVisible;
    /**
     * These identify the action in listener callbacks: the key comes from the bound item's monitor
     * call, and the code from the item itself.
     */
    private String actionKey;
    private int actionCode;

    @Nullable
    private ActionListener listener;

    public MonitorCallCallerActionListItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MonitorCallCallerActionListItemView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MonitorCallCallerActionListItemView(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this frame as root attaches the layout to it, so the returned view is this frame
        // and the lookups below search its children.
        View view = inflate(context, R.layout.zm_sip_agent_status_caller_action_list_item, this);

        this.labelView = view.findViewById(R.id.txtLabel);
        this.actionView = view.findViewById(R.id.ivAction);
        this.dividerView = view.findViewById(R.id.divider);
        updateViews();
    }

    private void updateViews() {
        setTxtLabel(labelText);
        setIvActionDes(labelText);
        setIvEnable(ivEnabled);
        setIconResources(enableIconRes, disableIconRes);
        bindClickListener();
        setDividerViewState(dividerVisible);
    }

    public void setTxtLabel(String label) {
        this.labelText = label;
        if (labelView != null) {
            labelView.setText(label);
        }
    }

    private void setIconResources(@DrawableRes int enable, @DrawableRes int disabled) {
        this.enableIconRes = enable;
        this.disableIconRes = disabled;
        // The enabled drawable is shown only while ivEnabled is true; after setIvEnable(false),
        // for example, the next call shows the disabled drawable.
        actionView.setImageResource(ivEnabled
                ? this.enableIconRes
                : this.disableIconRes);
    }

    public void setIvActionDes(String des) {
        if (actionView != null) {
            actionView.setContentDescription(des);
        }
    }

    public void setIvEnable(boolean enable) {
        // Records the flag and the icon's enabled state; the icon image changes on the next
        // setIconResources call.
        this.ivEnabled = enable;
        if (actionView != null) {
            actionView.setEnabled(enable);
        }
    }

    private void bindClickListener() {
        if (actionView != null) {
            // Each call replaces any earlier click listener. It reads listener, actionKey and
            // actionCode at tap time, so it sends the values from the latest bind and does nothing
            // while no listener is set.
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(actionKey, actionCode);
                    }
                }
            });
        }
    }

    private void setDividerViewState(boolean visible) {
        this.dividerVisible = visible;
        if (dividerView != null) {
            // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public final void bind(@Nullable MonitorCallerActionItem actionItem,
            ActionListener listener) {
        this.listener = listener;
        this.actionKey = actionItem.getMonitorCall().getKey();
        this.actionCode = actionItem.getActionCode();

        setTxtLabel(actionItem.getLabel());
        setIvActionDes(actionItem.getLabel());
        setIvEnable(actionItem.isEnabled());

        setIconResources(actionItem.getIconRes(), actionItem.getDisabledIconRes());

        bindClickListener();
        // The divider shows only for items whose isAllowed returns true.
        setDividerViewState(actionItem.isAllowed());
    }
}
