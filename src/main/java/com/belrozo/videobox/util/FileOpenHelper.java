package com.belrozo.videobox.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Locale;

/** Reads what kind of file a path names and where pictures are saved. */
public final class FileOpenHelper {

    private FileOpenHelper() {
    }

    /** The MIME type from the file's extension; null when unknown. */
    @Nullable
    public static String getMimeType(@Nullable String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // lastIndexOf looks across the whole path. With "dir.d/name", the extension read is
        // "d/name", which maps to nothing, so the result is null.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        // Locale.US lower-casing makes "JPG" match on every device locale, including those with a
        // dotless i.
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            // This covers extensions the platform's MimeTypeMap does not know.
            switch (ext) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "webp":
                    return "image/webp";
                case "bmp":
                    return "image/bmp";
                case "pdf":
                    return "application/pdf";
                default:
                    return null;
            }
        }
        return type;
    }

    /** Whether the path names a picture (by its MIME type). */
    public static boolean isImageFile(@Nullable String path) {
        String type = getMimeType(path);
        return type != null && type.startsWith("image/");
    }

    /** Whether the file at the path is a picture the gallery takes (JPEG, PNG, GIF, WebP, BMP). */
    public static boolean canSaveToGallery(@Nullable String path) {
        // Any image/ type passes, not only the five listed. A null path stops at isImageFile, so
        // new File never gets null.
        return isImageFile(path) && new File(path).isFile();
    }

    /** The folder pictures are saved to (made when missing); null when it cannot be made. */
    @Nullable
    public static File getGalleryDir() {
        // This is the VideoBox subfolder of the shared Pictures folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoBox");
        // isDirectory is checked first because mkdirs also returns false for a folder that already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** A file that is there and has something in it. */
    public static boolean isLocalFileValid(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // An empty file or a directory does not count.
        return file.isFile() && file.length() > 0;
    }

    /**
     * The file a Uri stands for: the path of a file:// Uri, or the data column a content provider
     * gives; null when there is none.
     */
    @Nullable
    public static String getPathFromUri(@Nullable Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is read as a plain path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content (http and others) give null.
        if (context == null || !"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Providers without a DATA column give -1 here, so the result is null.
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * Writes the picture at {@code srcPath} to {@code destPath} (null: over itself), scaled down to
     * at most {@code maxArea} pixels, as PNG when the source is PNG and as JPEG otherwise. False
     * when the picture cannot be read or written.
     */
    public static boolean compressImage(@Nullable String srcPath, @Nullable String destPath, int maxArea) {
        android.graphics.Bitmap bitmap = BitmapUtils.decodeFile(srcPath, maxArea, false, false);
        if (bitmap == null) {
            return false;
        }
        // With no destination, the source is overwritten. This works because the picture is
        // already in memory before the stream truncates the file.
        String dest = destPath == null ? srcPath : destPath;
        // The format follows the source's extension, not the destination's.
        boolean png = "image/png".equals(getMimeType(srcPath));
        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(dest);
            // Quality 85 applies to JPEG; PNG ignores the quality value.
            return bitmap.compress(png ? android.graphics.Bitmap.CompressFormat.PNG
                    : android.graphics.Bitmap.CompressFormat.JPEG, 85, out);
        } catch (java.io.IOException e) {
            return false;
        } finally {
            // The bitmap is recycled on every path, since nothing else holds it.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
