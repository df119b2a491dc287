/*
 * Wires the fragment's two clickable views to its onViewClicked handler. Each listener forwards
 * the clicked view unchanged, so onViewClicked tells the two views apart by their ids.
 */
package com.beltatro.adas.device.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class LiveVideoInDeviceFragment$$ViewBinder<T extends LiveVideoInDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so a missing record_style view fails
    // binding at once rather than later.
    view = finder.findRequiredView(source, R.id.record_style, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_show_control, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nothing is cleared here, so the listeners stay on their views after unbinding.
   */
  @Override public void unbind(T target) {
  }
}
