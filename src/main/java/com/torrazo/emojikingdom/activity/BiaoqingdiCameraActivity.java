package com.torrazo.emojikingdom.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.BitmapUtil;
import com.torrazo.emojikingdom.util.FileUtil;
import com.torrazo.illusionface.R;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Camera screen of 表情底: previews a camera, switches between the cameras, and hands a squared
 * picture, or one from the album, on to BiaoqingdiActivity.
 */
public class BiaoqingdiCameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Both request codes share this activity's results: 1 for the album picker, 2 for the camera
     * permission.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    GLSurfaceView mSurfaceView;
    SeekBar seekbar;
    ImageView ivCamera;
    GPUImageView gpuimageview;
    RecyclerView rvType;
    RecyclerView rvTemplate;
    RelativeLayout rlSb;
    ImageView ivChoosePic;

    private Camera camera;
    /**
     * Starts at 0, the first camera; switchCamera cycles through the rest.
     */
    private int cameraId;
    /* 预览和照片要转的角度 */
    private int degree;
    private boolean isFrontCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biaoqingdi_camera);
        ButterKnife.bind(this);

        // The camera draws the preview on this surface itself, so the view's own GL callbacks,
        // which need a renderer, are taken off.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.removeCallback(mSurfaceView);
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without the permission the camera opens once the grant comes back.
        if (PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_CAMERA) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No camera was opened while the permission was missing.
        if (camera != null) {
            camera.release();
        }
    }

    private void openCamera() {
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front preview is mirrored, so it turns the other way; the picture, flipped before
        // it is turned, then looks like the preview.
        degree = isFrontCamera ? (360 - info.orientation) % 360 : info.orientation;
        camera.setDisplayOrientation(degree);
        try {
            camera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preview starts only after its surface is set.
        camera.startPreview();
    }

    void takePic() {
        // No camera is open while the permission is refused.
        if (camera == null) return;
        // Only the JPEG callback is given, so onPictureTaken receives the compressed picture.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // No picture could be read from the camera's data.
        if (bitmap == null) return;
        String path = StoragePaths.tempDir + System.currentTimeMillis() + ".jpg";
        // The photo is turned by the same degree as the preview, mirrored for the front camera,
        // and squared before it is saved.
        if (FileUtil.saveBitmap(BitmapUtil.rotateAndCrop(bitmap, degree, isFrontCamera), path)) {
            showInBiaoqingdi(path);
        }
    }

    void switchCamera() {
        if (camera == null) return;
        // Only one camera may be open at a time, so the current one is released first.
        camera.release();
        // With two cameras the id goes 0, 1, 0, and so on.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
    }

    void choosePic() {
        startActivityForResult(BiaoqingdiActivity.pickPictureIntent(), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            showInBiaoqingdi(data.getData().toString());
        }
    }

    private void showInBiaoqingdi(String path) {
        startActivity(new Intent(this, BiaoqingdiActivity.class).putExtra(BiaoqingdiActivity.IMG_PATH, path));
    }

    void back() {
        finish();
    }
}
