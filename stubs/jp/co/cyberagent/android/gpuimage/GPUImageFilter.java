// Stand-in for the GPUImage base filter. The real filters are OpenGL shaders, which the host
// (Robolectric) cannot run, so each filter here does its work on the CPU in apply().
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /**
     * The base filter changes nothing: it returns a plain copy.
     */
    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Box average over a (2 * radius + 1) square, used by both blur filters. The square is clamped
     * to the image, so near the edges it averages only the pixels inside. Each channel goes
     * through one summed-area table in turn. The table may overflow an int on big images, but a
     * window sum is at most 255 times its area, so the differences below still come out exact.
     */
    static Bitmap boxAverage(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Row 0 and column 0 stay 0, so table[(y + 1) * (w + 1) + x + 1] sums the pixels above
        // and left of (x, y), inclusive.
        int[] table = new int[(w + 1) * (h + 1)];
        for (int shift = 0; shift < 32; shift += 8) {
            for (int y = 0; y < h; y++) {
                int rowSum = 0;
                for (int x = 0; x < w; x++) {
                    rowSum += (pixels[y * w + x] >>> shift) & 0xff;
                    table[(y + 1) * (w + 1) + x + 1] = table[y * (w + 1) + x + 1] + rowSum;
                }
            }
            for (int y = 0; y < h; y++) {
                int y0 = Math.max(y - radius, 0);
                int y1 = Math.min(y + radius + 1, h);
                for (int x = 0; x < w; x++) {
                    int x0 = Math.max(x - radius, 0);
                    int x1 = Math.min(x + radius + 1, w);
                    int sum = table[y1 * (w + 1) + x1] - table[y0 * (w + 1) + x1]
                            - table[y1 * (w + 1) + x0] + table[y0 * (w + 1) + x0];
                    out[y * w + x] |= sum / ((x1 - x0) * (y1 - y0)) << shift;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
