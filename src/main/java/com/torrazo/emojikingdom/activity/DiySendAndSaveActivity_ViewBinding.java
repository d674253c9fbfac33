/*
 * Looks up the views of a DiySendAndSaveActivity by id, assigns seven of them to the activity's
 * fields, and gives eight of them a click listener that calls the matching activity method. The
 * binding keeps its own reference to each clickable view so that unbind can later detach those
 * listeners and null the activity's fields. Construction must run on the UI thread against a root
 * that holds every id used here, and unbind may run only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class DiySendAndSaveActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null target marks the bindings as cleared.
   */
  private DiySendAndSaveActivity target;

  /**
   * Each clickable view is kept only so unbind can remove its listener. tvQQ, tvWechat and
   * tvBackToLast have no activity field, so these references are the only handles to them.
   */
  private View viewBackToDiy;

  private View viewDownload;

  private View viewWechatMoments;

  private View viewQzone;

  private View viewQQ;

  private View viewRelease;

  private View viewWechat;

  private View viewBackToLast;

  @UiThread
  public DiySendAndSaveActivity_ViewBinding(final DiySendAndSaveActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from source, and the typed lookup also checks
    // the view's class. A layout that lacks or mistypes any of these views therefore fails here,
    // at bind time, and not on first use.
    target.ivGif = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'ivGif'", ImageView.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBackToDiy, "field 'tvBackToDiy' and method 'backToDiy'");
    target.tvBackToDiy = Utils.castView(view, R.id.tvBackToDiy, "field 'tvBackToDiy'", TextView.class);
    viewBackToDiy = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // quick double tap reaches backToDiy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backToDiy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDownload, "field 'tvDownload' and method 'download'");
    target.tvDownload = Utils.castView(view, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechatMoments, "field 'tvWechatMoments' and method 'shareToWechatMoments'");
    target.tvWechatMoments = Utils.castView(view, R.id.tvWechatMoments, "field 'tvWechatMoments'", TextView.class);
    viewWechatMoments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWechatMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQzone, "field 'tvQzone' and method 'shareToQZone'");
    target.tvQzone = Utils.castView(view, R.id.tvQzone, "field 'tvQzone'", TextView.class);
    viewQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToQZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRelease, "field 'tvRelease' and method 'releasePic'");
    target.tvRelease = Utils.castView(view, R.id.tvRelease, "field 'tvRelease'", TextView.class);
    viewRelease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.releasePic();
      }
    });
    // Only a click handler is bound for tvQQ, tvWechat and tvBackToLast; the activity gets no
    // field for them.
    view = Utils.findRequiredView(source, R.id.tvQQ, "method 'shareToQQ'");
    viewQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechat, "method 'shareToWechat'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBackToLast, "method 'backToLast'");
    viewBackToLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backToLast();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared first, so a second unbind hits the null check and
    // throws instead of nulling the fields again.
    DiySendAndSaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGif = null;
    target.llShare = null;
    target.tvBackToDiy = null;
    target.tvDownload = null;
    target.tvWechatMoments = null;
    target.tvQzone = null;
    target.tvRelease = null;

    // Detaching each listener stops a later click from calling into an activity whose bound fields
    // are now null.
    viewBackToDiy.setOnClickListener(null);
    viewBackToDiy = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewWechatMoments.setOnClickListener(null);
    viewWechatMoments = null;
    viewQzone.setOnClickListener(null);
    viewQzone = null;
    viewRelease.setOnClickListener(null);
    viewRelease = null;
    viewQQ.setOnClickListener(null);
    viewQQ = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewBackToLast.setOnClickListener(null);
    viewBackToLast = null;
  }
}
