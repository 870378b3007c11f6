/*
 * Reads a whole file into memory and returns it as single-line Base64, since NO_WRAP adds no line
 * breaks.
 */
package base64util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64 of whole files.
 */
public class Base64Util {
    public static String encodeFileToBase64(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
