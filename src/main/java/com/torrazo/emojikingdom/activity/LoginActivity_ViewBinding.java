/*
 * Looks up the login screen's views by id and assigns five of them to LoginActivity's fields. It
 * gives six views click listeners that call registerClick, loginClick, backClick, toXieyi,
 * forgetPasswordClick and qqLoginClick. The clickable views are kept so unbind can detach their
 * listeners and null the fields, and unbind may run only once.
 */
package com.torrazo.emojikingdom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrazo.illusionface.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which makes a second unbind throw.
   */
  private LoginActivity target;

  private View viewHeadRight;

  private View viewLogin;

  private View viewHeadLeft;

  private View viewForgetPassword;

  private View viewXieyi;

  private View viewQqLogin;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing from source, so every one of these views must
    // exist in the layout passed in.
    target.tv_headTitle = Utils.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tv_headTitle'", TextView.class);
    // tv_head_right is both a field, which setupHeader fills in, and the register button; one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_head_right, "field 'tv_head_right' and method 'registerClick'");
    target.tv_head_right = Utils.castView(view, R.id.tv_head_right, "field 'tv_head_right'", TextView.class);
    viewHeadRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerClick();
      }
    });
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edtPwd, "field 'edtPwd'", EditText.class);
    // tvLogin is bound as a field because loginClick disables it during the request and re-enables
    // it afterwards.
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'loginClick'");
    target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    viewLogin = view;
    // The debouncing listener drops taps until the main thread re-enables clicks, so a double tap
    // reaches loginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick();
      }
    });
    // iv_headLeft, tvXieyi, tvForgetPassword and qqLogin get listeners but no activity field.
    view = Utils.findRequiredView(source, R.id.iv_headLeft, "method 'backClick'");
    viewHeadLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvXieyi, "method 'toXieyi'");
    viewXieyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toXieyi();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'forgetPasswordClick'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.qqLogin, "method 'qqLoginClick'");
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qqLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields are nulled, so only the first unbind gets past the null
    // check.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_headTitle = null;
    target.tv_head_right = null;
    target.edtMobile = null;
    target.edtPwd = null;
    target.tvLogin = null;

    // Removing the listeners stops late clicks from calling activity methods after the fields
    // those methods use are null.
    viewHeadRight.setOnClickListener(null);
    viewHeadRight = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewHeadLeft.setOnClickListener(null);
    viewHeadLeft = null;
    viewXieyi.setOnClickListener(null);
    viewXieyi = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
  }
}
