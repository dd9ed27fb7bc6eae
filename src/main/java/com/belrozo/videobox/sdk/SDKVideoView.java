/*
 * An OpenGL ES surface view that picks its own EGL config and context and reports surface and
 * context events to one Listener. Each constructor calls configureEgl, which installs a context
 * factory that asks for an ES 2.0 context. It also installs a config chooser that wants 8-bit RGBA
 * when masked and RGB 5-6-5 without alpha otherwise, each with a minimum depth and stencil size.
 * The context factory calls back into the view before a context is destroyed, and the view
 * forwards surface creation and destruction to the listener before the base class handles them.
 * Touch events go to an optional GestureDetector instead of the default handling.
 */
package com.belrozo.videobox.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.belrozo.videobox.view.video.ZPGLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import us.zoom.androidlib.util.ZMLog;

public class SDKVideoView extends ZPGLSurfaceView {
    
    /**
     * Also used by the nested static classes, so all EGL logging shares this tag.
     */
    private static String TAG = SDKVideoView.class.getSimpleName();
    /**
     * Guards the single-config dump in chooseConfig; while it is false, logConfig is never
     * reached.
     */
    private static final boolean DEBUG = false;

    /**
     * Builds the GL context for the view and keeps the view only so it can be told before a
     * context is torn down.
     */
    private static final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Attribute key that, paired with the value 2 in the attribute list below, requests an
         * OpenGL ES 2.0 context.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private SDKVideoView renderView;
        
