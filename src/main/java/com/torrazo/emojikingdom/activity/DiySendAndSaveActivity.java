/*
 * Shows a finished DIY image, passed in by file path, and offers to save it to the local DIY
 * folder, publish it to the server, share it to QQ, Qzone, WeChat or WeChat Moments, or leave.
 * onCreate reads the path, the source type and the image origin from the intent. Those values then
 * decide the back button's label and action, which share buttons become visible, the article type
 * sent on upload and the analytics event names. Network callbacks hand all UI work to a
 * main-thread Handler, and a one-time guide is shown once the release button has been laid out.
 */
package com.torrazo.emojikingdom.activity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.EasyGuide;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.dialog.LoadingDialog;
import com.torrazo.emojikingdom.net.ImageUploader;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.QqSession;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.emojikingdom.util.UserSession;
import com.torrazo.illusionface.MainActivity;
import com.torrazo.illusionface.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DiySendAndSaveActivity extends Activity {
    /**
     * Intent extra keys; the static block below assigns their values.
     */
    public static String IMG_PATH;
    public static String TYPE;
    /**
     * Source type codes 1 to 5, compared against the TYPE extra; the default of 0 matches none of
     * them.
     */
    public static int TYPE_GIF_MAKER;
    public static int TYPE_DIY_MODIFY;
    public static int TYPE_DIY_QR_CODE;
    public static int TYPE_DIY_BIAOQINGDI;
    public static int TYPE_DIY_FUNNY;
    /**
     * Extra key for the funny source id, which is read only when the source type is
     * TYPE_DIY_FUNNY.
     */
    public static String FUNNY_SOURCE_ID;
    /**
     * This path must be present in the intent, because onCreate calls lastIndexOf on it straight
     * away.
     */
    private String imgPath;
    private String fileName;
    private int sourceType;
    /**
     * The image origin, compared against DiyMakingFromPicActivity's IMG_FROM constants; it matters
     * only for TYPE_DIY_MODIFY.
     */
    private int imgFrom;
    @BindView(R.id.ivGif)
    ImageView ivGif;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.tvDownload)
    TextView tvDownload;
    @BindView(R.id.tvRelease)
    TextView tvRelease;
    @BindView(R.id.tvWechatMoments)
    TextView tvWechatMoments;
    @BindView(R.id.tvQzone)
    TextView tvQzone;
    @BindView(R.id.tvBackToDiy)
    TextView tvBackToDiy;
    /**
     * The Handler is created during activity construction, so it posts to the main thread; upload
     * callbacks use it to get back to the UI.
     */
    private Handler handler = new Handler();
    /**
     * onCreate sets this icon's bounds, because setCompoundDrawables draws a drawable with its
     * bounds exactly as given.
     */
    private Drawable downloadIcon;
    
    static {
        DiySendAndSaveActivity.IMG_PATH = "img_path";
        DiySendAndSaveActivity.TYPE = "type";
        DiySendAndSaveActivity.TYPE_GIF_MAKER = 1;
        DiySendAndSaveActivity.TYPE_DIY_MODIFY = 2;
        DiySendAndSaveActivity.TYPE_DIY_QR_CODE = 3;
        DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI = 4;
        DiySendAndSaveActivity.TYPE_DIY_FUNNY = 5;
        DiySendAndSaveActivity.FUNNY_SOURCE_ID = "funny_source_id";
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_diy_send_and_save);
        ButterKnife.bind(this);
        this.imgPath = this.getIntent().getStringExtra(DiySendAndSaveActivity.IMG_PATH);
        this.sourceType = this.getIntent().getIntExtra(DiySendAndSaveActivity.TYPE, 0);
        this.imgFrom = this.getIntent().getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0);
        // The file name is the text after the last '/'. For example, "/x/y/a.gif" gives "a.gif";
        // with no slash, lastIndexOf returns -1, so the substring starts at 0 and is the whole
        // path.
        this.fileName = this.imgPath.substring(1 + this.imgPath.lastIndexOf("/"));
        ImageLoader.loadImageOriginal(this, this.ivGif, this.imgPath, 0, 0);
        // This condition is the same one backToDiy uses to decide whether to return a result; if
        // either copy changes, the label and the behaviour stop matching.
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI || this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY || (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_MODIFY && (this.imgFrom == DiyMakingFromPicActivity.IMG_FROM_EMOJI || this.imgFrom == DiyMakingFromPicActivity.IMG_FROM_EMOJI_PATH))) {
            this.tvBackToDiy.setText("退出改图");
        }
        // Only QR code images make the Moments and Qzone buttons visible here.
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            this.tvWechatMoments.setVisibility(View.VISIBLE);
            this.tvQzone.setVisibility(View.VISIBLE);
        }
        this.downloadIcon = this.getResources().getDrawable(R.drawable.btn_bendixiangce_press);
        this.downloadIcon.setBounds(0, 0, this.downloadIcon.getMinimumWidth(), this.downloadIcon.getMinimumHeight());
        // Posting delays the guide until tvRelease has been laid out, because showGuide reads its
        // screen position and height.
        this.tvRelease.post(new Runnable() {
            @Override
            public void run() {
                DiySendAndSaveActivity.this.showGuide();
            }
        });
    }
    
    @OnClick(R.id.tvRelease)
    void releasePic() {
        // The uploader takes a list, so it gets a single-element list holding this image.
        final ArrayList<String> list = new ArrayList<String>();
        list.add(this.imgPath);
        // If the user is not logged in, LoginActivity opens and nothing is uploaded; the user has
        // to tap Release again afterwards.
        if (UserSession.isLoggedIn()) {
            LoadingDialog.getInstance().show(this);
            // The article type sent to the server depends on how the image was made
            int articleType = 7;
            // With the default of 7, GIF maker, modify and unknown types all share one article
            // type; funny_source_id stays empty unless the source type is funny.
            String funny_source_id = "";
            if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
                articleType = 6;
            }
            else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI) {
                articleType = 4;
            }
            else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY) {
                articleType = 3;
                funny_source_id = this.getIntent().getStringExtra(DiySendAndSaveActivity.FUNNY_SOURCE_ID);
                // A missing or empty extra is normalised to "", so the upload always gets a
                // non-null id.
                if (TextUtils.isEmpty(funny_source_id)) {
                    funny_source_id = "";
                }
            }
            // The server base comes from the emoji.server system property, with the shown URL as
            // the fallback, and the API path is appended to it.
            ImageUploader.upload(System.getProperty("emoji.server", "https://emoji.example/") + "bqms/api/v2/addArticles", "", UserSession.getUser().getUserName(), list, articleType, funny_source_id, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException ex) {
                    // On a network failure, the dialog is closed and a "publish failed" toast is
                    // shown on the main thread.
                    DiySendAndSaveActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            ToastUtils.show(DiySendAndSaveActivity.this, "发布失败");
                        }
                    });
                }
                
                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Only a 200 reply dismisses the dialog via the JSON path; if reading the body
                    // throws, the post failed.
                    if (response.code() == 200) {
                        try {
                            // The body is read on the callback thread and captured for the posted
                            // Runnable; it can be read only once.
                            final String body = response.body().string();
                            DiySendAndSaveActivity.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.getInstance().dismiss();
                                    LogUtil.log("--fatie--", body);
                                    try {
                                        final JSONObject jsonObject = new JSONObject(body);
                                        // Any non-empty message is shown whatever the status is;
                                        // only a JSON status of 200 sends the user-info refresh
                                        // broadcast.
                                        final int status = JsonUtil.optInt(jsonObject, "status");
                                        final String message = JsonUtil.optString(jsonObject, "message");
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastUtils.show(DiySendAndSaveActivity.this, message);
                                        }
                                        if (status == 200) {
                                            DiySendAndSaveActivity.this.sendBroadcast(new Intent("intent_action_broadcast_update_user_info"));
                                        }
                                    }
                                    catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        catch (IOException ex) {
                            // An IOException while reading the body reuses the failure path, so
                            // the user gets the same toast as for a network error.
                            onFailure(call, ex);
                        }
                    }
                    else {
                        // For a non-200 HTTP code, the response is closed and the dialog is
                        // dismissed, with no toast.
                        response.close();
                        DiySendAndSaveActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().dismiss();
                            }
                        });
                    }
                }
            });
        }
        else {
            this.startActivity(new Intent(this, LoginActivity.class));
        }
    }
    
    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // Each source type logs its own analytics event; an unknown type logs nothing, but the
        // share still happens.
        QqSession.shareToQq(this, this.imgPath, false);
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_MODIFY) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_diy_modify");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_GIF_MAKER) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_gif_maker");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_diy_qr_code");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_diy_modify_bqd");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_diy_funny");
        }
    }
    
    @OnClick(R.id.tvWechat)
    void shareToWechat() {
        QqSession.shareToPlatform(this, Wechat.NAME, this.imgPath, true);
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_MODIFY) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_diy_modify");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_GIF_MAKER) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_gif_maker");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_diy_qr_code");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_diy_modify_bqd");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_diy_funny");
        }
    }
    
    @OnClick(R.id.tvWechatMoments)
    void shareToWechatMoments() {
        // Only the QR code type logs an event here, which matches this button being made visible
        // only for QR code images.
        QqSession.shareToPlatform(this, WechatMoments.NAME, this.imgPath, true);
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_wx_m_diy_qr_code");
        }
    }
    
    @OnClick(R.id.tvQzone)
    void shareToQZone() {
        QqSession.shareToQq(this, this.imgPath, true);
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            MobclickAgent.onEvent(this, "emoji2_click_send_to_qq_z_diy_qr_code");
        }
    }
    
    @OnClick(R.id.tvDownload)
    void download() {
        // The image is copied into diyDir under its own file name. On success, the copy is scanned
        // so the gallery lists it, the button switches to "saved" with the pressed icon, and a
        // broadcast refreshes the DIY list.
        if (FileUtil.copyFile(new File(this.imgPath), new File(StoragePaths.diyDir + this.fileName), true)) {
            FileUtil.scanDirectory(StoragePaths.diyDir + this.fileName);
            ToastUtils.show(this, R.string.diy_share_hint1);
            this.tvDownload.setText("已保存");
            // The icon goes in the top slot, above the label, using the bounds set in onCreate.
            this.tvDownload.setCompoundDrawables(null, this.downloadIcon, null, null);
            this.sendBroadcast(new Intent("intent_action_broadcast_update_my_diy"));
        }
        else {
            ToastUtils.show(this, R.string.save_error);
        }
        // The analytics event is logged whether the copy succeeded or not.
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_MODIFY) {
            MobclickAgent.onEvent(this, "emoji2_download_diy_modify");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_GIF_MAKER) {
            MobclickAgent.onEvent(this, "emoji2_download_gif_maker");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_QR_CODE) {
            MobclickAgent.onEvent(this, "emoji2_download_diy_qr_code");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI) {
            MobclickAgent.onEvent(this, "emoji2_download_diy_modify_bqd");
        }
        else if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY) {
            MobclickAgent.onEvent(this, "emoji2_download_diy_funny");
        }
    }
    
    @OnClick(R.id.tvBackToLast)
    void backToLast() {
        // Closes this screen without setting a result.
        this.finish();
    }
    
    @OnClick(R.id.tvBackToDiy)
    void backToDiy() {
        // For these types, a result of RESULT_OK is returned to the calling screen; every other
        // type opens MainActivity and leaves this activity on the stack.
        if (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI || this.sourceType == DiySendAndSaveActivity.TYPE_DIY_FUNNY || (this.sourceType == DiySendAndSaveActivity.TYPE_DIY_MODIFY && (this.imgFrom == DiyMakingFromPicActivity.IMG_FROM_EMOJI || this.imgFrom == DiyMakingFromPicActivity.IMG_FROM_EMOJI_PATH))) {
            this.setResult(RESULT_OK);
            this.finish();
        }
        else {
            this.startActivity(new Intent(this, MainActivity.class));
        }
    }
    
    private void showGuide() {
        // AppPrefs decides whether the guide appears at all.
        if (!AppPrefs.shouldShowGuide()) {
            return;
        }
        final int[] location = new int[2];
        this.tvRelease.getLocationOnScreen(location);
        // The guide bitmap is decoded only for its width, so the indicator is placed one
        // image-width left of tvRelease and just below its bottom edge.
        final Bitmap guideBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.guide10);
        new EasyGuide.Builder(this).addHightArea(this.tvRelease, 1).addIndicator(R.drawable.guide10, location[0] - guideBitmap.getWidth(), location[1] + this.tvRelease.getHeight()).dismissAnyWhere(true).performViewClick(true).build().show();
    }
}
