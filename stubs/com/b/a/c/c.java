// Stand-in for the image loader library's stream helpers (copy a stream, close quietly).
package com.b.a.c;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class c {

    private c() {
    }

    /**
     * Copies in to out in chunks of bufferSize bytes. The app passes no progress listener (null).
     */
    public static void a(InputStream in, OutputStream out, Object listener, int bufferSize)
            throws IOException {
        byte[] buffer = new byte[bufferSize];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    /** Closes the stream, if any, ignoring errors. */
    public static void a(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException ignored) {
        }
    }
}
