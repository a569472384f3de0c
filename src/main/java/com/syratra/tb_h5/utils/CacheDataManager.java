/*
 * Works out how much the app's cache holds and empties it, over two folders: the internal cache
 * folder and the external cache folder. The size is summed by walking each tree and is then shown
 * in the largest unit that keeps the number at or above 1. Clearing deletes everything inside both
 * folders but keeps the folders themselves. A null folder counts as 0 bytes and is skipped when
 * clearing.
 */
package com.syratra.tb_h5.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache: the cache folder and the external cache.
 */
public class CacheDataManager {

    /**
     * The size as a short text such as "1.5MB"; under 1K it is "0K", so an emptied cache starts with "0".
     */
    public static String getTotalCacheSize(Context context) {
        // Bytes are turned into KB first, so 1536 bytes become 1.5 and anything under 1024 bytes
        // gives "0K".
        double size = (getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir())) / 1024.0;
        if (size < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides while the value is at least 1024, stopping at TB. For example 1,572,864 bytes
        // become 1536 KB, then 1.5, which gives "1.5MB".
        for (; size >= 1024 && unit < units.length - 1; unit++) {
            size /= 1024;
        }
        // The value is rounded to two places and trailing zeros are dropped, so 1.50 shows as
        // "1.5". toPlainString keeps 10 as "10" rather than "1E+1".
        return BigDecimal.valueOf(size).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // listFiles gives null for a plain file, so such an entry adds its own length.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteContents(child);
                // The children are emptied first because a folder must be empty before it can be
                // deleted.
                child.delete();
            }
        }
    }
}
