/*
 * Wraps the fragment's own content view in a ZMTip popup whose size is capped at 500 by 300 dp, or
 * at the display size if that is smaller. It points the popup's arrow at an activity view whose id
 * arrives in the arguments under ANCHOR_ID. onCreateTip needs the fragment view to exist already,
 * and it returns null when there is none.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;

/**
 * 以参数中指定的 anchor view 为锚点显示的提示框
 */
public class AnchorTipFragment extends ZMTipFragment {
    /**
     * 参数中 anchor view 的id 对应的Key
     */
    public static final String ANCHOR_ID = "anchorId";

    /**
     * anchor view 的id
     */
    private int anchorViewId = 0;

    @Override
    public @Nullable ZMTip onCreateTip(@NonNull Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        // 获取页面视图
        View view = getView();
        // getView() is null until the fragment's view has been created, so there is nothing to
        // place in the tip and no tip is built.
        if (view == null) {
            return null;
        }
        // 限制视图的最大宽高不超过屏幕
        int maxWidth = ZmUIUtils.dip2px(context, 500);
        // Each dimension takes the smaller of the dp limit and the display size. For example, a
        // 1000 px wide display at density 3 turns 500 dp into 1500 px, so the width becomes 1000.
        if (ZmUIUtils.getDisplayWidth(context) < maxWidth) {
            maxWidth = ZmUIUtils.getDisplayWidth(context);
        }

        int maxHeight = ZmUIUtils.dip2px(context, 300);
        if (ZmUIUtils.getDisplayHeight(context) < maxHeight) {
            maxHeight = ZmUIUtils.getDisplayHeight(context);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, maxHeight));

        // 新建提示屏控件并更新相关参数
        ZMTip tip = new ZMTip(context);
        // 背景色
        tip.setBackgroundColor(0xFFFBFBFB);
        // 箭头的大小
        tip.setArrowSize(ZmUIUtils.dip2px(context, 30), (ZmUIUtils.dip2px(context, 11)));
        // 圆角弧度
        tip.setCornerArcSize(0);
        // 将视图插入到提示屏控件中
        tip.addView(view);

        anchorViewId = getArguments().getInt(ANCHOR_ID, 0);
        // An id of 0 or below, including the default when the key is absent, leaves the arrow
        // unanchored. An id that is not found in the activity is ignored in the same way.
        if (anchorViewId > 0) {
            // 如果 anchorViewId > 0, 指定箭头出现的地方
            View anchorView = getActivity().findViewById(anchorViewId);
            if (null != anchorView) {
                tip.setAnchor(anchorView, 1);
            }
        }

        return tip;
    }

    private int getAnchorId() {
        return anchorViewId;
    }
}
