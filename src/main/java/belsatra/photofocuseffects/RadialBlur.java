package belsatra.photofocuseffects;

import android.graphics.Bitmap;

public class RadialBlur {

    private static final int SAMPLES = 10;

    /**
     * Zoom blur about (cx, cy). Each output pixel p averages SAMPLES source pixels, sample k taken
     * at centre + (p - centre) * (1 - factor * k). Returns a new bitmap. With the centre inside
     * the image and factor * (SAMPLES - 1) at most 1, every sample lies between p and the centre,
     * so it stays inside the image.
     */
    public static Bitmap doRadialBlur(Bitmap src, int cx, int cy, float factor) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < SAMPLES; k++) {
                    float t = 1 - factor * k;
                    int sx = Math.round(cx + (x - cx) * t);
                    int sy = Math.round(cy + (y - cy) * t);
                    int c = in[sy * w + sx];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[y * w + x] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16
                        | (g / SAMPLES) << 8 | b / SAMPLES;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
