/*
 * Asks the media scanner to index one file path so the gallery can list it. The scan is given the
 * application context, not the page itself.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.media.MediaScannerConnection;

public final class GalleryUtils {

    private GalleryUtils() {
    }

    /**
     * Asks the media scanner to add the saved file to the gallery. Safe from any thread.
     */
    public static void refreshGallery(Activity activity, String path) {
        if (activity == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null, null);
    }
}
