package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * The bubble behind a message: rounded, in the sender's colour (received or sent), lighter for a
 * download placeholder (state 4), with a smaller top corner when it continues the sender's run.
 */
public class MessageBackgroundDrawable extends GradientDrawable {

    public static final int STATE_NORMAL = 0;
    /**
     * Only this value changes the colour. Any other state is drawn like STATE_NORMAL.
     */
    public static final int STATE_PROGRESS = 4;

    /** A bubble that starts the sender's run. */
    public MessageBackgroundDrawable(@NonNull Context context, int state, boolean incoming) {
        this(context, state, false, incoming);
    }

    public MessageBackgroundDrawable(@NonNull Context context, int state, boolean continuous, boolean incoming) {
        float density = context.getResources().getDisplayMetrics().density;
        float radius = 12 * density;
        float joined = 4 * density;
        float top = continuous ? joined : radius;
        if (incoming) {
            // Radii go as x,y pairs: top-left, top-right, bottom-right, bottom-left. Received
            // bubbles narrow the top-left corner and sent ones the top-right. At density 2,
            // corners are 24px and the joined corner 8px.
            setCornerRadii(new float[]{top, top, radius, radius, radius, radius, radius, radius});
        } else {
            setCornerRadii(new float[]{radius, radius, top, top, radius, radius, radius, radius});
        }
        int color;
        // The progress colour wins over direction.
        if (state == STATE_PROGRESS) {
            color = context.getResources().getColor(R.color.zm_pbx_sms_bubble_progress);
        } else if (incoming) {
            color = context.getResources().getColor(R.color.zm_pbx_sms_bubble_receive);
        } else {
            color = context.getResources().getColor(R.color.zm_pbx_sms_bubble_send);
        }
        setColor(color);
    }
}
