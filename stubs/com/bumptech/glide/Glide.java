/*
 * Stand-in for the image loader, with the members that the app calls:
 * Glide.with(activity).load(path).apply(options).into(imageView). It shows the placeholder at once, then, off the
 * UI thread, the file's own picture through the framework's MediaMetadataRetriever: the embedded
 * art, else a frame of the video. A file with neither gets the error image.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class Glide {
    private String path;
    private RequestOptions options = new RequestOptions();

    public static Glide with(Activity activity) {
        // Ignores the activity; the library ties each load to its lifecycle and returns a request
        // manager.
        return new Glide();
    }

    public Glide load(String path) {
        this.path = path;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        // Sets the view's scale type, whereas the library crops the bitmap itself.
        if (options.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageResource(options.placeholder);
        // The view may be reused for another file before the load ends: the tag tells.
        view.setTag(path);
        final String requested = path;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadPicture(requested);
            }

            @Override
            protected void onPostExecute(Bitmap picture) {
                // Drops a result for a reused view; the library instead cancels the view's earlier
                // request.
                if (!requested.equals(view.getTag())) {
                    return;
                }
                if (picture != null) {
                    view.setImageBitmap(picture);
                } else {
                    view.setImageResource(options.error);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static Bitmap loadPicture(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            if (art != null) {
                return BitmapFactory.decodeByteArray(art, 0, art.length);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
