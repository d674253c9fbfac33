// Stand-in for GPUImage's GPUImage (the served GPUImage is a GL renderer, which does not run under
// Robolectric): keeps the picture and the filter; with no renderer, the picture it hands back is
// the one it was given, the filter unapplied.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
