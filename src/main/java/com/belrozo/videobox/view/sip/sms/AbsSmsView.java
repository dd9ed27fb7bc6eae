/*
 * Base for the rows of an SMS conversation list. Subclasses bind one SmsMessageItem with
 * setSmsItem and return it with getSmsItem. Five listener interfaces describe what a row can
 * report: a long press for a context menu, a tap on the message, a tap on its status image, a
 * meeting number and a link. The list sets the listeners and subclasses read them back through the
 * getters when an event happens.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the rows of an SMS conversation: binds one SmsMessageItem and reports taps, long taps,
 * status-icon taps, meeting-number and link taps to the listeners the list sets.
 */
public abstract class AbsSmsView extends LinearLayout {

    public interface OnShowContextMenuListener {
        /**
         * Receives the pressed view together with the row's item, which may be null.
         */
        boolean onShowContextMenu(@NonNull View view, @Nullable SmsMessageItem item);
    }

    public interface OnClickMessageListener {
        void onClickMessage(@Nullable SmsMessageItem item);
    }

    public interface OnClickStatusImageListener {
        void onClickStatusImage(@Nullable SmsMessageItem item);
    }

    public interface OnClickMeetingNOListener {
        /**
         * Receives the meeting number as text, which may be null.
         */
        void onClickMeetingNO(@Nullable String meetingNumber);
    }

    public interface OnClickLinkPreviewListener {
        void onClickLinkPreview(@Nullable String url);
    }

    /**
     * Each listener may be null, which means nobody is told of that kind of event. A setter called
     * with null clears it.
     */
    @Nullable
    private OnShowContextMenuListener onShowContextMenuListener;
    @Nullable
    private OnClickMessageListener onClickMessageListener;
    @Nullable
    private OnClickStatusImageListener onClickStatusImageListener;
    @Nullable
    private OnClickMeetingNOListener onClickMeetingNOListener;
    @Nullable
    private OnClickLinkPreviewListener onClickLinkPreviewListener;

    public AbsSmsView(Context context) {
        super(context);
        // Each constructor sets vertical orientation, so the row's children stack from top to
        // bottom whichever way the view is built.
        setOrientation(VERTICAL);
    }

    public AbsSmsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AbsSmsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Each subclass fills its views from this item; getSmsItem returns the item it holds.
     */
    public abstract void setSmsItem(@NonNull SmsMessageItem item);

    @Nullable
    public abstract SmsMessageItem getSmsItem();

    @Nullable
    public OnShowContextMenuListener getOnShowContextMenuListener() {
        return onShowContextMenuListener;
    }

    public void setOnShowContextMenuListener(@Nullable OnShowContextMenuListener listener) {
        this.onShowContextMenuListener = listener;
    }

    @Nullable
    public OnClickMessageListener getOnClickMessageListener() {
        return onClickMessageListener;
    }

    public void setOnClickMessageListener(@Nullable OnClickMessageListener listener) {
        this.onClickMessageListener = listener;
    }

    @Nullable
    public OnClickStatusImageListener getOnClickStatusImageListener() {
        return onClickStatusImageListener;
    }

    public void setOnClickStatusImageListener(@Nullable OnClickStatusImageListener listener) {
        this.onClickStatusImageListener = listener;
    }

    @Nullable
    public OnClickMeetingNOListener getOnClickMeetingNOListener() {
        return onClickMeetingNOListener;
    }

    public void setOnClickMeetingNOListener(@Nullable OnClickMeetingNOListener listener) {
        this.onClickMeetingNOListener = listener;
    }

    @Nullable
    public OnClickLinkPreviewListener getOnClickLinkPreviewListener() {
        return onClickLinkPreviewListener;
    }

    public void setOnClickLinkPreviewListener(@Nullable OnClickLinkPreviewListener listener) {
        this.onClickLinkPreviewListener = listener;
    }
}
