/*
 * Connects RegisterActivity's layout views to its fields and click handler. bind looks up each
 * view by id in the source and casts it into the matching field on the target. For the back link,
 * the send-code button and the register button, it also attaches a click listener that forwards to
 * target.onViewClicked, where the view id picks the action. unbind clears the same six fields.
 */
package com.beltatro.adas.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method being bound, so a missing id is
    // reported in those terms.
    view = finder.findRequiredView(source, R.id.back_login, "field 'backLogin' and method 'onViewClicked'");
    target.backLogin = finder.castView(view, R.id.back_login, "field 'backLogin'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone_register_activity, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone_register_activity, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code_register_activity, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code_register_activity, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et_pass_register_activity, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass_register_activity, "field 'etPass'");
    view = finder.findRequiredView(source, R.id.et_pass2_register_activity, "field 'etPass2'");
    target.etPass2 = finder.castView(view, R.id.et_pass2_register_activity, "field 'etPass2'");
    view = finder.findRequiredView(source, R.id.bt_send_code_register_activity, "field 'btSendCode' and method 'onViewClicked'");
    target.btSendCode = finder.castView(view, R.id.bt_send_code_register_activity, "field 'btSendCode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The register button is looked up only to attach its listener; no field receives it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bt_register_activity, "method 'onViewClicked'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.backLogin = null;
    target.etPhone = null;
    target.etCode = null;
    target.etPass = null;
    target.etPass2 = null;
    target.btSendCode = null;
  }
}
