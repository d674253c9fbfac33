// Stand-in for GPUImage's GPUImageLuminanceThresholdFilter (the served GPUImage is a GL renderer,
// which does not run under Robolectric): keeps the threshold, from 0 to 1, under which a pixel's
// luminance turns it black and over which white.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminanceThresholdFilter extends GPUImageFilter {
    private float threshold;

    public GPUImageLuminanceThresholdFilter(float threshold) {
        this.threshold = threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }
}
