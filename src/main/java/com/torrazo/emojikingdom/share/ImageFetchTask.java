/*
 * Downloads an image URL through Glide on a background thread, copies the cached file into
 * StoragePaths.tempDir under the URL's last path segment, and hands that path to a listener for
 * sharing. execute must get the URL as its first argument, and doInBackground stores it in
 * imageUrl, which onPostExecute later reads on the UI thread to name the copy. A failed download
 * yields null, which leads to a failure toast instead of a callback.
 */
package com.torrazo.emojikingdom.share;

import android.app.Activity;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.emojikingdom.util.ToastUtils;

import java.io.File;

public class ImageFetchTask extends AsyncTask {

    private String imageUrl;
    private Activity activity;
    private ImageFetchListener listener;

    public ImageFetchTask(Activity activity, ImageFetchListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImage((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object file) {
        shareFile((File) file);
    }

    protected File downloadImage(String... params) {
        // Stored in a field because shareFile needs the URL after the background step is done.
        imageUrl = params[0];
        // get() blocks until Glide has the file, which is acceptable here because this runs off
        // the UI thread.
        try {
            return Glide
                    .with(activity)
                    .load(imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception ex) {

        }
        return null;
    }

    protected void shareFile(File file) {
        // Uses the text after the last slash as the file name, so a URL ending in a/b.gif becomes
        // tempDir plus b.gif; with no slash, lastIndexOf gives -1 and the whole URL is used.
        File shareFile = new File(StoragePaths.tempDir + imageUrl.substring(
                imageUrl.lastIndexOf("/") + 1));
        // A null file from a failed download and a failed copy both fall through to the toast.
        if (file != null && FileUtil.copyFile(file, shareFile, true)) {
            if (listener != null) {
                listener.onShared(activity, shareFile.getAbsolutePath());
            }
        } else {
            ToastUtils.showToast(activity, "分享失败");
        }
    }

    public interface ImageFetchListener {

        void onShared(Activity activity, String shareFilePath);
    }
}
