// Stand-in for the GPUImage renderer. The real one draws with OpenGL, which the host
// (Robolectric) cannot run, so the filter is applied on the CPU instead.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
    }

    /**
     * Returns a new bitmap; the source is left untouched.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
