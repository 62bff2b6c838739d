package belsatra.photofocuseffects;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class GPUImageFilterTools {

    /**
     * Maps a percentage onto the filter's own setting. Blurs (the Gaussian one is a box blur) take percent / 10 as the blur size,
     * so 200 gives 20; pixelation takes percent as the block size. Other filters are left as
     * they are.
     */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percent) {
            if (filter instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) filter).setBlurSize(percent / 10f);
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(percent);
            }
        }
    }
}
