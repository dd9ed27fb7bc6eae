/*
 * Shows one chat picture in a full-size view, found through the session and message ids in its
 * arguments. picturePath resolves the message through the messenger and falls back from the
 * message id to the XMPP id. GIFs go to the view to play. Other pictures are decoded by
 * decodeFitted at a reduced size that is still at least the screen's size. With no arguments, no
 * message or no valid file, the view stays empty.
 */
package com.belrozo.videobox.view.mm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.FileOpenHelper;
import com.belrozo.videobox.view.ZMGifView;

/**
 * One page of the chat picture gallery: the picture of one message (a GIF plays), fitted to the
 * screen. Arguments: sessionId, messageId and its XMPP id "messageXPPId".
 */
public class MMFileOpener extends Fragment {
    /**
     * Callers must put these exact keys in the arguments bundle; the XMPP key is the string
     * "messageXPPId" as written here.
     */
    static final String ARG_SESSION_ID = "sessionId";
    static final String ARG_MESSAGE_ID = "messageId";
    static final String ARG_MESSAGE_XMPP_ID = "messageXPPId";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZMGifView imageView = new ZMGifView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = picturePath();
        // An unresolved or invalid path leaves the view blank rather than failing.
        if (FileOpenHelper.isLocalFileValid(path)) {
            imageView.setContentDescription(new java.io.File(path).getName());
            // The MIME type is taken from the path, and only "image/gif" is animated.
            if ("image/gif".equals(FileOpenHelper.getMimeType(path))) {
                imageView.setGifResourse(path);
            } else {
                Bitmap bitmap = decodeFitted(path, inflater.getContext().getResources().getDisplayMetrics());
                imageView.setImageBitmap(bitmap);
            }
        }
        return imageView;
    }

    /** Decodes the picture downsampled by a power of two while it is still no smaller than shown fitted. */
    private static Bitmap decodeFitted(String path, DisplayMetrics metrics) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again would still leave either side at least the screen
        // size. A 4000x3000 picture on a 1080x1920 screen: 2000 >= 1080 gives 2, then 1000 < 1080
        // and 750 < 1920 stop it, so it decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                || options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file of the page's message, as the chat engine holds it. */
    @Nullable
    private String picturePath() {
        Bundle args = getArguments();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Without arguments or a signed-in messenger there is nothing to resolve.
        if (args == null || messenger == null) {
            return null;
        }
        ZoomChatSession session = messenger.getSessionById(args.getString(ARG_SESSION_ID));
        if (session == null) {
            return null;
        }
        ZoomMessage message = session.getMessageById(args.getString(ARG_MESSAGE_ID));
        // Same fallback as the download helper: a message not found by its id is tried by its XMPP
        // guid.
        if (message == null) {
            message = session.getMessageByXMPPGuid(args.getString(ARG_MESSAGE_XMPP_ID));
        }
        return message == null ? null : message.getLocalFilePath();
    }
}
