// Stand-in for GPUImage's GPUImageFilter (the served GPUImage is a GL renderer, which does not run
// under Robolectric): the base of the filters a GPUImageView is given; it draws nothing itself.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
