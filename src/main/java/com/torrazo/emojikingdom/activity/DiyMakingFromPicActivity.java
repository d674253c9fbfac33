/*
 * Lets the user place text boxes and stickers over a picture, then renders the result to a file
 * and opens DiySendAndSaveActivity with it. onCreate reads the source path and type from the
 * intent, and setupOperateView runs only after rlDiy has been laid out, scaling the picture to fit
 * and adding an OperateView that holds the editable items. saveImage runs DownloadTask first for a
 * GIF given as an emoji address, then SaveTask; every other source goes straight to SaveTask.
 * SaveTask snapshots operateView on the UI thread, then writes either a still image or a GIF with
 * that snapshot layered on each frame.
 */
package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.constants.StatEvents;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.dialog.CommonDialog;
import com.torrazo.emojikingdom.dialog.LoadingDialog;
import com.torrazo.emojikingdom.dialog.StickerDialog;
import com.torrazo.emojikingdom.dialog.TextStyleDialog;
import com.torrazo.emojikingdom.gif_maker.util.BitmapScaler;
import com.torrazo.emojikingdom.gifdecoder.GifFrame;
import com.torrazo.emojikingdom.gifdecoder.GifFrameDecoder;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppInitializer;
import com.torrazo.emojikingdom.util.DisplayUtil;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.MarketUtil;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.emojikingdom.widget.photoedit.PhotoItem;
import com.torrazo.emojikingdom.widget.photoedit.TextEditor;
import com.torrazo.illusionface.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对图片进行编辑，添加文字和贴纸
 */
public class DiyMakingFromPicActivity extends BaseActivity {
    @BindView(R.id.tv_headTitle)
    TextView tvTitle;
    @BindView(R.id.tv_head_right)
    TextView tv_headRight;

