/*
 * A bottom dialog of actions for one image: share it to QQ or WeChat, open it for editing in
 * DiyMakingFromPicActivity, or save it. setImageUrl must be called before any action. It also
 * shows the save button only for "data:image/" URIs. Data URIs are decoded to a Bitmap and written
 * to a file named by the current time in milliseconds. Other URLs are either downloaded through
 * ImageDownloadTask, copied to a temp file and passed to a callback, or handed on as is. Each
 * share or edit action dismisses the dialog at once, so a download finishes after the dialog has
 * closed.
 */
package com.torrazo.emojikingdom.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.share.ImageFetchTask;
import com.torrazo.emojikingdom.util.BitmapUtil;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.emojikingdom.util.QqSession;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.illusionface.R;

import java.io.File;

public class WebImageDialog extends Dialog {
    public static int ACTION_DEFAULT = 3;
    public static int ACTION_SAVE = 11;
    public static int ACTION_SHARE_WECHAT = 12;
    public static int ACTION_SHARE_QQ = 2;
    public static int ACTION_GO_TO_GAITU = 1;
    private Activity activity;
    /**
     * Stays null until setImageUrl is called. Every action checks it with TextUtils.isEmpty.
     */
    private String imageUrl;

    @BindView(R.id.tvSave)
    TextView tvSave;

    public WebImageDialog(Activity activity) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;

