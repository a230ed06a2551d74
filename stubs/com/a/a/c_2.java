/*
 * Stand-in for the image loader, under the short names that the app calls:
 * c_2.a(activity).a(path).a(options).a(imageView). It shows the placeholder at once, then, off the
 * UI thread, the file's own picture through the framework's MediaMetadataRetriever: the embedded
 * art, else a frame of the video. A file with neither gets the error image.
 */
package com.a.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.a.a.g.e;

public class c_2 {
    private String path;
    private e options = new e();

    public static c_2 a(Activity activity) {
        return new c_2();
    }

    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    public c_2 a(e options) {
        this.options = options;
        return this;
    }

    public void a(final ImageView view) {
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
