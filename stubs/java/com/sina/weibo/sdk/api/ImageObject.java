// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): the picture of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

    /** Weibo refuses images over 2 MB. */
    private static final int DATA_LIMIT = 2 * 1024 * 1024;

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        return imageData != null && imageData.length > 0 && imageData.length <= DATA_LIMIT;
    }
}
