// Stand-in for the GPUImage Gaussian blur. The real one is an OpenGL shader, which the host
// (Robolectric) cannot run, so it blurs on the CPU like the box blur it extends, as a plain box
// average rather than Gaussian weights.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageBoxBlurFilter {
}
