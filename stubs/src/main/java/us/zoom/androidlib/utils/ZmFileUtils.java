// Stand-in for the maker's UI library (us.zoom.androidlib): file sizes as text, content URIs, temp files and the
// media store.
package us.zoom.androidlib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import us.zoom.androidlib.data.FileInfo;

public class ZmFileUtils {
    private static final String TEMP_DIR = "tmp";

    /** The size in the platform's wording, e.g. "1.23 MB". */
    @NonNull
    public static String toFileSizeString(@Nullable Context context, long size) {
        if (context == null) {
            return plainSize(size);
        }
        return Formatter.formatFileSize(context, size);
    }

    /** The size rounded short for compact layouts, e.g. "1.2 MB". */
    @NonNull
    public static String toTemplateFileSizeString(@Nullable Context context, long size) {
        if (context == null) {
            return plainSize(size);
        }
        return Formatter.formatShortFileSize(context, size);
    }

    /** The MIME type of what the URI holds: its provider's answer, else guessed from its extension. */
    @Nullable
    public static String guessContentTypeFromUri(@Nullable Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (context != null) {
            try {
                String type = context.getContentResolver().getType(uri);
                if (!ZmStringUtils.isEmptyOrNull(type)) {
                    return type;
                }
            } catch (RuntimeException ignored) {
                // fall back to the extension
            }
        }
        return ZmMimeTypeUtils.mimeTypeOfExt(ZmMimeTypeUtils.getFileExtendName(uri.getPath()));
    }

    /** The app's folder for temporary files (created when missing), or null without a context. */
    @Nullable
    public static String getTempPath(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), TEMP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return context.getCacheDir().getAbsolutePath();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Name, size and extension of what the URI holds, from its provider (or from the file for a
     * file URI); null when nothing can be learned.
     */
    @Nullable
    public static FileInfo dumpImageMetaData(@Nullable Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String name = null;
        long size = -1;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            name = file.getName();
            size = file.length();
        } else {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    name = cursor.getString(nameIndex);
                }
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        String ext = ZmMimeTypeUtils.getFileExtendName(name);
        if (ext == null) {
            ext = ZmMimeTypeUtils.getFileExtendNameFromMimType(guessContentTypeFromUri(context, uri));
        }
        return new FileInfo(name, size, ext);
    }

    public static boolean copyFileFromUri(@Nullable Context context, @Nullable Uri uri, @Nullable String destPath) {
        return ZmFileIOUtils.copyFileFromUri(context, uri, destPath);
    }

    public static boolean copyFile(@Nullable String srcPath, @Nullable String destPath) {
        return ZmFileIOUtils.copyFile(srcPath, destPath);
    }

    /** Writes the file's bytes to the URI, replacing what it held; false on any failure. */
    public static boolean copyFileToUri(@Nullable Context context, @Nullable File file, @Nullable Uri uri) {
        if (context == null || file == null || uri == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri, "w")) {
            if (out == null) {
                return false;
            }
            ZmFileIOUtils.copy(in, out);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Makes an entry for the image in the shared Pictures collection (Android Q and later), named
     * and typed after the file, to be filled with copyFileToUri; null when refused.
     */
    @Nullable
    public static Uri insertFileIntoMediaStore(@Nullable Context context, @Nullable File file) {
        if (context == null || file == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        String mime = ZmMimeTypeUtils.mimeTypeOfExt(ZmMimeTypeUtils.getFileExtendName(file.getName()));
        if (mime != null) {
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        }
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        try {
            return context.getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @NonNull
    private static String plainSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", value, units[unit]);
    }
}
