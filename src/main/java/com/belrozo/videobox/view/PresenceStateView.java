/*
 * Draws a 10 dp oval whose colour and accessibility description follow a stored presence value,
 * plus a stored device kind used only for the status text. setState looks the contact up in the
 * chat engine by JID and passes its presence and device to setPresence, which stores both and
 * redraws through updateLayout; resetState, reset and init all set 0, 0. The constructors draw
 * once, so the view shows the grey dot before any state arrives.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.videomeetings.R;

/**
 * A contact's presence as a coloured dot: green available, yellow away, red busy, grey offline.
 * Presence values are the engine's: 0 offline, 1 online, 2 away, 3 busy.
 */
public class PresenceStateView extends AppCompatImageView {
    private int presence;
    private int deviceType;

    public PresenceStateView(@NonNull Context context) {
        super(context);
        updateLayout();
    }

    public PresenceStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateLayout();
    }

    /** Reads the contact's presence from the chat engine. */
    public void setState(@Nullable IMAddrBookItem item) {
        // Defaults stay 0, 0 when the item, its JID, the messenger or the buddy is missing, so the
        // dot shows offline.
        int state = 0;
        int device = 0;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (item != null && messenger != null && item.getJid() != null) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(item.getJid());
            if (buddy != null) {
                state = buddy.getPresence();
                // Desktop wins when online on both, e.g. desktop and mobile together give 1.
                device = buddy.isDesktopOnline() ? 1 : (buddy.isMobileOnline() ? 2 : 0);
            }
        }
        setPresence(state, device);
    }

    /** device: 0 none, 1 desktop, 2 mobile. */
    public void setPresence(int presence, int deviceType) {
        this.presence = presence;
        this.deviceType = deviceType;
        updateLayout();
    }

    public int getPresence() {
        return presence;
    }

    public void resetState() {
        setPresence(0, 0);
    }

    public void reset() {
        resetState();
    }

    /** Starts a row's presence dot empty, before its contact is bound. */
    public void init() {
        resetState();
    }

    public void refresh() {
        // Redraws from the stored values without changing them.
        updateLayout();
    }

    public void updateLayout() {
        int color;
        switch (presence) {
            case 1:
                color = 0xFF2DA44E;
                break;
            case 2:
                color = 0xFFE8B400;
                break;
            case 3:
                color = 0xFFD73A49;
                break;
            // Any value other than 1, 2 or 3 is drawn grey and described as offline.
            default:
                color = 0xFF9AA0A6;
                break;
        }
        // A new drawable is built on every update, sized from the current display density.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        setImageDrawable(dot);
        setContentDescription(getPresenceDescription());
    }

    @NonNull
    public String getPresenceDescription() {
        int res;
        switch (presence) {
            case 1:
                res = R.string.zm_description_mm_presence_available_40739;
                break;
            case 2:
                res = R.string.zm_description_mm_presence_away_40739;
                break;
            case 3:
                res = R.string.zm_description_mm_presence_busy_40739;
                break;
            default:
                res = R.string.zm_description_mm_presence_offline_40739;
                break;
        }
        return getContext().getString(res);
    }

    /** The presence with the device it is on, as a status line shows it. */
    @NonNull
    public String getTxtDeviceTypeText() {
        String text = getPresenceDescription();
        // The device label is added only when presence isn't 0, e.g. presence 2 with device 2
        // gives the away text, a space, then the mobile label; presence 0 shows the plain text.
        if (presence != 0 && deviceType == 1) {
            return text + " " + getContext().getString(R.string.zm_lbl_presence_desktop_chat2);
        } else if (presence != 0 && deviceType == 2) {
            return text + " " + getContext().getString(R.string.zm_lbl_presence_mobile_chat2);
        }
        return text;
    }
}