    @BindView(R.id.rlDiy)
    RelativeLayout rlDiy;

    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab3)
    RelativeLayout tab3;

    @OnClick(R.id.back)
    void goBack() {
        finish();
    }

    @OnClick(R.id.tv_head_right)
    void clickRight() {
        // PermissionUtil.requestPermission returning true means saving can start now; otherwise a
        // later grant arrives through onPermissionsGranted with the same request code, which then
        // calls saveImage.
        if (PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode)) {
            saveImage();
        }
    }

    /**
     * Values for the IMG_FROM extra. IMG_FROM_EMOJI means imagePath is loaded through ImageLoader
     * and Glide; the other three mean a local file path decoded directly. The same values are
     * reused as the request code when DiySendAndSaveActivity is started.
     */
    public static String IMG_FROM = "img_from";
    public static int IMG_FROM_ALBUM = 1;
    public static int IMG_FROM_EMOJI = 2;
    public static int IMG_FROM_EMOJI_PATH = 3;
    public static int IMG_FROM_BIAOQINGDI = 4;

    public static String IMG_URL_OR_PATH = "img_url_or_path";

    /* 图片来源路径 */
    private String imagePath;
    /* 图片来源类型 */
    private int imageFrom;

    /**
     * sourceBitmap is the picture at decoded size, scaledBitmap is it fitted to rlDiy and shown in
     * operateView, and resultBitmap is the rendered snapshot used for saving.
     */
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private Bitmap resultBitmap;

    OperateView operateView;
    /**
     * Copies of scaledBitmap's size, used as the space in which new text boxes and stickers are
     * placed; they stay 0 until setupOperateView succeeds.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Handle icons passed to new items: text boxes get pull, delete and rotate, stickers get
     * rotate, delete and flip.
     */
    private Bitmap pullIcon;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap flipIcon;

    private String savedPath;

    private boolean isGif;

    private Handler handler = new Handler();

    private final int permissionRequestCode = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_making_from_pic);
        ButterKnife.bind(this);

        tvTitle.setText(R.string.diy);
        tv_headRight.setVisibility(View.VISIBLE);
        tv_headRight.setText("预览");

        imagePath = getIntent().getStringExtra(IMG_URL_OR_PATH);
        // A missing IMG_FROM extra is treated as IMG_FROM_EMOJI.
        imageFrom = getIntent().getIntExtra(IMG_FROM, IMG_FROM_EMOJI);

        if (imagePath.toLowerCase().endsWith(".gif")) {
            isGif = true;
        }

        // With no path nothing is set up and operateView stays null, which the tab handlers and
        // saveImage check for.
        if (TextUtils.isEmpty(imagePath)) return;

        if (imageFrom == IMG_FROM_ALBUM || imageFrom == IMG_FROM_EMOJI_PATH || imageFrom == IMG_FROM_BIAOQINGDI) {    //本地路径的图片
            // Setup is posted so it runs after rlDiy has been measured; its width and height size
            // the picture and would read 0 before layout.
            rlDiy.post(new Runnable() {
                @Override
                public void run() {
                    setupOperateView();
                }
            });
        } else if (imageFrom == IMG_FROM_EMOJI) {
            // The emoji bitmap arrives asynchronously, and setup is still posted to rlDiy so it
            // waits for layout even if the load finishes first.
            ImageLoader.loadBitmap(this, imagePath, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    sourceBitmap = resource;
                    rlDiy.post(new Runnable() {
                        @Override
                        public void run() {
                            setupOperateView();
                        }
                    });
                }
            });
        }
    }

    private void setupOperateView() {
        if (imageFrom == IMG_FROM_ALBUM || imageFrom == IMG_FROM_EMOJI_PATH || imageFrom == IMG_FROM_BIAOQINGDI) {    //本地路径的图片
            // Local files are decoded with sampling to fit rlDiy less a 10dp margin, so a large
            // photo is not decoded at full resolution.
            sourceBitmap = BitmapScaler.decodeSampledBitmap(imagePath, rlDiy.getWidth() - DisplayUtil.dpToPx(this, 10.0f),
                    rlDiy.getHeight() - DisplayUtil.dpToPx(this, 10.0f));
        }

        if(sourceBitmap == null) return;

        //过小的图片放大到150*150
        if (sourceBitmap.getWidth() < 150 && sourceBitmap.getHeight() < 150) {
            sourceBitmap = BitmapScaler.scale(sourceBitmap, 150, 150);
        }

        // The fitted bitmap sets both the view's layout size and the drawing area; with 10dp at
        // density 3 (30px) in a 1080×1200 layout, the target box is 1050×1170.
        scaledBitmap = BitmapScaler.scale(sourceBitmap, rlDiy.getWidth() - DisplayUtil.dpToPx(this, 10.0f),
                rlDiy.getHeight() - DisplayUtil.dpToPx(this, 10.0f));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());
        // For a GIF the animation plays in a separate ImageView added beneath operateView, and
        // operateView gets no background bitmap; for a still picture the bitmap is operateView's
        // own background and so ends up in the snapshot.
        if (isGif) {
            final ImageView ivGif = new ImageView(this);
            ivGif.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
            ivGif.setBackgroundResource(R.drawable.bg_border);
            rlDiy.addView(ivGif);
            ImageLoader.loadImageOriginalWithPlaceholder(this, ivGif, imagePath);

            operateView = new OperateView(this, null);
        } else {
            operateView = new OperateView(this, scaledBitmap);
        }

        operateView.setLayoutParams(params);
        rlDiy.addView(operateView);

        operateView.setMultiAdd(true);

        operateView.setOnListener(new OperateView.OperateViewListener() {

            private Handler uiHandler = new Handler();

            // Editing a text box opens a dialog with an EditText prefilled with its current text;
            // confirming writes the text back, recomputes the box layout and redraws operateView,
            // while cancelling leaves the box unchanged.
            @Override
            public void onTextItemEdit(final TextEditor textEditor) {
                final EditText editText = new EditText(DiyMakingFromPicActivity.this);
                if (!TextUtils.isEmpty(textEditor.getText())) {
                    editText.setText(textEditor.getText());
                }

                AlertDialog dialog = new AlertDialog.Builder(DiyMakingFromPicActivity.this).setView(editText)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int which) {
                                String text = editText.getText().toString();
                                textEditor.setText(text);
                                textEditor.updateLayout();
                                operateView.invalidate();
                            }
                        })
                        .setNegativeButton("取消", null).create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The 300 ms delay lets the dialog window attach before focus is requested
                        // and the keyboard toggled; the cursor is put after the existing text.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                editText.setSelection(editText.getText().length());
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 300);
                    }
                });

                dialog.show();
            }

            @Override
            public void onItemSelected(TextEditor textEditor) {

            }

            @Override
            public void onBlankTapped() {

            }
        });

        // addTextItem and addSticker place items using these sizes, so they are only set once a
        // picture has been fitted.
        bitmapWidth = scaledBitmap.getWidth();
        bitmapHeight = scaledBitmap.getHeight();
        pullIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_pull);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_et_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rotate);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_flip);
    }

    @OnClick(R.id.tab1)
    void addText() {

        // Each tap adds a new, empty text box.
        addTextItem("");
    }

    private StickerDialog stickerDialog;

    @OnClick(R.id.tab2)
    void addSticker() {
        // The sticker dialog is built once and reused across taps.
        if (null == stickerDialog) {
            stickerDialog = new StickerDialog(this, new StickerDialog.StickerSelectListener() {
                @Override
                public void onStickerSelected(final Bitmap bitmap, final String name, boolean needGoodComment) {
                    // Stickers flagged as needing a rating are refused until AppPrefs records one;
                    // the prompt is shown instead and the sticker dialog stays open.
                    if (needGoodComment && !AppPrefs.isGoodComment()) {
                        if (confirmDialog == null) {
                            confirmDialog = new CommonDialog(DiyMakingFromPicActivity.this, new CommonDialog.ButtonListener() {
                                @Override
                                public void onOk() {
                                    MarketUtil.rateApp(DiyMakingFromPicActivity.this);

                                    // The flag is set 10 seconds after the store is opened, with
                                    // no reply from the store, and the sticker list is then
                                    // refreshed so the locked stickers can be picked.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppPrefs.setGoodComment(true);
                                            stickerDialog.refreshStickers();
                                        }
                                    }, 10000);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            confirmDialog.setOkText("去好评");
                            confirmDialog.setCancelText("算了");
                            confirmDialog.setContent("去应用市场五星好评就能解锁全部贴纸，还不赶快行动！");
                        }
                        confirmDialog.show();
                    } else {
                        //添加一个贴纸操作
                        int top = bitmapHeight / 2;
                        int left = bitmapWidth / 2;

                        PhotoItem item = new PhotoItem(bitmap, left, top, rotateIcon, deleteIcon, flipIcon);
                        item.setName(name);
                        // With no picture loaded there is nothing to add it to.
                        if (operateView != null) {
                            operateView.addItem(item);
                        }
                        stickerDialog.dismiss();
                    }
                }
            });
        }
        stickerDialog.show();
    }

    private CommonDialog confirmDialog;

    private TextStyleDialog textStyleDialog;

    @OnClick(R.id.tab3)
    void setTextStyle() {
        PhotoItem item = operateView == null ? null : operateView.getSelected();
        // Style editing applies only to a selected TextEditor. Any other selected item, or no
        // selection at all, as when no picture was loaded, shows a hint instead.
        if (item != null && item instanceof TextEditor) {
            TextEditor textEditor = (TextEditor) item;
            // The style dialog is created once, then pointed at whichever text box is selected
            // when the tab is tapped.
            if (textStyleDialog == null) {
                textStyleDialog = new TextStyleDialog(this, textEditor, operateView);
            } else {
                textStyleDialog.updateTarget(textEditor, operateView);
            }
            textStyleDialog.show();
        } else {
            ToastUtils.show(this, "请先选择要编辑的文本框");
        }
    }

    private void addTextItem(String text) {
        if (null == operateView) {
            return;
        }

        // The box covers the middle third of the picture on each axis; for 600×400, left 200, top
        // 133, right 400, bottom 267.
        int top = (int) (bitmapHeight * 2f / 6f);
        int left = (int) (bitmapWidth * 2f / 6f);
        int right = bitmapWidth - left;
        int bottom = bitmapHeight - top;

        TextEditor textEditor = new TextEditor(this, text, left, top, right, bottom,
                pullIcon, deleteIcon, rotateIcon);

        //默认立即进入编辑状态
        textEditor.setEditing(true);
        textEditor.updateLayout();

        operateView.addItem(textEditor);
    }

    private void saveImage() {
        // With no picture loaded there is nothing to save, as there is nothing to add text to.
        if (null == operateView) {
            return;
        }

        // An emoji GIF is first fetched to a local file, because its frames are decoded from a
        // file stream; a still emoji needs no file, as only the view snapshot is saved.
        if (imageFrom == IMG_FROM_EMOJI && isGif) {
            // Tasks are kept in fields so onDestroy can cancel them.
            downloadTask = new DownloadTask();
            downloadTask.execute(new String[]{imagePath});
        } else {
            saveTask = new SaveTask();
            saveTask.execute(new String[]{imagePath});
        }

    }

    /**
     * Snapshot and dialog work run on the UI thread in onPreExecute and onPostExecute, and the
     * file is written in doInBackground; the path returned by saveImageInBackground goes to
     * onImageSaved, where null means failure.
     */
    class SaveTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance().showWithCancelListener(DiyMakingFromPicActivity.this,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the loading dialog cancels the task, and AsyncTask then
                            // skips onPostExecute.
                            cancel(true);
                        }
                    });

            // Clearing the selection before drawing keeps the selected item's editing state out of
            // the snapshot.
            operateView.clearSelection();

            // The result is a snapshot of whatever operateView draws, taken here on the UI thread
            // that changes the view. For a GIF, the view holds no background bitmap, so the
            // snapshot is only the text and sticker layer, and it is later merged onto every frame.
            resultBitmap = getBitmapByView(operateView);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveImageInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageSaved((String) o);
        }

        protected String saveImageInBackground(String... imagePath) {
            if (resultBitmap != null) {
                if (isGif) {    //保存动图
                    try {
                        if (imagePath[0] != null) {
                            // Decoded frames are cached with the path they came from, so saving
                            // the same GIF again reuses them; a different path replaces the cache.
                            if (!TextUtils.equals(imagePath[0], framesPath) || frames == null) {
                                frames = GifFrameDecoder.decode(new FileInputStream(imagePath[0]));
                                framesPath = imagePath[0];
                            }
                            // A GIF that decodes to no frames yields null and is reported as a
                            // failure.
                            if (frames != null && frames.length > 0) {
                                // The output is named by the current time in milliseconds under
                                // StoragePaths.tempDir.
                                return saveGif(frames, resultBitmap, StoragePaths.tempDir + System.currentTimeMillis() + ".gif");
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {    //保存静图
                    // A still result is saved as PNG when the activity's imagePath ends in .png in
                    // any case, and as JPEG otherwise; the task argument is not consulted here.
                    String suffix = ".jpeg";
                    if (DiyMakingFromPicActivity.this.imagePath != null && DiyMakingFromPicActivity.this.imagePath.toLowerCase().endsWith(".png")) {
                        suffix = ".png";
                    }
                    String picPath = StoragePaths.tempDir + System.currentTimeMillis() + suffix;
                    boolean success = FileUtil.saveBitmap(resultBitmap, picPath);

                    if (success) {
                        return picPath;
                    }
                }
            }
            return null;
        }

        protected void onImageSaved(String path) {
            // The next screen is started with imageFrom as its request code, which
            // onActivityResult uses to decide whether this screen closes.
            if (!TextUtils.isEmpty(path)) {
                savedPath = path;

                Intent intent = new Intent(DiyMakingFromPicActivity.this, DiySendAndSaveActivity.class);
                intent.putExtra(DiySendAndSaveActivity.IMG_PATH, savedPath);
                if (imageFrom == IMG_FROM_BIAOQINGDI) {
                    intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_DIY_BIAOQINGDI);
                } else {
                    intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_DIY_MODIFY);
                }
                intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, imageFrom);
                startActivityForResult(intent, imageFrom);

                //发送所用贴纸的统计事件
                List<PhotoItem> photoItems = operateView.getImageObjects();
                for (int i = 0; i < photoItems.size(); i++) {
                    PhotoItem item = photoItems.get(i);
                    String name = item.getName();
                    if (!TextUtils.isEmpty(name)) {
                        AppInitializer.reportEvent(StatEvents.faceStickerSave, name);
                    }
                }

            } else {
                ToastUtils.show(DiyMakingFromPicActivity.this, "生成图片失败");
            }

            // The loading dialog is dismissed on both success and failure.
            LoadingDialog.getInstance().dismiss();
        }
    }

    /**
     * Renders the view at its on-screen size into an ARGB_8888 bitmap. A still snapshot is then
     * scaled to sourceBitmap's size, so the file matches the picture's decoded resolution rather
     * than the screen, or to 300×300 when there is no source. A GIF snapshot is left at view size
     * because combineBitmap stretches it onto each frame.
     */
    public Bitmap getBitmapByView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(screenshot);

        // The filter adds anti-aliasing and bitmap filtering to everything the view draws onto
        // this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        view.draw(canvas);


        if (!isGif) {
            if (sourceBitmap == null) {
                screenshot = BitmapScaler.scale(screenshot, 300, 300);
            } else {
                screenshot = BitmapScaler.scale(screenshot, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }
        }

        return screenshot;
    }

    /**
     * Cache of decoded GIF frames and the path they came from, shared across saves and recycled in
     * onDestroy.
     */
    private GifFrame.GifFrameData[] frames;
    private String framesPath;

    /**
     * Encodes every frame into memory first, each combined with the sticker layer and keeping its
     * own delay, then writes the bytes to dstGifPath, creating the parent folder if needed.
     * Returns the path, or null when writing fails.
     */
    private String saveGif(GifFrame.GifFrameData[] frames, Bitmap bmpSticker, String dstGifPath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(baos);
        // In AnimatedGifEncoder a repeat count of 0 makes the GIF loop without end.
        encoder.setRepeat(0);

        int frameCount = frames.length;
        List<Bitmap> tempBitmaps = new ArrayList<>();

        for (int i = 0; i < frameCount; i++) {
            GifFrame.GifFrameData frame = frames[i];

            Bitmap bitmap = frame.image;

            //过小的帧图片放大到150*150
            if (bitmap != null && bitmap.getWidth() < 150 && bitmap.getHeight() < 150) {
                bitmap = BitmapScaler.scale(bitmap, 150, 150);
            }

            // The delay applies to the next addFrame call, so it has to be set before the frame is
            // added.
            encoder.setDelay(frame.delay);

            bitmap = combineBitmap(bitmap, bmpSticker);

            // Combined copies are collected for recycling after the write; the cached decoded
            // frames are left intact for later saves.
            tempBitmaps.add(bitmap);

            encoder.addFrame(bitmap);
        }

        encoder.finish();

        File mediaFile = new File(dstGifPath);
        if (!mediaFile.getParentFile().exists()) {
            mediaFile.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstGifPath);
            baos.writeTo(fos);
            baos.flush();
            fos.flush();
        } catch (IOException e) {
            // The file is missing or cut short, so no path is handed on.
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Combined frames are recycled whether or not the write succeeded, since the encoded
            // bytes no longer need them.
            for (Bitmap bitmap : tempBitmaps) {
                bitmap.recycle();
            }
        }

        return dstGifPath;
    }

    /**
     * 在白色背景上绘制帧图片，再叠加缩放后的贴纸图层，组合成一张新的图片
     */
    public Bitmap combineBitmap(Bitmap faceBmp, Bitmap stickerBmp) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The frame is copied so the cached frame is not changed; filling the copy white and
        // redrawing the frame over it turns transparent areas white.
        Bitmap srcBmp = faceBmp.copy(faceBmp.getConfig(), true);

        Canvas canvas = new Canvas(srcBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(faceBmp, 0, 0, null);

        Matrix matrix = new Matrix();
        // The sticker layer is stretched to the frame size on each axis separately; a 500×500
        // snapshot on a 250×200 frame is scaled by 0.5 and 0.4.
        matrix.postScale(faceBmp.getWidth() * 1.0f / stickerBmp.getWidth(),
                faceBmp.getHeight() * 1.0f / stickerBmp.getHeight());
        canvas.drawBitmap(stickerBmp, matrix, null);

        return srcBmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three sources close this screen when the next screen returns RESULT_OK; an
        // IMG_FROM_ALBUM edit stays open.
        if ((requestCode == IMG_FROM_EMOJI || requestCode == IMG_FROM_EMOJI_PATH || requestCode == IMG_FROM_BIAOQINGDI) && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Resumes the save that clickRight could not start before the storage permission was
        // granted.
        if (requestCode == permissionRequestCode) {
            saveImage();
        }
    }

    /**
     * Last downloaded file and the address it came from, so saving the same GIF again skips the
     * download.
     */
    private File downloadedFile;
    private String downloadUrl;

    public class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance().showWithCancelListener(DiyMakingFromPicActivity.this,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageDownloaded((File) o);
        }

        protected File downloadImage(String... args) {
            // A repeat of the last address reuses the file; a new address replaces both fields.
            if (args[0] != null && TextUtils.equals(args[0], downloadUrl) && downloadedFile != null) {
                return downloadedFile;
            }

            downloadUrl = args[0];

            try {
                // Glide's get() blocks until the download completes, which is why it runs in
                // doInBackground; any exception gives null.
                downloadedFile = Glide.with(DiyMakingFromPicActivity.this)
                        .load(downloadUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                return downloadedFile;
            } catch (Exception e) {
                return null;
            }
        }

        protected void onImageDownloaded(File file) {
            // The download's loading dialog is dismissed before SaveTask shows its own.
            LoadingDialog.getInstance().dismiss();

            if (file != null) {
                new SaveTask().execute(new String[]{file.getAbsolutePath()});
            } else {
                ToastUtils.show(DiyMakingFromPicActivity.this, "生成图片失败");
            }
        }
    }

    private DownloadTask downloadTask;
    private SaveTask saveTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // For IMG_FROM_EMOJI sourceBitmap is the bitmap Glide delivered, so it is not recycled
        // here; for the other sources it was decoded in setupOperateView.
        if (imageFrom != IMG_FROM_EMOJI && sourceBitmap != null) {
            sourceBitmap.recycle();
        }

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        if (frames != null) {
            for (GifFrame.GifFrameData frame : frames) {
                if (frame.image != null) {
                    frame.image.recycle();
                }
            }
        }

        // Pending tasks are cancelled so they do not start further work for a destroyed screen.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        LoadingDialog.getInstance().dismiss();
    }
}
