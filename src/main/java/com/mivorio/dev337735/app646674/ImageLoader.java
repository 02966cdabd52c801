package com.mivorio.dev337735.app646674;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's image loader: a memory cache of decoded assets, filled by ImageLoadTask.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // An eighth of the heap, counted in bytes of decoded pixels.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        // E.g. a 256 MB heap gives a 32 MB cache, and a 480x320 bitmap at 4 bytes per pixel counts
        // 614,400 bytes.
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so concurrent first calls build a single cache; the context is not used.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset, or null after starting the task that decodes it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        // On a hit the given task is left unstarted.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    /**
     * Package-private, so only classes in this package, such as ImageLoadTask, fill the cache.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
