/*
 * Image helper that turns any bitmap into a round, anti-aliased avatar of a given pixel size.
 */
package net.milelia.ylgaapp.recording;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapUtils {
    /**
     * Scales the bitmap to size x size and cuts it to a circle of that diameter.
     */
    public static Bitmap createAvatar(Bitmap bitmap, int size) {
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first so that SRC_IN on the next draw keeps source pixels
        // only where the circle set alpha; the corners stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scaling to size by size ignores aspect ratio, so non-square input is stretched.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, size, size, true), 0, 0, paint);
        return avatar;
    }
}
