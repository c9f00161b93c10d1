/*
 * Fetches one image in the background and shows it in an ImageView. The view passed to execute
 * carries the URL as its tag. doInBackground reads the whole response into memory, writes those
 * bytes to a file on external storage and decodes them to a Bitmap. onPostExecute then sets that
 * bitmap on the same view, which the imageView field carries between the two steps.
 */
package com.mobile.bonrix.kalashtelecomnew.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.mobile.bonrix.kalashtelecomnew.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image whose URL is the ImageView's tag into that view, keeping a copy in
 * AppMedia/DownloadImages on external storage under the URL's file name.
 */
public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
    /**
     * Set in doInBackground and read in onPostExecute, so one task instance serves one view.
     */
    private ImageView imageView;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        imageView = imageViews[0];
        // String.valueOf turns a null tag into the text "null", which then fails as a URL and
        // lands in the catch below.
        String url = String.valueOf(imageView.getTag());
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "AppMedia/DownloadImages");
            folder.mkdirs();
            // The file name is the text after the last slash: for a URL ending in /img/banner.png
            // it is banner.png. With no slash, lastIndexOf gives -1 and the whole URL is used.
            try (FileOutputStream out = new FileOutputStream(new File(folder, url.substring(url.lastIndexOf('/') + 1)))) {
                bytes.writeTo(out);
            }
            // The bitmap is decoded from the buffered bytes rather than the stream, so the same
            // bytes serve both the file and the bitmap. decodeByteArray returns null when the
            // bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
            // Any failure here (URL, network or file write) yields null, so the view keeps its
            // current image.
            Log.e("DownloadImageTask", url + " : " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
