/*
 * Decodes an image file at reduced size, turns it upright from its EXIF orientation tag, and
 * writes it out compressed. saveCompressed creates the target folder, calls decodeRotated and
 * compresses the result into a file stream. decodeRotated reads the image bounds first, uses
 * calculateInSampleSize to pick a power-of-two factor, and then does the real decode.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class BitmapCompressUtil {
    /**
     * Doubles the factor only while both halved sides still meet the request, so both decoded
     * sides stay at or above it; e.g. 4000x3000 against 612x816 gives halves 2000x1500, factor 2
     * makes 750 < 816, so it returns 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    static File saveCompressed(File originFile, int reqWidth, int reqHeight,
                                      Bitmap.CompressFormat format, int quality,
                                      String fullFileName) throws IOException {
        File file = new File(fullFileName);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // The finally block flushes and closes the stream even when decoding throws, so a failed
        // decode leaves an empty file at fullFileName.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fullFileName);
            decodeRotated(originFile, reqWidth, reqHeight).compress(format, quality, out);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return new File(fullFileName);
    }

    static Bitmap decodeRotated(File originFile, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, and the flag
        // must be cleared before the second decode or no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originFile.getAbsolutePath(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap scaledBitmap = BitmapFactory.decodeFile(originFile.getAbsolutePath(), options);
        if (scaledBitmap == null) {
            throw new IOException("Cannot decode image: " + originFile.getAbsolutePath());
        }

        // Orientation comes from the original file because the decoded bitmap has no EXIF; only
        // the 90, 180 and 270 values rotate, and any other value keeps the identity matrix.
        ExifInterface ei = new ExifInterface(originFile.getAbsolutePath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                scaledBitmap, 0, 0,
                scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                matrix, true);

        return rotatedBitmap;
    }
}
