// Stand-in for JMagick's MagickImage: reads the file of an ImageInfo with BitmapFactory and writes
// it back in the format set by setMagick, through Bitmap.compress.
package magick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MagickImage {
    private final Bitmap bitmap;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    public MagickImage(ImageInfo info) throws IOException {
        bitmap = BitmapFactory.decodeFile(info.fileName);
        if (bitmap == null) {
            throw new IOException("Cannot read image " + info.fileName);
        }
    }

    /** Output format by name: "jpeg", "png" or "webp". */
    public void setMagick(String magick) {
        // Only names of Bitmap.CompressFormat are accepted, and any other name, such as gif,
        // throws IllegalArgumentException, though ImageMagick writes many more formats.
        format = Bitmap.CompressFormat.valueOf(magick.toUpperCase(Locale.US));
    }

    /** Writes the image to the info's file at the info's quality. */
    public boolean writeImage(ImageInfo info) throws IOException {
        FileOutputStream out = new FileOutputStream(info.fileName);
        try {
            return bitmap.compress(format, info.quality, out);
        } finally {
            out.close();
        }
    }
}
