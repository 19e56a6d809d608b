/*
 * Stores string values in one private preferences file through static methods, with no instance
 * state. writeValue and clearStorage commit synchronously, so a following readValue sees the
 * change. clearCache works on files and leaves the stored keys untouched.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Small key/value store kept in the SharedPreferences file "apkt_storage", for values that must
 * outlive a Realm reset (one-time flags, the export directory, the last push action). A missing
 * key reads as "".
 */
public class FileStorage {
    private static final String PREFS_NAME = "apkt_storage";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String readValue(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void writeValue(Context context, String key, String value) {
        // commit() writes to disk before returning and its boolean result is ignored, so a failed
        // write goes unnoticed and the call blocks the calling thread.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Path stored under the given key (LauncerViews stores the external "APKT" folder under
     * "directory"); "" when it was never stored.
     */
    public static String getDirectory(Context context, String key) {
        // Behaves exactly like readValue.
        return readValue(context, key);
    }

    /**
     * Removes every stored key.
     */
    public static void clearStorage(Context context) {
        // Removes the one-time flags and the export directory along with everything else, so their
        // "" defaults apply again afterwards.
        preferences(context).edit().clear().commit();
    }

    /**
     * Deletes the files and folders under the app's cache directory; the stored keys stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a path that is not a directory or cannot be read; that case
        // simply ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first, because File.delete fails on a directory that is not
            // empty.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The result is ignored, so an entry that cannot be deleted is left in place without
            // any error.
            child.delete();
        }
    }
}
