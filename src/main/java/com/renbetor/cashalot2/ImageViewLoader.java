/*
 * Decodes a drawable resource off the main thread, scaled down to the target ImageView's current
 * size, and sets the bitmap on that view. load is the entry point. doInBackground reads only the
 * image bounds first, picks a power-of-two sample size, then decodes the pixels. The view and
 * Resources are held weakly, so a view that is gone before or after decoding simply gets nothing.
 */
package com.renbetor.cashalot2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

//============================================================================================
public class ImageViewLoader extends AsyncTask<Integer, Void, Bitmap> {
//============================================================================================
    private final WeakReference<ImageView> _imageViewRef;
    private final WeakReference<Resources> _resRef;
    //========================================================================================
    static public void load(Resources res, int resID, ImageView view) {
        // Each call creates a new task, since an AsyncTask can be executed only once.
        ImageViewLoader worker = new ImageViewLoader(res, view);
        worker.execute(resID);
    }
    //========================================================================================
    public ImageViewLoader(Resources res, ImageView imageView) {
        _imageViewRef = new WeakReference<>(imageView);
        _resRef       = new WeakReference<>(res);
    }
    //========================================================================================
    @Override
    protected Bitmap doInBackground(Integer... params) {
        ImageView view = _imageViewRef.get();
        Resources res  = _resRef.get();
        // The first parameter is the resource id; if either weak reference was cleared, the result
        // is null.
        return view == null || res == null ? null :
                _decodeBitmapFromResourceForView(res, params[0], view);
    }
    //========================================================================================
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap means the view or resources were gone or decoding failed, and then the
        // view is left unchanged.
        if (bitmap != null) {
            final ImageView imageView = _imageViewRef.get();
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    }
    //========================================================================================
    private static Bitmap _decodeBitmapFromResourceForView(Resources res, int resId, View dstView) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this pass BitmapFactory fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // The target size is read from the view now, so it depends on the view having been laid
        // out.
        options.inSampleSize = _calcInSampleSize(options, dstView.getWidth(), dstView.getHeight());
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    //========================================================================================
    private static int _calcInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // For a 2000x1000 image and a 400x300 view, halfHeight is 500 and halfWidth 1000; at 1,
        // 500>300 and 1000>400, so it doubles to 2; at 2, 250>300 fails, so 2 is returned and the
        // image decodes at 1000x500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubling happens only while the doubled factor still leaves both sides above the
            // request, so the decoded image is never smaller than the view in either direction.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        // Stays 1 when the image already fits, which decodes at full size.
        return inSampleSize;
    }
    //========================================================================================
}
