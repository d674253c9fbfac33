/*
 * Connects a DiyMakingFromPicActivity's layout to the activity. The constructor finds the required
 * views in source and stores them in the activity's fields. It wires five clickable views, three
 * tabs and two header buttons, to addText, addSticker, setTextStyle, clickRight and goBack. unbind
 * nulls those fields, removes all five listeners and throws if it is called again.
 */
package com.torrazo.emojikingdom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class DiyMakingFromPicActivity_ViewBinding implements Unbinder {
  private DiyMakingFromPicActivity target;

  /**
   * These five views are kept only so unbind can clear the listener on each clickable view.
   */
  private View tab1View;

  private View tab2View;

  private View tab3View;

  private View headRightView;

  private View headLeftView;

  @UiThread
  public DiyMakingFromPicActivity_ViewBinding(final DiyMakingFromPicActivity target, View source) {
    this.target = target;

    View view;
    target.rlDiy = Utils.findRequiredViewAsType(source, R.id.rlDiy, "field 'rlDiy'", RelativeLayout.class);
    // Each tab is both a field and a click target, so it is looked up once as a View and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'addText'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addText();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'addSticker'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSticker();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'setTextStyle'");
    // tab3 is cast to RelativeLayout, not to TextView like the other tabs, so its layout element
    // must be a RelativeLayout or binding fails.
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", RelativeLayout.class);
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTextStyle();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
    // The header's right text fills tv_headRight and also triggers clickRight.
    view = Utils.findRequiredView(source, R.id.tv_head_right, "field 'tv_headRight' and method 'clickRight'");
    target.tv_headRight = Utils.castView(view, R.id.tv_head_right, "field 'tv_headRight'", TextView.class);
    headRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRight();
      }
    });
    // The left header icon has no field; only goBack is bound to it.
    view = Utils.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
    headLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiyMakingFromPicActivity target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDiy = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tvTitle = null;
    target.tv_headRight = null;

    // Listeners are removed through the kept views, since headLeft never had an activity field to
    // reach it by.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    headRightView.setOnClickListener(null);
    headRightView = null;
    headLeftView.setOnClickListener(null);
    headLeftView = null;
  }
}
