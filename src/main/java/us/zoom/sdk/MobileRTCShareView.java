package us.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.sdk.SDKShareView;

/**
 * A view of the host's layout whose content the host shares into the meeting
 * ({@link InMeetingShareController#startShareViewContent}): a picture, a whiteboard, a web page or
 * a PDF, with annotation over it. While shared it is captured and sent.
 */
public class MobileRTCShareView extends SDKShareView {

    /**
     * Both constructors pass straight to SDKShareView; the AttributeSet one lets the view be
     * declared in an XML layout.
     */
    public MobileRTCShareView(Context context) {
        super(context);
    }

    public MobileRTCShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