        // The view is inflated and bound here, so tvSave already exists when setImageUrl runs,
        // even before show.
        setContentView(R.layout.dialog_web_image);
        ButterKnife.bind(this);
    }

    /**
     * Expects a non-null argument, because startsWith is called on it directly.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;

        if (imageUrl.startsWith("data:image/")) {//提供保存按钮
            tvSave.setVisibility(View.VISIBLE);
        } else {
            tvSave.setVisibility(View.GONE);
        }
    }

    private static String imageExtension(String dataUri) {
        // Takes the media type's text after the first '/', up to a ';' or the ',' before the data,
        // for example "data:image/png;base64,..." gives "png" and "data:image/svg+xml,..." "svg+xml".
        // File.getName keeps only the last path segment of the result.
        String type = dataUri.split(",")[0];
        // Callers pass only strings that begin with "data:image/", so indexOf finds the slash at
        // index 10 and the substring starts at index 11.
        String ext = type.substring(type.indexOf("/") + 1).split(";")[0];
        return new File(ext).getName();
    }

    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // An empty URL skips every step and only dismisses the dialog.
        if (!TextUtils.isEmpty(imageUrl)) {//加载后的资源路径
            if (imageUrl.startsWith("data:image/")) {//是base64格式
                Bitmap bitmap = BitmapUtil.decodeBase64Image(imageUrl);
                // The file name is the current time in milliseconds plus the extension taken from
                // the URI, under the temp directory.
                String bitmapPath = StoragePaths.tempDir + System.currentTimeMillis() + "." + imageExtension(imageUrl);
                // If decoding returns null or the save fails, nothing is shared and no message is
                // shown.
                if (bitmap != null && FileUtil.saveBitmap(bitmap, bitmapPath)) {
                    QqSession.shareToQq(activity, bitmapPath, false);
                }
            } else {//在线图片地址
                // The download runs asynchronously. QQ sharing happens later, in the callback on
                // the main thread.
                new ImageDownloadTask(activity, new ImageFetchTask.ImageFetchListener() {
                    @Override
                    public void onShared(Activity activity, String imagePath) {
                        QqSession.shareToQq(activity, imagePath, false);
                    }
                }).execute(imageUrl);
            }
        }
        // Dismisses whatever the outcome of the steps above.
        dismiss();
    }

    @OnClick(R.id.tvWechat)
    void shareToWechat() {
        if (!TextUtils.isEmpty(imageUrl)) {//加载后的资源路径
            if (imageUrl.startsWith("data:image/")) {//是base64格式
                Bitmap bitmap = BitmapUtil.decodeBase64Image(imageUrl);
                String bitmapPath = StoragePaths.tempDir + System.currentTimeMillis() + "." + imageExtension(imageUrl);
                if (bitmap != null && FileUtil.saveBitmap(bitmap, bitmapPath)) {
                    // Data URIs use shareToPlatform with the activity and a saved local path.
                    // Downloaded files go through shareImageToPlatform instead.
                    QqSession.shareToPlatform(activity, Wechat.NAME, bitmapPath, true);
                }
            } else {//在线图片地址
                new ImageDownloadTask(activity, new ImageFetchTask.ImageFetchListener() {
                    @Override
                    public void onShared(Activity activity, String imagePath) {
                        QqSession.shareImageToPlatform(Wechat.NAME, imagePath);
                    }
                }).execute(imageUrl);
            }
        }
        dismiss();
    }

    @OnClick(R.id.tvToGaitu)
    void goToGaitu() {
        if (!TextUtils.isEmpty(imageUrl)) {//加载后的资源路径
            if (imageUrl.startsWith("data:image/")) {//是base64格式
                Bitmap bitmap = BitmapUtil.decodeBase64Image(imageUrl);
                String bitmapPath = StoragePaths.tempDir + System.currentTimeMillis() + "." + imageExtension(imageUrl);
                if (bitmap != null && FileUtil.saveBitmap(bitmap, bitmapPath)) {
                    Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
                    // A saved local file is passed with IMG_FROM_EMOJI_PATH. An online address is
                    // passed unchanged with IMG_FROM_EMOJI, without downloading it here.
                    intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI_PATH);
                    intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, bitmapPath);
                    activity.startActivity(intent);
                }
            } else {//在线图片地址
                Intent intent = new Intent(activity, DiyMakingFromPicActivity.class);
                intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_EMOJI);
                intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, imageUrl);
                activity.startActivity(intent);
            }
        }
        dismiss();
    }

    @OnClick(R.id.tvSave)
    void goToSave() {
        // Saves only when requestPermission returns true, using request code 10. Otherwise this
        // handler neither saves nor dismisses.
        if (PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
            saveImage();
        }
    }

    /**
     * Writes to the root directory rather than the temp directory, then shows a success message
     * and scans the file so media listings can find it. A failed save shows a failure message. A
     * null bitmap or a non-data URL shows nothing and only dismisses.
     */
    public void saveImage() {
        //只能保存Base64格式的图片
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("data:image/")) {
            Bitmap bitmap = BitmapUtil.decodeBase64Image(imageUrl);
            String bitmapPath = StoragePaths.rootDir + System.currentTimeMillis() + "." + imageExtension(imageUrl);
            if (bitmap != null) {
                if (FileUtil.saveBitmap(bitmap, bitmapPath)) {
                    ToastUtils.show(activity, "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
                    FileUtil.scanDirectory(bitmapPath);
                } else {
                    ToastUtils.show(activity, "\u4fdd\u5b58\u5931\u8d25");
                }
            }
        }
        dismiss();
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        dismiss();
    }

    /**
     * The empty handler still makes llDialog clickable, so taps landing on it are consumed rather
     * than passed on to other views.
     */
    @OnClick(R.id.llDialog)
    void clickDialog() {

    }

    /**
     * Downloads an image and copies it to the temp folder before passing its path to the callback.
     */
    public class ImageDownloadTask extends AsyncTask<String, Void, File> {
        /**
         * Set in downloadImage from the first parameter.
         */
        private String url;
        /**
         * Used as the Glide context and passed to the callback. It shadows the dialog's own
         * activity field.
         */
        private final Activity activity;
        private ImageFetchTask.ImageFetchListener callback;

        public ImageDownloadTask(Activity activity, ImageFetchTask.ImageFetchListener callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Runs on a worker thread, which the blocking Glide get call below requires.
         */
        @Override
        protected File doInBackground(String... params) {
            return downloadImage(params);
        }

        /**
         * Runs on the main thread, so the failure message and the callback in onImageReady run
         * there too.
         */
        @Override
        protected void onPostExecute(File file) {
            onImageReady(file);
        }

        /**
         * downloadOnly at the original size resolves to a local file through Glide, and get blocks
         * until it is ready. Any exception turns into a null result.
         */
        protected File downloadImage(String... params) {
            url = params[0];

            try {
                //使用原始尺寸下载
                return Glide.with(activity)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception ex) {
                return null;
            }
        }

        protected void onImageReady(File file) {
            // The copy is named only by the current time in milliseconds, with no extension.
            File imageTemp = new File(StoragePaths.tempDir + System.currentTimeMillis());

            // A null download or a failed copy shows a failure message and skips the callback. A
            // null callback means a successful copy is passed nowhere.
            if (file == null || !FileUtil.copyFile(file, imageTemp, true)) {
                ToastUtils.show(activity, "\u5206\u4eab\u5931\u8d25");
            } else {
                if (this.callback != null) {
                    this.callback.onShared(activity, imageTemp.getAbsolutePath());
                }
            }
        }
    }
}
