// Stand-in for the image loader library's stream helpers (copy a stream, close quietly).
package com.b.a.c;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class c {

    /** Told after each chunk; returning false stops the copy. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    private c() {
    }

    /**
     * Copies in to out in chunks of bufferSize bytes. Returns false when the listener stopped it.
     */
    public static boolean a(InputStream in, OutputStream out, CopyListener listener, int bufferSize)
            throws IOException {
        int total = in.available();
        int current = 0;
        byte[] buffer = new byte[bufferSize];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        out.flush();
        return true;
    }

    /** Closes the stream, ignoring null and errors. */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
