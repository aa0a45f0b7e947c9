/*
 * Keeps one application-wide instance of each shared service: the request queue, the image loader
 * and the database helper. Each is made lazily on first request from the application context, so
 * none of them keeps an Activity alive. getInstance works only after onCreate has stored the
 * instance, which Android does before any activity starts.
 */
package com.welneren.listeningskills.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welneren.listeningskills.database.DBHelper;

/**
 * The application: holds the shared Volley queue, the image loader and the database helper.
 */
public class AppController extends Application {
    /**
     * Set in onCreate; static helpers such as AdManager and FileUtils reach the context through
     * it.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private DBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public synchronized DBHelper getDBHelper() {
        // The method is synchronized so that two threads cannot build two helpers for the same
        // database file.
        if (dbHelper == null) {
            dbHelper = new DBHelper(getApplicationContext());
        }
        return dbHelper;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Volley's newRequestQueue starts its own worker threads, so a single queue is kept
            // for the whole app.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** Thumbnails are kept in memory, up to 50 of them. */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // LruCache's default sizeOf counts each entry as 1, so this holds 50 bitmaps by
                // count, not by memory size, and drops the least recently used first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(50);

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
        return mImageLoader;
    }

    /** Whether ads were bought away. This build sells nothing, so ads are never bought away. */
    public boolean getIsHideAds() {
        return false;
    }
}
