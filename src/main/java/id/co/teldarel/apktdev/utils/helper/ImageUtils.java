/*
 * Prepares camera photos. decodeAndStamp decodes a file, scales its longer side to 640 pixels and
 * runs the JPEG size loop. It then hands the bitmap to stampWatermark, which draws the time, the
 * officer's id and username from settings, and the location onto a copy.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static Bitmap stampWatermark(Bitmap bitmap, Location location) {
        Realm realm = Realm.getDefaultInstance();
        // A fresh bitmap is drawn into because Canvas needs a mutable bitmap and the input may not
        // be one; the input itself is left unchanged.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(Color.RED);
        paint.setTextSize(22);
        // Three red bold lines, 25 pixels apart starting at y=25. The location line is skipped
        // when location is null.
        canvas.drawText(DateTimeUtil.currentDateWib(), 20, 25, paint);
        canvas.drawText("Petugas : (" + SettingsStore.getSetting(realm, "id") + ") " + SettingsStore.getSetting(realm, "username"), 20, 50, paint);

        if (location != null) {
            canvas.drawText("Lokasi : Lat : " + location.getLatitude() + " | Lon : " + location.getLongitude(), 20, 75, paint);
        }

        return mutableBitmap;
    }

    public static Bitmap decodeAndStamp(String imagePath, Location location) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        int maxWidth = 0;
        int maxHeight = 0;
        int maxResolution = 640;

        // Scales so the longer side becomes 640. A 3000x4000 photo gives a factor of
        // 640/4000=0.16, so 480x640, and a 4000x3000 photo gives 640x480. Smaller photos are
        // scaled up the same way.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            float decreaseSize = maxResolution / (float)bitmap.getHeight();
            maxWidth = Math.round(bitmap.getWidth() * decreaseSize);
            maxHeight = maxResolution;
        } else {
            float decreaseSize = maxResolution / (float)bitmap.getWidth();
            maxWidth = maxResolution;
            maxHeight = Math.round(bitmap.getHeight() * decreaseSize);
        }

        // filter is false, so scaling samples the nearest pixels without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaledBitmap = compressToLimit(scaledBitmap, baos);

        Bitmap watermarked = stampWatermark(scaledBitmap, location);

        return watermarked;
    }

    /**
     * Re-encodes as JPEG at falling quality until the bytes fit under 46080 or quality reaches 4.
     * The first pass uses 80, then 76, 72 and so on, for at most 20 passes. The stream is reset
     * before each pass, so it ends up holding only the last encoding, and the bitmap is returned
     * as it came.
     */
    public static Bitmap compressToLimit(Bitmap bmp, ByteArrayOutputStream stream) {
        int q_min = 4;
        int q = 84;
        int size = 46080;

        while (size >= 46080 && q > q_min) {
            try {
                stream.flush();
                stream.reset();

            } catch (IOException e) {
                e.printStackTrace();
            }

            q -= 4;
            bmp.compress(Bitmap.CompressFormat.JPEG, q, stream);
            size = stream.size();
        }

        return bmp;
    }
}
