package fileutil;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers: a picked path as a File, a file's extension and its MD5.
 */
public class FileUtils {

    /** The file at a path or a file:// or content:// address; null when it cannot be read. */
    public static File getFile(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                if (in == null) return null;
                File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
                try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
                return out;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        File file = path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
        return file.exists() ? file : null;
    }

    public static String getFileExtension(File file) {
        if (file == null) return "";
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Lower-case hex MD5 of the file's bytes; "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
