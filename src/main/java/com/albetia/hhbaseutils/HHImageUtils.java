/*
 * Shrinks photos into JPEG files at most 1280 pixels on the longest side, with one shared instance
 * per working folder. It first decodes only the image size and picks a power-of-two sample size,
 * so the full picture is never decoded at full resolution. It then scales exactly and writes the
 * JPEG to the given path or into the instance's folder.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * JPEG compression of photos before upload. One instance per working folder.
 */
public final class HHImageUtils {

    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * Keyed by the folder string, null included. Entries are only ever added, so each folder keeps
     * its instance for the life of the process.
     */
    private static final Map<String, HHImageUtils> instances = new HashMap<>();

    private final String dir;

    private HHImageUtils(String dir) {
        this.dir = dir;
    }

    public static synchronized HHImageUtils getInstance(String dir) {
        HHImageUtils utils = instances.get(dir);
        if (utils == null) {
            utils = new HHImageUtils(dir);
            instances.put(dir, utils);
        }
        return utils;
    }

    /**
     * Scales src down to at most 1280 px on its longest side and writes it as a JPEG of the given
     * quality to dst (a bare name goes into the folder). False when src cannot be decoded or dst cannot be written (the caller then
     * uploads the original).
     */
    public boolean compressImage(String src, String dst, int quality) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        // A file that is not a decodable image leaves the bounds unset or at -1 and ends here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the sample while one more halving would still leave at least 1280 px, so the
        // decoded image stays at or above the target; e.g. 4000×3000 gives sample 2 and a decode
        // of about 2000×1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For the exact resize, a longest side of 2000 gives scale 0.64 and so 1280×960. Math.max
        // keeps very thin images at least 1 px across.
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same object, which must not be recycled here.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // A bare file name is placed in this instance's folder.
        File out = new File(dst);
        if (!out.isAbsolute() && dir != null) {
            out = new File(dir, dst);
        }
        File parent = out.getParentFile();
        // Exits after decoding and before the write recycle the bitmap themselves, because the
        // finally below covers only the write.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            bitmap.recycle();
            return false;
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            return ok;
        } catch (IOException e) {
            // An I/O error removes the part-written file.
            out.delete();
            return false;
        } finally {
            // The bitmap is recycled on every way out of the write, success included, so callers
            // receive only the file.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
