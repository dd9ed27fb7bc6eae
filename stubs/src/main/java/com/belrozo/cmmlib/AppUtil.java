// Stand-in for the maker's common library (com.belrozo.cmmlib): file helpers of the app.
package com.belrozo.cmmlib;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public final class AppUtil {
    private static final AtomicLong counter = new AtomicLong(System.currentTimeMillis());

    private AppUtil() {
    }

    /**
     * A path, not yet taken, for a new file named {@code <prefix>-<unique>.<ext>} in dir (the
     * process's temp directory, which is the app's cache directory on a device, when dir is null or
     * empty). The directory is made if missing; the file itself is not created. Null when the
     * directory cannot be made.
     */
    @Nullable
    public static String createTempFile(@Nullable String prefix, @Nullable String dir, @Nullable String ext) {
        File folder = new File(dir == null || dir.isEmpty() ? System.getProperty("java.io.tmpdir", ".") : dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        String head = prefix == null || prefix.isEmpty() ? "tmp" : prefix;
        String tail = ext == null || ext.isEmpty() ? "" : (ext.startsWith(".") ? ext : "." + ext);
        File file;
        do {
            file = new File(folder, head + "-" + counter.incrementAndGet() + tail);
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
