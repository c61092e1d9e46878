package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF tags of an image file (getAttribute("Model"), "GPSLatitude", ...).
 */
public class ExifReader extends ExifInterface {

    public ExifReader(String path) throws IOException {
        super(path);
    }
}
