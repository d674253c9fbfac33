/*
 * Connects a BiaoqingdiActivity's layout to the activity. The constructor finds each required view
 * in source, stores it in the matching activity field, and hooks three views to the activity's
 * save, back and choosePic methods. unbind reverses all of it by nulling the fields and detaching
 * the listeners, and it may run only once per binding.
 */
package com.torrazo.emojikingdom.activity;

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

public class BiaoqingdiActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private BiaoqingdiActivity target;

  /**
   * These three View fields exist only so unbind can remove their click listeners; the activity
   * never sees them.
   */
  private View ivCompleteView;

  private View headLeftView;

  private View choosePicView;

  @UiThread
  public BiaoqingdiActivity_ViewBinding(final BiaoqingdiActivity target, View source) {
    this.target = target;

    View view;
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.ivShow, "field 'ivShow'", GPUImageView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekbar'", SeekBar.class);
    // The view is fetched as a plain View and then cast, because the same view both fills
    // ivComplete and receives the save listener.
    view = Utils.findRequiredView(source, R.id.ivComplete, "field 'ivComplete' and method 'save'");
    target.ivComplete = Utils.castView(view, R.id.ivComplete, "field 'ivComplete'", ImageView.class);
    ivCompleteView = view;
    // Debounced listener, so a burst of quick taps does not call save once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    target.rvType = Utils.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
    target.rvTemplate = Utils.findRequiredViewAsType(source, R.id.rvTemplate, "field 'rvTemplate'", RecyclerView.class);
    target.rlSb = Utils.findRequiredViewAsType(source, R.id.rlSb, "field 'rlSb'", RelativeLayout.class);
    // The back button has no activity field and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
    headLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_choose_pic, "method 'choosePic'");
    choosePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.choosePic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BiaoqingdiActivity target = this.target;
    // A second unbind call throws here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShow = null;
    target.seekbar = null;
    target.ivComplete = null;
    target.rvType = null;
    target.rvTemplate = null;
    target.rlSb = null;

    // Removing the listeners drops the anonymous classes, which hold the activity, from the views.
    ivCompleteView.setOnClickListener(null);
    ivCompleteView = null;
    headLeftView.setOnClickListener(null);
    headLeftView = null;
    choosePicView.setOnClickListener(null);
    choosePicView = null;
  }
}
