/*
 * Downloads a URL into a local file over HttpURLConnection on the calling thread. It follows
 * redirects and copies the body in 8 KB chunks. Only an HTTP 200 reply is written; any other
 * status or I/O error returns false and deletes the file at the path.
 */
package com.albetia.hhbaseutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * Downloads url into path (blocking; call it off the UI thread). A partial file is removed on
     * failure.
     */
    public static boolean downloadFile(String url, String path) {
        if (url == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folder still cannot be made, opening the file below throws, and the download
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The finally block still runs on this early return with ok false, so a file
                // already at path is deleted even though nothing was written.
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            ok = true;
        } catch (IOException e) {
            ok = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Deletion comes after both streams are closed, so a partly written file is removed.
            if (!ok) {
                file.delete();
            }
        }
        return ok;
    }
}
