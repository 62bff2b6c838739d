package belsatra.photofocuseffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExifUtils {

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), Helper_Master.FontStyle);
    }

    /**
     * Returns a new bitmap: sentBitmap scaled by scale, then box blurred with radius, first along
     * the rows and then along the columns. Pixels past an edge count as the edge pixel. Alpha is
     * blurred like the colours.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, float scale, int radius) {
        int w = Math.round(sentBitmap.getWidth() * scale);
        int h = Math.round(sentBitmap.getHeight() * scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, false);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurLines(pix, tmp, h, w, w, 1, radius);
        blurLines(tmp, pix, w, h, 1, w, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One running-sum pass over lines lines of len pixels each. Line n starts at n * lineStep and
     * its pixels are step apart, so rows use (w, 1) and columns use (1, w).
     */
    private static void blurLines(int[] in, int[] out, int lines, int len, int lineStep,
                                  int step, int radius) {
        int div = 2 * radius + 1;
        for (int n = 0; n < lines; n++) {
            int start = n * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + Math.min(Math.max(i, 0), len - 1) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8
                        | b / div;
                // Slides the window from [i - radius, i + radius] to one further on.
                int add = in[start + Math.min(i + radius + 1, len - 1) * step];
                int sub = in[start + Math.max(i - radius, 0) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    /**
     * Returns a mutable copy of image with logo drawn in its bottom-right corner.
     */
    public static Bitmap mergelogo(Bitmap image, Bitmap logo) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(logo, result.getWidth() - logo.getWidth(),
                result.getHeight() - logo.getHeight(), null);
        return result;
    }

    public static File getSavedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoFocusEffects");
    }

    /**
     * Writes bitmap as a JPEG to a new file in the saved folder and returns its path, or null if
     * the write fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File folder = getSavedFolder();
        folder.mkdirs();
        File file = new File(folder, "PhotoFocus_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
