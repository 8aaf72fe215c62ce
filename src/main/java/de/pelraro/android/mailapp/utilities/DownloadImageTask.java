/*
 * Loads one image from a URL off the main thread and shows it in the given ImageView.
 * doInBackground opens the URL and decodes the stream into a Bitmap, and returns null if anything
 * fails. onPostExecute then runs on the UI thread, sets the result on the view and notifies every
 * registered listener in the order they were added. Listeners must be added before the task runs.
 */
package de.pelraro.android.mailapp.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    private ArrayList<ResultListener> listeners = new ArrayList<>();


    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    public DownloadImageTask setOnResultListener(ResultListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; any further arguments are ignored.
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        // Try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = new URL(urldisplay).openStream()) {
            mIcon11 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIcon11;
    }


    @Override
    protected void onPostExecute(Bitmap result) {
        // A failed download passes null here, which clears the image; listeners are still
        // notified.
        bmImage.setImageBitmap(result);
        for (ResultListener listener : listeners) {
            listener.onResult();
        }
    }

    public interface ResultListener {
        void onResult();
    }
}
