/*
 * Supplies the bitmap that the WeChat and Weibo tasks attach: modelImage picks or downloads a
 * picture, and scaled shrinks it to a size limit. Both calls block, which suits the worker threads
 * the share tasks run on.
 */
package com.albetia.hhbaseutils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images for the share tasks (worker thread): the model's thumbnail, or its image URL fetched.
 */
final class ShareImages {

    private ShareImages() {
    }

    /**
     * The model's thumbnail, else the picture at its image URL, else null.
     */
    static Bitmap modelImage(HHShareModel model) {
        // A recycled thumbnail is skipped because it can no longer be drawn or compressed, so the
        // code falls through to the URL.
        if (model.getThumpBitmap() != null && !model.getThumpBitmap().isRecycled()) {
            return model.getThumpBitmap();
        }
        if (TextUtils.isEmpty(model.getImageUrl())) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The download can wait up to 10 s to connect and 15 s per read. Any failure,
            // including a malformed URL or an error response, yields null instead of throwing.
            connection = (HttpURLConnection) new URL(model.getImageUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A copy scaled to fit in maxSide x maxSide.
     */
    static Bitmap scaled(Bitmap bitmap, int maxSide) {
        // Only the longer side is compared, so the aspect ratio is kept. A bitmap already within
        // the limit comes back as the same object. Example: 1440x960 with maxSide 720 gives a
        // scale of 0.5 and a 720x480 result.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) longest;
        // Each side is rounded and clamped to at least 1, so a very thin image never asks
        // createScaledBitmap for a zero dimension.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
