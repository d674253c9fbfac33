/*
 * Binds WebImageDialog's views inside a given root view: it stores the save label in target.tvSave
 * and routes taps on six views to the dialog's methods. The constructor looks each view up by id,
 * keeps it in a field and installs a click listener that calls the matching method. unbind must
 * then be called once to clear tvSave and detach every listener; a second call throws
 * IllegalStateException.
 */
package com.torrazo.emojikingdom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class WebImageDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private WebImageDialog target;

  private View saveView;
  private View qqView;
  private View wechatView;
  private View gaituView;
  private View outerView;
  private View dialogView;

  @UiThread
  public WebImageDialog_ViewBinding(final WebImageDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, and the description string names the field
    // or method in that error, so every id here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'goToSave'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
    saveView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap calls goToSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareToQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechat, "method 'shareToWechat'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareToWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvToGaitu, "method 'goToGaitu'");
    gaituView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToGaitu();
      }
    });
    // rlOuter and llDialog are both clickable; a tap inside llDialog is consumed there and reaches
    // clickDialog, while only taps outside it reach clickOutter.
    view = Utils.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
    outerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickOutter();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
    dialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views, so the guard above already trips if unbind is
    // re-entered.
    this.target = null;

    target.tvSave = null;

    saveView.setOnClickListener(null);
    saveView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    gaituView.setOnClickListener(null);
    gaituView = null;
    outerView.setOnClickListener(null);
    outerView = null;
    dialogView.setOnClickListener(null);
    dialogView = null;
  }
}
