/*
 * Gives each of the two device choice buttons a debouncing click listener that calls the
 * activity's onViewClicked. No view fields are stored on the activity, which is why unbind has
 * nothing to clear.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class IsChooseDeviceActivity$$ViewBinder<T extends IsChooseDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the method because this view is used only for its click listener.
    view = finder.findRequiredView(source, R.id.bt_no_device, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_yes_device, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
