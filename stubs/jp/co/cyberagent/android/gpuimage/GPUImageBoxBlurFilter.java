// Stand-in for the GPUImage box blur. The real one is an OpenGL shader, which the host
// (Robolectric) cannot run, so it blurs on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private float blurSize = 1f;

    /**
     * Blur radius in pixels.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    Bitmap apply(Bitmap source) {
        return boxAverage(source, Math.round(blurSize));
    }
}
