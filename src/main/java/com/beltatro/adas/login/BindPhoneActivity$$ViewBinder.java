/*
 * Looks up the phone and code inputs and the two buttons of BindPhoneActivity, and stores them in
 * the activity's fields. Clicks on both buttons go to onViewClicked through a debouncing listener.
 * Unbind clears all four fields.
 */
package com.beltatro.adas.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_bind, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.et_phone_bind, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code_bind, "field 'etCode'");
    target.etCode = (EditText) finder.castView(view, R.id.et_code_bind, "field 'etCode'");
    // The send-code button is both a field and a click target, so one lookup feeds both the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.bt_send_code_bind, "field 'btSendCode' and method 'onViewClicked'");
    target.btSendCode = (Button) finder.castView(view, R.id.bt_send_code_bind, "field 'btSendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bind_phone, "field 'btBindPhone' and method 'onViewClicked'");
    target.btBindPhone = (Button) finder.castView(view, R.id.btn_bind_phone, "field 'btBindPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Once this has run, the activity's view fields are null, which is why its countdown timer
   * checks btSendCode before using it.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.btSendCode = null;
    target.btBindPhone = null;
  }
}
