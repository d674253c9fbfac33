/*
 * Connects a StickerDialog to its views. The constructor looks up the two RecyclerViews into the
 * dialog's fields and attaches click listeners to three views, which call clickOutter or
 * clickDialog. unbind undoes all of this, and the three view references are kept only so it can
 * detach those listeners.
 */
package com.torrazo.emojikingdom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class StickerDialog_ViewBinding implements Unbinder {
  private StickerDialog target;

  private View rlOuterView;
  private View ivDownView;
  private View llDialogView;

  @UiThread
  public StickerDialog_ViewBinding(final StickerDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field or method in its message, when the id is missing or the
    // view has the wrong type.
    target.rvSticker = Utils.findRequiredViewAsType(source, R.id.rvSticker, "field 'rvSticker'", RecyclerView.class);
    target.rvStickerType = Utils.findRequiredViewAsType(source, R.id.rvStickerType, "field 'rvStickerType'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rlOuter, "method 'clickOutter'");
    rlOuterView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls clickOutter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOutter();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDown, "method 'clickOutter'");
    ivDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOutter();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDialog, "method 'clickDialog'");
    llDialogView = view;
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
    StickerDialog target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvSticker = null;
    target.rvStickerType = null;

    // Removing the listeners stops these views from holding references back to the dialog.
    rlOuterView.setOnClickListener(null);
    rlOuterView = null;
    ivDownView.setOnClickListener(null);
    ivDownView = null;
    llDialogView.setOnClickListener(null);
    llDialogView = null;
  }
}
