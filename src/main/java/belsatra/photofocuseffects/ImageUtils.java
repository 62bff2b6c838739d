package belsatra.photofocuseffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return PhotoBlurConstant.dpToPx(context, dp);
    }

    /**
     * Scales bitmap up or down to the largest size that fits inside width x height with the same
     * aspect ratio. For example, 2000 x 1000 into 1080 x 1500 gives 1080 x 540.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Returns decode options whose sample size halves the image from bounds (decoded with
     * inJustDecodeBounds) while it stays at least width x height.
     */
    public static BitmapFactory.Options sampledOptions(BitmapFactory.Options bounds, int width,
                                                       int height) {
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= width
                && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return options;
    }
}
