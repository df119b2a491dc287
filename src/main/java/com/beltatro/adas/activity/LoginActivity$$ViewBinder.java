/*
 * Wires the login screen's views into the fields of a LoginActivity and clears them again. bind
 * looks up each view by id, casts it to its field's type and stores it. Four of the views also get
 * a click listener that forwards to the activity's onViewClicked, which tells them apart by view
 * id. unbind nulls the same eight fields, so the activity must not touch them after that call.
 */
package com.beltatro.adas.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; after each findRequiredView it holds the view whose field, and where
    // present click listener, is set next.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every view here must exist in the layout; castView likewise fails when the view's type does
    // not match the field.
    view = finder.findRequiredView(source, R.id.et_phone_login_activity, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone_login_activity, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_pass_login_activity, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass_login_activity, "field 'etPass'");
    view = finder.findRequiredView(source, R.id.bt_login_activity, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = finder.castView(view, R.id.bt_login_activity, "field 'btLogin'");
    // ButterKnife's debouncing listener drops a quick repeat tap, so a double tap on the login
    // button runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sign_up_login_activity, "field 'tvSignUp' and method 'onViewClicked'");
    target.tvSignUp = finder.castView(view, R.id.tv_sign_up_login_activity, "field 'tvSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd_login_activity, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = finder.castView(view, R.id.tv_forget_pwd_login_activity, "field 'tvForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wx_login_activity, "field 'btnWXLogin' and method 'onViewClicked'");
    target.btnWXLogin = finder.castView(view, R.id.iv_wx_login_activity, "field 'btnWXLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.error_phone_number_notice, "field 'error'");
    target.error = finder.castView(view, R.id.error_phone_number_notice, "field 'error'");
    view = finder.findRequiredView(source, R.id.remember_info, "field 'rememberInfo'");
    target.rememberInfo = finder.castView(view, R.id.remember_info, "field 'rememberInfo'");
  }

  @Override
  public void unbind(T target) {
    target.etPhone = null;
    target.etPass = null;
    target.btLogin = null;
    target.tvSignUp = null;
    target.tvForget = null;
    target.btnWXLogin = null;
    target.error = null;
    target.rememberInfo = null;
  }
}
