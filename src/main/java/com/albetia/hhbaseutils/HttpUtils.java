/*
 * Sends HTTP POST requests with either a URL-encoded form body or a multipart body of text and
 * file parts, and returns the response body decoded as UTF-8. Both forms use open for connection
 * setup and readResponse for status handling. Each catches every exception, logs it through
 * LogUtils and disconnects in finally, so every call has its own connection and nothing is kept
 * between calls.
 */
package com.albetia.hhbaseutils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP POST (call it off the UI thread). Every failure — bad URL, no connection,
 * a non-2xx status — gives "", which JsonUtils.getJsonInt reads as code -1.
 */
public final class HttpUtils {

    private static final String CHARSET = "UTF-8";
    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s of silence while reading.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private HttpUtils() {
    }

    /**
     * Form POST (application/x-www-form-urlencoded) of params; returns the body.
     */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before any connection opens. Its byte length lets the request
            // stream with a fixed Content-Length instead of being buffered.
            byte[] body = encodeForm(params).getBytes(CHARSET);
            connection = open(url);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + CHARSET);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            return readResponse(connection);
        } catch (Exception e) {
            LogUtils.i("HttpUtils", "post failed: " + url + " " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Multipart form POST: params as text parts, files as file parts. files maps a field name to
     * a local file path; paths that do not name a readable file are skipped.
     */
    public static String post(String url, Map<String, String> params, Map<String, String> files) {
        HttpURLConnection connection = null;
        // The boundary joins a fixed prefix to nanoTime in hex, so it differs from one request to
        // the next.
        String boundary = "----HHFormBoundary" + Long.toHexString(System.nanoTime());
        try {
            connection = open(url);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked mode sends the body as it is written, so large files are not held in memory
            // and no total length is needed in advance.
            connection.setChunkedStreamingMode(8192);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // A null key has no field name and is skipped, while a null value is sent
                        // as an empty part.
                        if (entry.getKey() == null) {
                            continue;
                        }
                        // Each part is a boundary line, its headers, a blank line, the content and
                        // a closing CRLF.
                        writeAscii(out, "--" + boundary + "\r\n");
                        // Field names are written as UTF-8 because they may hold non-ASCII text;
                        // boundaries and fixed header text use ASCII.
                        writeUtf8(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                        writeAscii(out, "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n");
                        writeUtf8(out, entry.getValue() == null ? "" : entry.getValue());
                        writeAscii(out, "\r\n");
                    }
                }
                if (files != null) {
                    for (Map.Entry<String, String> entry : files.entrySet()) {
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        File file = new File(entry.getValue());
                        // Missing or unreadable files and folders are left out silently, so the
                        // server may receive fewer file fields than were passed.
                        if (!file.isFile() || !file.canRead()) {
                            continue;
                        }
                        writeAscii(out, "--" + boundary + "\r\n");
                        writeUtf8(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + file.getName() + "\"\r\n");
                        writeAscii(out, "Content-Type: " + contentType(file.getName()) + "\r\n\r\n");
                        copyFile(file, out);
                        writeAscii(out, "\r\n");
                    }
                }
                // The final boundary carries two trailing dashes, which marks the end of the
                // multipart body.
                writeAscii(out, "--" + boundary + "--\r\n");
                out.flush();
            } finally {
                out.close();
            }
            return readResponse(connection);
        } catch (Exception e) {
            LogUtils.i("HttpUtils", "multipart post failed: " + url + " " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sets up a POST connection that writes a body and reads a reply, without caches and with the
     * timeouts above. Nothing goes on the wire until the caller writes or asks for the response.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("Accept-Charset", CHARSET);
        return connection;
    }

    /**
     * Joins non-null keys as key=value pairs separated by &, both URL-encoded in UTF-8, in the
     * map's iteration order. e.g. {name: "a b", age: "3"} gives "name=a+b&age=3", and null or
     * empty params give an empty body.
     */
    private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
            }
        }
        return builder.toString();
    }

    /**
     * A status outside 200–299 is logged and gives "" without reading the body. Otherwise the
     * whole body is gathered in memory and decoded as UTF-8, whatever charset the server declares.
     */
    private static String readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            LogUtils.i("HttpUtils", "http status " + status + " for " + connection.getURL());
            return "";
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }

    /**
     * Streams the file into the request in 8 KB chunks and closes the file even when writing
     * fails.
     */
    private static void copyFile(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Picks the part's MIME type from the file-name suffix, ignoring case: "IMG.JPG" gives
     * image/jpeg, and unknown suffixes give application/octet-stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /**
     * Used for boundaries and fixed header text, which hold only ASCII characters.
     */
    private static void writeAscii(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("US-ASCII"));
    }

    private static void writeUtf8(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }
}
