/*
 * Connects DevicesCarsActivity to its views. bind stores the car list found by id into carList and
 * sends add-button clicks to onViewClicked, and unbind clears carList.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class DevicesCarsActivity$$ViewBinder<T extends DevicesCarsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_device_and_car, "field 'carList'");
    target.carList = finder.castView(view, R.id.lv_device_and_car, "field 'carList'");
    view = finder.findRequiredView(source, R.id.bt_add_car_device_activity, "method 'onViewClicked'");
    // The debouncing listener drops rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.carList = null;
  }
}
