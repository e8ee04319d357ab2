/*
 * Builds one Volley request queue per process on first use and puts an image loader over it. The
 * image loader keeps fetched bitmaps in an in-memory LRU cache. Callers reach both through
 * getInstance, then queue requests or load images on the shared queue.
 */
package com.dorrifen.sdk.modules.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context, with an image
 * loader sharing it.
 */
public class VolleySingleton {

    /**
     * LruCache's default sizeOf counts entries, so this caps the cache at 20 bitmaps, not 20
     * bytes.
     */
    private static final int IMAGE_CACHE_SIZE = 20;

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // The application context lets the static instance hold no reference to whichever activity
        // called first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The method is synchronized so concurrent first calls can't build two queues. Only the first
     * call's context is used; later calls ignore theirs.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
