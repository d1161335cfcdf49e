/*
 * Reads an input stream fully into a string, as used for the share.json asset.
 */
package com.albetia.hhbaseutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered in 4 KB chunks and decoded once at the end, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs even when reading throws, so the caller never has to close the stream.
            in.close();
        }
    }
}
