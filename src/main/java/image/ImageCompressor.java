/*
 * Compresses an image file into an images folder under the app cache directory, using 612x816 as
 * the downsampling target and writing JPEG at quality 80 through BitmapCompressUtil.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 图像压缩
 */
public class ImageCompressor {

    private String outputDir;
    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;

    public ImageCompressor(Context context) {
        outputDir = context.getCacheDir().getPath() + File.separator + "images";
    }

    public File compress(File originFile) throws IOException {
        // Keeps the source file's name, so sources that share a name are written to the same
        // output file.
        return compressTo(originFile, originFile.getName());
    }

    public File compressTo(File originFile, String newFileName) throws IOException {
        String fileName = outputDir + File.separator + newFileName;
        return BitmapCompressUtil.saveCompressed(originFile, maxWidth, maxHeight, format, quality, fileName);
    }
}