        public EglContextFactory(SDKVideoView renderView) {
            this.renderView = renderView;
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            ZMLog.w(TAG, "creating OpenGL ES 2.0 context", new Object[0]);
            // Errors left pending by earlier EGL calls are logged and cleared first, so the check
            // after eglCreateContext reports only errors raised by that call.
            checkEglError("Before eglCreateContext", egl);
            // The attribute list is key-value pairs ending with EGL_NONE, and passing
            // EGL_NO_CONTEXT as the share context means no GL objects are shared with another
            // context.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }
        
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            ZMLog.w(TAG, "destroyContext", new Object[0]);
            // The listener hears of the teardown while the context still exists, so it can release
            // GL resources tied to it before eglDestroyContext runs.
            if (null != renderView) {
                renderView.notifyBeforeContextDestroyed();
            }
            egl.eglDestroyContext(display, context);
        }
    }
    
    /**
     * eglGetError returns one pending error and resets it on each call, so the loop logs every
     * error until EGL_SUCCESS comes back and leaves nothing pending.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            ZMLog.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error), new Object[0]);
        }
    }
    
    /**
     * Picks a config by asking EGL for every config meeting CONFIG_SPEC, then taking the first
     * whose color sizes match exactly and whose depth and stencil are at least the requested ones.
     */
    private static final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

        public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }
        
        /**
         * Bit for EGL_RENDERABLE_TYPE that asks for ES 2.0 support; EGL10 offers no named constant
         * for it.
         */
        private static int ES2_RENDERABLE_BIT = 0x0004;

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // This first pass passes no array and only learns how many configs match, so the array
            // below can be sized exactly.
            egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, num_config);

            int numConfigs = num_config[0];
            // Zero matches means even the minimal spec of 4 bits per color with ES 2.0 support is
            // unavailable, so there is nothing to filter.
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second pass fills the array with the configs counted above.
            egl.eglChooseConfig(display, CONFIG_SPEC, configs, numConfigs, num_config);

            if (DEBUG) {
                logConfig(egl, display, configs[0]);
            }
            
            return chooseMatchingConfig(egl, display, configs);
        }
        
        /**
         * Configs are tried in the order EGL returned them, and null comes back if none fits. For
         * example, a masked view asks for 8,8,8,8: a config reporting R8 G8 B8 A0 fails the alpha
         * check and is skipped. A config with depth 24 passes a depth request of 16, because depth
         * and stencil only need to reach the request.
         */
        private EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
                if ((d >= depthSize) && s >= stencilSize) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
                    if ((r == redSize) && (g == greenSize)
                        && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Reuses the one-element valueBuffer instead of allocating per query. A failed query
         * yields 0, which passes a depth or stencil request of 0 and matches a color size only
         * when 0 was requested, as for the unmasked alpha.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
               return valueBuffer[0];
            }
            return 0;
        }
        
        /**
         * Dumps the listed attributes of each given config. keys and names are parallel arrays, so
         * an entry added to one must be added to the other at the same index.
         */
        private static void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // The list of attribute that we are interested in
            final int[] keys = {
                EGL10.EGL_BUFFER_SIZE,
                EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_CONFIG_ID,
                EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT,
                EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID,
                EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL_PRESERVED_RESOURCES
                EGL10.EGL_SAMPLES,
                EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                0x3039, // EGL_BIND_TO_TEXTURE_RGB
                0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                0x303B, // EGL_MIN_SWAP_INTERVAL
                0x303C, // EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE,
                EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RENDERABLE_TYPE,
                0x3042 // EGL_CONFORMANT
            };
            
            // The corresponding name of each attribute listed above
            final String[] names = {
                "EGL_BUFFER_SIZE",
                "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE",
                "EGL_GREEN_SIZE",
                "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE",
                "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID",
                "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS",
                "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE",
                "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE",
                "EGL_PRESERVED_RESOURCES",
                "EGL_SAMPLES",
                "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE",
                "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB",
                "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL",
                "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE",
                "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE",
                "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT"
            };
            
            final int numAttrs = keys.length;
            int numConfigs = configs.length;

            ZMLog.w(TAG, String.format("%d configurations", numConfigs), new Object[0]);

            for (int i = 0; i < numConfigs; i++) {
                ZMLog.w(TAG, String.format("Configuration %d:\n", i), new Object[0]);
                EGLConfig config = configs[i];

                int[] value = new int[1];
                for (int j = 0; j < numAttrs; j++) {
                    int attr = keys[j];
                    String name = names[j];
                    // A failed query leaves an EGL error pending; draining it keeps a later
                    // checkEglError from reporting it as its own.
                    if (egl.eglGetConfigAttrib(display, config, attr, value)) {
                        ZMLog.w(TAG, String.format("  %s: %d\n", name, value[0]), new Object[0]);
                    } else {
                        // Clear the error queue
                        while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
                            ;
                        }
                    }
                }
            }
        }
        
        /**
         * Same attribute dump as logConfigs but for one config, called from chooseConfig only when
         * DEBUG is true; the two keys/names pairs must stay in the same order.
         */
        private static void logConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // The list of attribute that we are interested in
            final int[] keys = {
                EGL10.EGL_BUFFER_SIZE,
                EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_CONFIG_ID,
                EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT,
                EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID,
                EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL_PRESERVED_RESOURCES
                EGL10.EGL_SAMPLES,
                EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                0x3039, // EGL_BIND_TO_TEXTURE_RGB
                0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                0x303B, // EGL_MIN_SWAP_INTERVAL
                0x303C, // EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE,
                EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RENDERABLE_TYPE,
                0x3042 // EGL_CONFORMANT
            };
            
            // The corresponding name of each attribute listed above
            final String[] names = {
                "EGL_BUFFER_SIZE",
                "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE",
                "EGL_GREEN_SIZE",
                "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE",
                "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID",
                "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS",
                "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE",
                "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE",
                "EGL_PRESERVED_RESOURCES",
                "EGL_SAMPLES",
                "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE",
                "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB",
                "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL",
                "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE",
                "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE",
                "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT"
            };
            
            final int numAttrs = keys.length;

            int[] value = new int[1];
            for (int j = 0; j < numAttrs; j++) {
                int attr = keys[j];
                String name = names[j];
                if (egl.eglGetConfigAttrib(display, config, attr, value)) {
                    ZMLog.w(TAG, String.format("  %s: %d\n", name, value[0]), new Object[0]);
                } else {
                    // Clear the error queue
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
                        ;
                    }
                }
            }
        }

        /**
         * Requested sizes: the four color fields must match exactly, while depth and stencil are
         * minimums.
         */
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        /**
         * Minimum spec handed to eglChooseConfig, which treats these sizes as lower bounds; the
         * exact color sizes are checked afterwards in chooseMatchingConfig.
         */
        private static int[] CONFIG_SPEC = {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, ES2_RENDERABLE_BIT,
            EGL10.EGL_NONE
        };
        
        /**
         * Scratch slot filled by eglGetConfigAttrib and shared by every getConfigAttrib call on
         * this chooser.
         */
        private int[] valueBuffer = new int[1];
    }
    
    /**
     * Holds only one listener at a time; setListener replaces it, and null turns the notifications
     * off.
     */
    private Listener listener;
    private GestureDetector gestureDetector;

    /**
     * masked selects 8-bit RGBA instead of RGB 5-6-5, stencilDepth becomes the minimum depth size
     * and stencilBits the minimum stencil size.
     */
    public SDKVideoView(Context context, boolean masked, int stencilDepth, int stencilBits) {
        super(context);
        configureEgl(masked, stencilDepth, stencilBits);
    }
    
    /**
     * The XML and plain constructors accept any depth and stencil (minimum 0) and use the unmasked
     * 5-6-5 format.
     */
    public SDKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureEgl(false, 0, 0);
    }
    
    public SDKVideoView(Context context) {
        super(context);
        configureEgl(false, 0, 0);
    }
    
    /**
     * Runs from every constructor so the factory and chooser are in place before a renderer is
     * set, as GLSurfaceView requires.
     */
    private void configureEgl(boolean masked, int stencilDepth, int stencilBits) {
        setEGLContextFactory(new EglContextFactory(this));
        if (masked) {
            setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, stencilDepth, stencilBits));
        } 
        else {
            setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, stencilDepth, stencilBits));
        }
    }
    
    /**
     * Notifies the listener before the GL context is destroyed.
     */
    protected final void notifyBeforeContextDestroyed() {
        // Called from the context factory's destroyContext, which GLSurfaceView runs on its GL
        // thread rather than the UI thread.
        if (null != listener) {
            listener.beforeGLContextDestroyed();
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The listener hears of a new surface before the base class starts using it.
        if (null != listener) {
            listener.surfaceCreated();
        }
        super.surfaceCreated(holder);
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The listener is told before the base class handles the teardown, so it can stop using
        // the surface first.
        if (null != listener) {
            listener.surfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
    }
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a detector set, its return value alone decides whether the event is consumed, and
        // the base touch handling is skipped.
        if (null != gestureDetector) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Surface creation and destruction arrive from the surface holder callbacks, and
     * beforeGLContextDestroyed arrives from the context factory.
     */
    public interface Listener {
        public void surfaceCreated();
        public void surfaceDestroyed();
        public void beforeGLContextDestroyed();
    }
}
