/*
 * Starts the system crop activity on an image uri and has it write a 300x300 square JPEG to a
 * given path; the caller reads that file once onActivityResult sees REQUEST_CODE_CROP.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Square crop of a photo; the result comes back to onActivityResult with request code 1002.
 */
public final class PhotoUtils {

    /**
     * Public so the caller's onActivityResult can match the returned request code against it.
     */
    public static final int REQUEST_CODE_CROP = 1002;
    private static final int OUTPUT_SIZE = 300;

    private PhotoUtils() {
    }

    /**
     * Opens the system crop screen (com.android.camera.action.CROP), writing a 300x300 JPEG to
     * outPath.
     */
    public static void startPhotoZoom(Activity activity, Uri uri, String outPath) {
        // The parent folders are created first so the crop activity has a folder to write outPath
        // into.
        File outFile = new File(outPath);
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Grants the crop activity read access to uri, which it needs when uri is a content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        // No bitmap is asked for in the result; the image goes only to the EXTRA_OUTPUT file set
        // below.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }
}
