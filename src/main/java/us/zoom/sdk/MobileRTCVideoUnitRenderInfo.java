package us.zoom.sdk;

import android.graphics.Color;

/** A video unit's place in the view and how it is drawn: border, name, audio-off icon, background, aspect. */
public class MobileRTCVideoUnitRenderInfo extends MobileRTCRenderInfo {
    /**
     * By default a unit shows its border, the user's name and the audio-off icon on black;
     * aspect_mode starts at 0.
     */
    public boolean is_border_visible = true;
    public boolean is_username_visible = true;
    public boolean is_show_audio_off = true;
    public int backgroud_color = Color.BLACK;
    public int aspect_mode;

    public MobileRTCVideoUnitRenderInfo(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        super(xPercent, yPercent, widthPercent, heightPercent);
    }
}
