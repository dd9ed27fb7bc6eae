/*
 * Decodes image files into ImageViews on a pool of five threads. display, which acts only on the
 * main thread, tags the view with its path. Unless a request for that path and view is already
 * pending, it records the request in bitmapCache, queues it and submits one loadTask run. Each run
 * takes one queued request, decodes the file, posts the bitmap through mainHandler and drops the
 * pending key. showBitmap sets the bitmap only if the view's tag still equals the request path, so
 * a view rebound to another path keeps its newer image.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * load bitmap asynchronous.
 */
public class ImageLoader {

    static final String TAG = "SDKImageLoader";

    static ImageLoader sInstance;

    /**
     * 以image path+image view hashcode为key的缓存
     */
    LruCache<String, ImageRequest> bitmapCache = new LruCache<String, ImageRequest>(100);
    private Executor executor;

    /**
     * 待加载队列，loadTask从此队列读取请求并处理
     */
    LinkedBlockingQueue<ImageRequest> pendingRequests = new LinkedBlockingQueue<>();

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    private ImageLoader() {
        executor = Executors.newFixedThreadPool(5);
    }

    public final void display(ImageView view, String path, BitmapFactory.Options options) {
        if (view == null) {
            return;
        }
        // An empty path clears the view's current image at once.
        if (TextUtils.isEmpty(path)) {
            view.setImageBitmap(null);
            return;
        }
        // Called from any other thread, the call does nothing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        String key = getKeyForCaching(path, view);
        view.setTag(R.id.sdk_image_key, path);
        // bitmapCache holds pending requests, not bitmaps, so a repeated call for the same path
        // and view while one is queued adds nothing.
        if (bitmapCache.get(key) == null) {
            ImageRequest imageRequest = new ImageRequest(view, path, options);
            bitmapCache.put(key, imageRequest);
            pendingRequests.offer(imageRequest);
            executor.execute(loadTask);
        }
    }

    public final void clearAll() {
        pendingRequests.clear();
        bitmapCache.evictAll();
    }

    /**
     * Example: path /a.png and view hash 1234 give the key /a.png1234.
     */
    private String getKeyForCaching(String path, ImageView imageView) {
        StringBuilder sb = new StringBuilder(path);
        sb.append(imageView.hashCode());
        return sb.toString();
    }

    /**
     * 扫描待加载队列，并加载处理，处理完成后删除缓存
     */
    Runnable loadTask = new Runnable() {
        @Override
        public final void run() {
            try {
                // Blocks until a request is queued; each submitted run handles one request.
                ImageRequest imageRequest = pendingRequests.take();
                ImageView view = imageRequest.view.get();

                if (view != null) {
                    // A failed decode returns null, so nothing is shown but the pending key is
                    // still removed.
                    Bitmap bmp = BitmapFactory.decodeFile(imageRequest.path, imageRequest.options);
                    if (bmp != null) {
                        showBitmap(bmp, imageRequest);
                    }
                    String key = getKeyForCaching(imageRequest.path, view);
                    bitmapCache.remove(key);
                }
            } catch (Exception e) {
                // Any exception, including an interrupt while waiting in take, is logged and ends
                // this run.
                ZMLog.d(TAG, e.toString(), new Object[0]);
            }
        }
    };

    final class ImageRequest {
        /**
         * Held softly so a queued request does not keep the view strongly reachable.
         */
        SoftReference<ImageView> view;
        String path;
        BitmapFactory.Options options;

        public ImageRequest(ImageView view, String path, BitmapFactory.Options options) {
            this.view = new SoftReference<>(view);
            this.path = path;
            this.options = options;
        }
    }

    final void showBitmap(Bitmap bitmap, ImageRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ImageView view = request.view.get();
                if (null != view) {
                    String tag = (String) view.getTag(R.id.sdk_image_key);
                    if (request.path.equals(tag)) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Field initializers run in the constructor, so this handler uses the looper of the thread
     * that first calls getInstance.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());
}
