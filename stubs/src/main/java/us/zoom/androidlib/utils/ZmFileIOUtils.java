// Stand-in for the maker's UI library (us.zoom.androidlib): copying files and content URIs.
package us.zoom.androidlib.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZmFileIOUtils {
    private static final int BUFFER_SIZE = 8192;

    /** Copies what the URI holds into the file at the path, replacing it; false on any failure. */
    public static boolean copyFileFromUri(@Nullable Context context, @Nullable Uri uri, @Nullable String destPath) {
        if (context == null || uri == null || ZmStringUtils.isEmptyOrNull(destPath)) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            return copyToFile(in, new File(destPath));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Copies the file at one path to the other, replacing it; false on any failure. */
    public static boolean copyFile(@Nullable String srcPath, @Nullable String destPath) {
        if (ZmStringUtils.isEmptyOrNull(srcPath) || ZmStringUtils.isEmptyOrNull(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return copyToFile(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the whole stream to the output; the caller closes both. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private static boolean copyToFile(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
        return true;
    }
}
