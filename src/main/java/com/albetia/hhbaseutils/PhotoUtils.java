package com.albetia.hhbaseutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Square crop of a photo; the result comes back to onActivityResult with request code 1002.
 */
public final class PhotoUtils {

    public static final int REQUEST_CODE_CROP = 1002;
    private static final int OUTPUT_SIZE = 300;

    private PhotoUtils() {
    }

    /**
     * Opens the system crop screen (com.android.camera.action.CROP), writing a 300x300 JPEG to
     * outPath. When no app can crop, the centre square is cut here and the result is still sent
     * to onActivityResult(1002, RESULT_OK).
     */
    public static void startPhotoZoom(Activity activity, Uri uri, String outPath) {
        File outFile = new File(outPath);
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            cropHere(activity, uri, outPath);
        }
    }

    private static void cropHere(Activity activity, Uri uri, String outPath) {
        boolean ok = false;
        String path = uri == null ? null : uri.getPath();
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source != null) {
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
            ok = BitmapUtils.saveBitmap(activity, scaled, outPath);
        }
        try {
            PendingIntent result = activity.createPendingResult(REQUEST_CODE_CROP, new Intent(),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            result.send(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        } catch (Exception e) {
            LoadingDialogs.getInstance().showToast(activity, R.string.hh_u_crop_failed);
        }
    }
}
