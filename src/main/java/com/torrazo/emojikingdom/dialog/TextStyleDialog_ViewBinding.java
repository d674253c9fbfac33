/*
 * Binds TextStyleDialog's four RecyclerView fields and the ivDown click to views found under a
 * source view, and clears them again in unbind. The constructor fails if any required view id is
 * missing.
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

public class TextStyleDialog_ViewBinding implements Unbinder {
  private TextStyleDialog target;

  private View ivDownView;

  @UiThread
  public TextStyleDialog_ViewBinding(TextStyleDialog target, View source) {
    this.target = target;

    View view;
    target.rvType = Utils.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
    target.rvTextColor = Utils.findRequiredViewAsType(source, R.id.rvTextColor, "field 'rvTextColor'", RecyclerView.class);
    target.rvTextBgColor = Utils.findRequiredViewAsType(source, R.id.rvTextBgColor, "field 'rvTextBgColor'", RecyclerView.class);
    target.rvFont = Utils.findRequiredViewAsType(source, R.id.rvFont, "field 'rvFont'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivDown, "method 'clickOutter'");
    ivDownView = view;
    // The debouncing listener keeps rapid repeated taps from calling clickOutter several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickOutter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStyleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call to unbind throws instead of clearing the
    // fields twice.
    this.target = null;

    target.rvType = null;
    target.rvTextColor = null;
    target.rvTextBgColor = null;
    target.rvFont = null;

    ivDownView.setOnClickListener(null);
    ivDownView = null;
  }
}
