package id.co.teldarel.apktdev.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a MediaStore entry (or a file:// Uri) into the file path that
 * BitmapFactory.decodeFile can read.
 */
public class FileUtils {
    /**
     * Returns the path from the MediaStore "_data" column, the path of a file:// Uri, or null
     * when the Uri is null or names no known file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // getPath returns the decoded path, so escaped characters such as %20 come back as a
            // space.
            return uri.getPath();
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns -1 when the provider offers no "_data" column, in which case the method
            // returns null.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                return cursor.getString(column);
            }
            return null;
        } finally {
            // Runs on every path, including both returns above, so the cursor is never left open.
            cursor.close();
        }
    }
}
