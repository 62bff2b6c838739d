// Stand-in for the GPUImage pixelation filter. The real one is an OpenGL shader, which the host
// (Robolectric) cannot run, so it works on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1f;

    /**
     * Block size in pixels.
     */
    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    /**
     * Fills each block with its average colour. Blocks start at the top-left corner, so those on
     * the right and bottom edges may be cut short.
     */
    @Override
    Bitmap apply(Bitmap source) {
        int size = Math.round(pixel);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += size) {
            int ey = Math.min(by + size, h);
            for (int bx = 0; bx < w; bx += size) {
                int ex = Math.min(bx + size, w);
                int a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (ex - bx) * (ey - by);
                int average = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        pixels[y * w + x] = average;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
