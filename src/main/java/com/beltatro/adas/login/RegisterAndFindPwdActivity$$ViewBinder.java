/*
 * Connects the activity's layout views to its fields and sends five of them through one click
 * handler. bind looks up each view by resource id in the source, casts it to the field's type and
 * stores it on the target. For the five clickable views it also attaches a listener that forwards
 * the click to target.onViewClicked, which tells them apart by id. unbind clears every field that
 * bind set, so the fields are only usable between the two calls.
 */
package com.beltatro.adas.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class RegisterAndFindPwdActivity$$ViewBinder<T extends RegisterAndFindPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below is attached to the view that
    // was found just before it.
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so the
    // layout must contain all nine ids.
    view = finder.findRequiredView(source, R.id.et_phone_register_activity, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone_register_activity, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code_register_activity, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code_register_activity, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.et_pass_register_activity, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass_register_activity, "field 'etPass'");
    view = finder.findRequiredView(source, R.id.et_pass2_register_activity, "field 'etPass2'");
    target.etPass2 = finder.castView(view, R.id.et_pass2_register_activity, "field 'etPass2'");
    // The description names both the field and the method because this view is needed for each of
    // them.
    view = finder.findRequiredView(source, R.id.bt_send_code_register_activity, "field 'btSendCode' and method 'onViewClicked'");
    target.btSendCode = finder.castView(view, R.id.bt_send_code_register_activity, "field 'btSendCode'");
    // DebouncingOnClickListener suppresses a click that arrives right after another, so a double
    // tap cannot start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners pass the clicked view to the same method, which chooses its action by
        // the view's id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_register_activity, "field 'btPassReset' and method 'onViewClicked'");
    target.btPassReset = finder.castView(view, R.id.bt_register_activity, "field 'btPassReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_pass1, "field 'show_pass1' and method 'onViewClicked'");
    target.show_pass1 = finder.castView(view, R.id.show_pass1, "field 'show_pass1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show_pass2, "field 'show_pass2' and method 'onViewClicked'");
    target.show_pass2 = finder.castView(view, R.id.show_pass2, "field 'show_pass2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_login, "field 'backLogin' and method 'onViewClicked'");
    target.backLogin = finder.castView(view, R.id.back_login, "field 'backLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Dropping the nine view references means later code that reads them sees null; the countdown
    // timer checks btSendCode for this case.
    target.etPhone = null;
    target.etCode = null;
    target.etPass = null;
    target.etPass2 = null;
    target.btSendCode = null;
    target.btPassReset = null;
    target.show_pass1 = null;
    target.show_pass2 = null;
    target.backLogin = null;
  }
}
