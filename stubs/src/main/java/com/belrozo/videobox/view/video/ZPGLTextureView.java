// Stand-in for the GL video renderer: ZPGLTextureView, a texture view the meeting video can be
// drawn on. It keeps its render mode; nothing is drawn.
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

public class ZPGLTextureView extends TextureView {
    private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    public ZPGLTextureView(Context context) {
        super(context);
    }

    public ZPGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** GLSurfaceView.RENDERMODE_WHEN_DIRTY or RENDERMODE_CONTINUOUSLY. */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }
}
