// Stand-in for the GL video renderer: ZPGLSurfaceView, the GL surface the meeting video is drawn
// on. A plain GLSurfaceView; the renderer set on it draws nothing.
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ZPGLSurfaceView extends GLSurfaceView {
    public ZPGLSurfaceView(Context context) {
        super(context);
    }

    public ZPGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
