/*
 * Connects a BiaoqingdiCameraActivity's layout to the activity. The constructor finds each
 * required view in source and fills the activity's fields, including a GLSurfaceView and a
 * GPUImageView. It also wires four clickable views to takePic, choosePic, back and switchCamera.
 * unbind nulls every field it set and detaches the four listeners. target also marks whether the
 * bindings are live, so unbind works only once.
 */
package com.torrazo.emojikingdom.activity;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class BiaoqingdiCameraActivity_ViewBinding implements Unbinder {
  private BiaoqingdiCameraActivity target;

  /**
   * Each of these four views is kept only so unbind can clear its listener.
   */
  private View cameraShutterView;

  private View choosePicView;

  private View headLeftView;

  private View changeCameraView;

  @UiThread
  public BiaoqingdiCameraActivity_ViewBinding(final BiaoqingdiCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the id is absent or the view has another type,
    // so the layout and the field types must match.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.svContent, "field 'mSurfaceView'", GLSurfaceView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekbar'", SeekBar.class);
    // The shutter view fills ivCamera and also triggers takePic, so it is found once and cast
    // afterwards.
    view = Utils.findRequiredView(source, R.id.camera_shutter, "field 'ivCamera' and method 'takePic'");
    target.ivCamera = Utils.castView(view, R.id.camera_shutter, "field 'ivCamera'", ImageView.class);
    cameraShutterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePic();
      }
    });
    target.gpuimageview = Utils.findRequiredViewAsType(source, R.id.gpuimageview, "field 'gpuimageview'", GPUImageView.class);
    target.rvType = Utils.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
    target.rvTemplate = Utils.findRequiredViewAsType(source, R.id.rvTemplate, "field 'rvTemplate'", RecyclerView.class);
    target.rlSb = Utils.findRequiredViewAsType(source, R.id.rlSb, "field 'rlSb'", RelativeLayout.class);
    // ivChoosePic follows the same pattern: it is both a field and the trigger for choosePic.
    view = Utils.findRequiredView(source, R.id.iv_choose_pic, "field 'ivChoosePic' and method 'choosePic'");
    target.ivChoosePic = Utils.castView(view, R.id.iv_choose_pic, "field 'ivChoosePic'", ImageView.class);
    choosePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choosePic();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
    headLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // The switch-camera button is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.ivChangeCamera, "method 'switchCamera'");
    changeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BiaoqingdiCameraActivity target = this.target;
    // A second unbind call throws instead of failing on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.seekbar = null;
    target.ivCamera = null;
    target.gpuimageview = null;
    target.rvType = null;
    target.rvTemplate = null;
    target.rlSb = null;
    target.ivChoosePic = null;

    // Listeners are cleared through the kept views, because the activity fields are already null
    // and the back and switch-camera views never had a field.
    cameraShutterView.setOnClickListener(null);
    cameraShutterView = null;
    choosePicView.setOnClickListener(null);
    choosePicView = null;
    headLeftView.setOnClickListener(null);
    headLeftView = null;
    changeCameraView.setOnClickListener(null);
    changeCameraView = null;
  }
}
