/*
 * Measures and empties the app's internal cache directory and, when one exists, the external one,
 * recursing through subfolders. getTotalCacheSize adds up file lengths and formats the total in
 * binary units. clearAllCache deletes everything inside the two cache roots but keeps the roots
 * themselves.
 */
package top.onehundred.android.onekit.kits;

import java.io.File;
import java.util.Locale;

import top.onehundred.android.onekit.ok;

public class CacheKit {

    public String getTotalCacheSize() throws Exception {
        long size = getFolderSize(ok.app().getCacheDir());
        File external = ok.app().getExternalCacheDir();
        if (external != null) {
            size += getFolderSize(external);
        }
        return formatSize(size);
    }

    public void clearAllCache() {
        deleteContents(ok.app().getCacheDir());
        File external = ok.app().getExternalCacheDir();
        if (external != null) {
            deleteContents(external);
        }
    }

    /**
     * A missing path counts as 0. An unreadable directory, where listFiles returns null, also adds
     * nothing.
     */
    private long getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each child directory is emptied before its own delete, because a directory is only deleted
     * when empty. Failed deletes are ignored.
     */
    private void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1536
     * bytes gives 1.5KB and 500 gives 500.0B.
     */
    private String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }
}
