// Stand-in for the maker's UI library (us.zoom.androidlib): file extensions, MIME types and their icons, opening
// files in other apps, the clipboard.
package us.zoom.androidlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.zoom.androidlib.R;

public class ZmMimeTypeUtils {
    private static final int FILE_TYPE_OTHER = 0;
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_AUDIO = 2;
    private static final int FILE_TYPE_VIDEO = 3;
    private static final int FILE_TYPE_PDF = 4;
    private static final int FILE_TYPE_DOCUMENT = 5;
    private static final int FILE_TYPE_ARCHIVE = 6;
    /** Plain text and source code: opened as text/plain when asked, since few apps claim their own types. */
    private static final int FILE_TYPE_TEXT = 7;

    /** Extensions the platform's table may lack (it is empty under test hosts), with their types. */
    private static final String[][] KNOWN_TYPES = {
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
            {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"},
            {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
            {"amr", "audio/amr"}, {"ogg", "audio/ogg"},
            {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"}, {"mkv", "video/x-matroska"},
            {"webm", "video/webm"}, {"avi", "video/x-msvideo"},
            {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"rtf", "application/rtf"}, {"odt", "application/vnd.oasis.opendocument.text"},
            {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"}, {"7z", "application/x-7z-compressed"},
            {"gz", "application/gzip"}, {"tar", "application/x-tar"},
            {"txt", "text/plain"}, {"log", "text/plain"}, {"csv", "text/csv"}, {"html", "text/html"},
            {"htm", "text/html"}, {"xml", "text/xml"}, {"json", "application/json"}, {"md", "text/markdown"},
            {"java", "text/x-java"}, {"c", "text/x-csrc"}, {"cpp", "text/x-c++src"}, {"h", "text/x-chdr"},
            {"py", "text/x-python"}, {"js", "text/javascript"}, {"sh", "text/x-sh"},
    };

    @Nullable
    private static Map<String, String> extToMime;

    /** What kind of file a name stands for. */
    public static class MimeType {
        /** One of the FILE_TYPE_ values. */
        public final int fileType;
        @NonNull
        public final String mimeType;

        MimeType(int fileType, @NonNull String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** The extension of the file name, without the dot and as written, or null when it has none. */
    @Nullable
    public static String getFileExtendName(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1);
    }

    /** The usual extension (without the dot) for the MIME type, or null when it has none. */
    @Nullable
    public static String getFileExtendNameFromMimType(@Nullable String mimeType) {
        if (ZmStringUtils.isEmptyOrSpace(mimeType)) {
            return null;
        }
        String mime = mimeType.trim().toLowerCase(Locale.US);
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (!ZmStringUtils.isEmptyOrNull(ext)) {
            return ext;
        }
        for (String[] known : KNOWN_TYPES) {
            if (known[1].equals(mime)) {
                return known[0];
            }
        }
        return null;
    }

    /** The MIME type and kind of the file by its name, or null when the extension is unknown. */
    @Nullable
    public static MimeType getMimeTypeOfFile(@Nullable String fileName) {
        String ext = getFileExtendName(fileName);
        if (ext == null) {
            return null;
        }
        String mime = mimeTypeOfExt(ext);
        if (mime == null) {
            return null;
        }
        return new MimeType(fileTypeOf(ext.toLowerCase(Locale.US), mime), mime);
    }

    @DrawableRes
    public static int getIconForFile(@Nullable String fileName) {
        return getIconByExt(getFileExtendName(fileName));
    }

    /** The icon for files with the extension (with or without the dot; null or empty gives the generic icon). */
    @DrawableRes
    public static int getIconByExt(@Nullable String ext) {
        if (ZmStringUtils.isEmptyOrSpace(ext)) {
            return R.drawable.zm_file_icon_other;
        }
        String e = ext.trim();
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        String mime = mimeTypeOfExt(e);
        switch (fileTypeOf(e.toLowerCase(Locale.US), mime == null ? "" : mime)) {
            case FILE_TYPE_IMAGE:
                return R.drawable.zm_file_icon_image;
            case FILE_TYPE_AUDIO:
                return R.drawable.zm_file_icon_audio;
            case FILE_TYPE_VIDEO:
                return R.drawable.zm_file_icon_video;
            case FILE_TYPE_PDF:
                return R.drawable.zm_file_icon_pdf;
            case FILE_TYPE_DOCUMENT:
                return R.drawable.zm_file_icon_doc;
            case FILE_TYPE_ARCHIVE:
                return R.drawable.zm_file_icon_archive;
            case FILE_TYPE_TEXT:
                return R.drawable.zm_file_icon_text;
            default:
                return R.drawable.zm_file_icon_other;
        }
    }

    /**
     * Shortens a long file name in the middle to at most maxLength characters, keeping the
     * extension, e.g. "a-very-long-report…final.pdf".
     */
    @NonNull
    public static String getEllipsizeFileNameAtMiddle(@Nullable String fileName, int maxLength) {
        if (fileName == null) {
            return "";
        }
        if (maxLength < 2 || fileName.length() <= maxLength) {
            return fileName;
        }
        int keep = maxLength - 1;
        int tail = keep / 2;
        String ext = getFileExtendName(fileName);
        if (ext != null && ext.length() + 1 > tail && ext.length() + 1 < keep) {
            tail = ext.length() + 1;
        }
        int head = keep - tail;
        return fileName.substring(0, head) + "\u2026" + fileName.substring(fileName.length() - tail);
    }

    /** Puts the text on the clipboard; false when that is not possible. */
    public static boolean copyText(@Nullable Context context, @Nullable CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean openFile(@Nullable Context context, @Nullable File file) {
        return openFile(context, file, false);
    }

    /**
     * Opens the file in an app that views its type; asPlainText offers it as text/plain instead of
     * its own type, for text files whose types few apps claim. False when the file is missing or
     * no app takes it.
     */
    public static boolean openFile(@Nullable Context context, @Nullable File file, boolean asPlainText) {
        if (context == null || file == null || !file.isFile()) {
            return false;
        }
        Intent intent = viewIntent(context, file, asPlainText);
        if (!hasActivityForIntent(context, intent)) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether some installed app can view the file. */
    public static boolean hasActivityToOpenFile(@Nullable Context context, @Nullable File file) {
        if (context == null || file == null) {
            return false;
        }
        return hasActivityForIntent(context, viewIntent(context, file, false));
    }

    /** Whether some installed app lets the user pick an image. */
    public static boolean hasActiviyToSelectImage(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        return hasActivityForIntent(context, pick)
                || hasActivityForIntent(context, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    /** Whether some installed activity handles the intent. */
    public static boolean hasActivityForIntent(@Nullable Context context, @Nullable Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Lists the image file in the device's media store so gallery apps show it. */
    public static void addImageToGallery(@Nullable Context context, @Nullable File file, @Nullable String mimeType) {
        if (context == null || file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        if (!ZmStringUtils.isEmptyOrNull(mimeType)) {
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        }
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // the media store refused it; the file itself is saved
        }
    }

    /** The MIME type for an extension (without the dot), or null when unknown. */
    @Nullable
    static String mimeTypeOfExt(@Nullable String ext) {
        if (ZmStringUtils.isEmptyOrSpace(ext)) {
            return null;
        }
        String e = ext.trim().toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(e);
        if (ZmStringUtils.isEmptyOrNull(mime)) {
            mime = knownTypes().get(e);
        }
        if (ZmStringUtils.isEmptyOrNull(mime)) {
            mime = URLConnection.guessContentTypeFromName("f." + e);
        }
        return ZmStringUtils.isEmptyOrNull(mime) ? null : mime;
    }

    private static int fileTypeOf(@NonNull String ext, @NonNull String mime) {
        if (mime.startsWith("image/")) {
            return FILE_TYPE_IMAGE;
        }
        if (mime.startsWith("audio/")) {
            return FILE_TYPE_AUDIO;
        }
        if (mime.startsWith("video/")) {
            return FILE_TYPE_VIDEO;
        }
        if ("application/pdf".equals(mime)) {
            return FILE_TYPE_PDF;
        }
        if (mime.startsWith("text/") || "application/json".equals(mime)) {
            return FILE_TYPE_TEXT;
        }
        if (mime.contains("word") || mime.contains("excel") || mime.contains("spreadsheet")
                || mime.contains("powerpoint") || mime.contains("presentation")
                || mime.contains("opendocument") || "application/rtf".equals(mime)) {
            return FILE_TYPE_DOCUMENT;
        }
        if (mime.contains("zip") || mime.contains("rar") || mime.contains("7z") || mime.contains("tar")) {
            return FILE_TYPE_ARCHIVE;
        }
        return FILE_TYPE_OTHER;
    }

    @NonNull
    private static synchronized Map<String, String> knownTypes() {
        if (extToMime == null) {
            Map<String, String> map = new HashMap<>();
            for (String[] known : KNOWN_TYPES) {
                map.put(known[0], known[1]);
            }
            extToMime = map;
        }
        return extToMime;
    }

    @NonNull
    private static Intent viewIntent(@NonNull Context context, @NonNull File file, boolean asPlainText) {
        String mime;
        if (asPlainText) {
            mime = "text/plain";
        } else {
            mime = mimeTypeOfExt(getFileExtendName(file.getName()));
            if (mime == null) {
                mime = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriForFile(context, file), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A content URI through the app's FileProvider ("<package>.fileprovider") when the manifest
     * declares one, else a file URI.
     */
    @NonNull
    private static Uri uriForFile(@NonNull Context context, @NonNull File file) {
        String authority = context.getPackageName() + ".fileprovider";
        PackageManager pm = context.getPackageManager();
        if (pm != null && pm.resolveContentProvider(authority, 0) != null) {
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException ignored) {
                // the file lies outside the provider's paths
            }
        }
        return Uri.fromFile(file);
    }
}
