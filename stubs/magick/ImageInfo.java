// Stand-in for JMagick's ImageInfo: names the image file and the quality to write it at.
package magick;

public class ImageInfo {
    final String fileName;
    int quality = 75;

    public ImageInfo(String fileName) {
        this.fileName = fileName;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
