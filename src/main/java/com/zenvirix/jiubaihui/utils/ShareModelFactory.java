/*
 * Builds an HHShareModel with title, description and link falling back to string resources when
 * empty. An image URL is set only when given, a passed bitmap becomes the thumbnail, and only when
 * both are missing the bundled share logo is decoded as the thumbnail.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.zenvirix.jiubaihui.R;

public final class ShareModelFactory {

    public static HHShareModel buildShareModel(Context context,
                                               String title,
                                               String description,
                                               String linkUri,
                                               String imgUri,
                                               Bitmap thumpBitmap) {
        HHShareModel shareModel = new HHShareModel();
        shareModel.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        shareModel.setDescription(TextUtils.isEmpty(description) ? context.getString(R.string.share_desc) : description);
        shareModel.setLinkUrl(TextUtils.isEmpty(linkUri) ? context.getString(R.string.share_link_url) : linkUri);
        if (!TextUtils.isEmpty(imgUri)) {
            shareModel.setImageUrl(imgUri);
        }
        if (null != thumpBitmap) {
            shareModel.setThumpBitmap(thumpBitmap);
        }
        // Both missing is the only case that decodes the bundled logo, so a URL-only share has no
        // thumbnail.
        if (TextUtils.isEmpty(imgUri) && null == thumpBitmap) {
            shareModel.setThumpBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo));
        }
        return shareModel;
    }
}
