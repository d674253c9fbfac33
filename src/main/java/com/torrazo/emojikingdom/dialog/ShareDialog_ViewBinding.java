/*
 * Connects ShareDialog's views to its click handlers. The constructor finds each of six required
 * views in source by id, keeps a reference, and attaches a debouncing listener that calls the
 * matching method on target. unbind reverses this once by clearing every listener and reference; a
 * second call throws IllegalStateException.
 */
package com.torrazo.emojikingdom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class ShareDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it as its flag for whether bindings are still in place.
   */
  private ShareDialog target;

  private View qqView;

  private View qzoneView;

  private View wechatView;

  private View wechatMomentsView;

  private View outerView;

  private View dialogView;

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the string names the bound
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
    qqView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap starts only one
    // share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQzone, "method 'shareToQzone'");
    qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQzone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechat, "method 'shareToWechat'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechatMoments, "method 'shareToWechatMoments'");
    wechatMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechatMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
    outerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOutter();
      }
    });
    // Giving the dialog body its own listener, even with an empty handler, keeps taps on it from
    // falling through to rlOuter.
    view = Utils.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
    dialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners drops the anonymous listeners, which each capture target, so the
    // dialog is not kept alive through its views.
    qqView.setOnClickListener(null);
    qqView = null;
    qzoneView.setOnClickListener(null);
    qzoneView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    wechatMomentsView.setOnClickListener(null);
    wechatMomentsView = null;
    outerView.setOnClickListener(null);
    outerView = null;
    dialogView.setOnClickListener(null);
    dialogView = null;
  }
}
