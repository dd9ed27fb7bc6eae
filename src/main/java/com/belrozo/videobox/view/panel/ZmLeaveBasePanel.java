/*
 * Base scroll container for the leave-meeting menus: every constructor funnels into the
 * three-argument one, which calls the subclass's initView once during construction, and
 * updateButtons is the hook for refreshing button visibility.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

public abstract class ZmLeaveBasePanel extends ScrollView {

    public interface LeaveActionListener {
        void onLeaveAction();
    }

    public ZmLeaveBasePanel(Context context) {
        this(context, null);
    }

    public ZmLeaveBasePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmLeaveBasePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before subclass field initializers, so subclass fields set in initView must
        // have no initializers or they would be overwritten.
        initView(context);
    }

    protected abstract void initView(Context context);

    public abstract void updateButtons();
}
