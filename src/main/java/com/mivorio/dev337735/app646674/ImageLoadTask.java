package com.mivorio.dev337735.app646674;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, caches it in the ImageLoader and sets it on the view
 * while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Held weakly so a pending decode does not keep a destroyed view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageLoader loader;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.viewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
        // Resources and loader are taken now, on the calling thread, since the view may be gone
        // when the decode runs.
        this.resources = imageView.getResources();
        this.loader = ImageLoader.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An asset that cannot be decoded yields null, and nothing is cached.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached from the worker thread, so a later bind finds it even if this view has moved
            // on.
            loader.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = viewRef.get();
        // A view bound to another asset meanwhile keeps what it has.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A cleared tag marks the view as holding its image.
            imageView.setTag(null);
        }
    }
}
