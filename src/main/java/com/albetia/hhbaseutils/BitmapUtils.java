/*
 * Saves a bitmap to a file path and picks JPEG or PNG from the file's extension. It creates any
 * missing parent folders first and reports every problem as false instead of throwing.
 */
package com.albetia.hhbaseutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap to path (JPEG for .jpg/.jpeg, otherwise PNG), creating the folder.
     * False when the bitmap is missing or the file cannot be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs is tried only when the folder is absent, and a failed create stops before any
        // stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // The check ignores case, so "Photo.JPEG" is written as JPEG, while ".webp" or no
        // extension falls back to PNG.
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality; PNG is lossless and ignores the setting.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
