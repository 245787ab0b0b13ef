/*
 * An Html.ImageGetter that returns an empty URLDrawable at once and fills it in later. Base64
 * data-URI sources are decoded immediately, and other sources are fetched on a single background
 * thread. After filling, it invalidates the TextView and sets its text again so the spans are laid
 * out with the new bounds. Each instance owns its own single-thread executor, so remote images
 * load one at a time in request order.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLImageGetter implements Html.ImageGetter {
    Context context;
    TextView tv_image;
    /**
     * A single worker per getter means fetches for one TextView run one after another.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();

    public URLImageGetter(TextView tv_image, Context context) {
        this.tv_image = tv_image;
        this.context = context;  // This is the context that holds the URLImageGetter class.
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The HTML span keeps this object, so setting its inner drawable later changes what is
        // drawn without rebuilding the text.
        final URLDrawable urlDrawable = new URLDrawable();
        // Matches any source starting with "data:image" that contains "base64"; replaceAll strips
        // everything through "base64" and the rest is decoded.
        if (source.matches("data:image.*base64.*")) {
            byte[] decode = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            urlDrawable.setDrawable(drawable);
            urlDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_image.invalidate();
            // Setting the same text again forces the TextView to measure the image span again with
            // its new bounds, which invalidate alone would not do.
            tv_image.setText(tv_image.getText());
        } else {
            // Get the image from the source location and set it to the URLDrawable
// object.
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    Log.e("matl", ">>>>>>>>>>>>>线程名: " + Thread.currentThread().getName() + "  url: " + source);
                    InputStream is = null;
                    // Any failure, including content that is not an InputStream, is printed, and
                    // the placeholder stays empty.
                    try {
                        is = (InputStream) new URL(source).getContent();
                        final Drawable d = Drawable.createFromResourceStream(context.getResources(),
                                null, is, "src", null);
                        // Bounds and text are updated through post because the view may only be
                        // changed on the UI thread. Content that is no image gives no drawable.
                        if (d != null) tv_image.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        urlDrawable.setDrawable(d);
                                        urlDrawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        tv_image.invalidate();
                                        tv_image.setText(tv_image.getText());
                                    }
                                });
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return urlDrawable;
    }
}
