/*
 * Connects the hotspot screen's layout to its activity. bind looks up each required view in the
 * source, stores three of them in the target's fields, and gives four views debounced click
 * listeners that all forward to target.onViewClicked. unbind clears only those three fields; the
 * listeners stay attached to the views.
 */
package com.beltatro.adas.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class DeviceHotConnectActivity$$ViewBinder<T extends DeviceHotConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.edit_wifi_ssid, "field 'editWifiSSID'");
    target.editWifiSSID = finder.castView(view, R.id.edit_wifi_ssid, "field 'editWifiSSID'");
    view = finder.findRequiredView(source, R.id.edit_wifi_pwd, "field 'editWifiPwd'");
    target.editWifiPwd = finder.castView(view, R.id.edit_wifi_pwd, "field 'editWifiPwd'");
    view = finder.findRequiredView(source, R.id.show_or_hide_pwd, "field 'ivShowOrHidePwd' and method 'onViewClicked'");
    target.ivShowOrHidePwd = finder.castView(view, R.id.show_or_hide_pwd, "field 'ivShowOrHidePwd'");
    // The debouncing listener drops clicks that arrive too close together, so a double tap
    // triggers one toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two copy buttons and the next button are looked up only to attach listeners and are not
    // stored on the target.
    view = finder.findRequiredView(source, R.id.account_copy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pass_copy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields lets the activity release the views; unbind does not remove the click
   * listeners.
   */
  @Override public void unbind(T target) {
    target.editWifiSSID = null;
    target.editWifiPwd = null;
    target.ivShowOrHidePwd = null;
  }
}
