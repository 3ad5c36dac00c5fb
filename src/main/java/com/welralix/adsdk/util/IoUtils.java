/*
 * Reads an input stream to its end and returns everything read as one byte array.
 */
package com.welralix.adsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4 * 1024];
        int read;
        // read blocks until data arrives and returns -1 only at end of stream; only the bytes read
        // are copied, and the stream is left open.
        while ((read = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, read);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
