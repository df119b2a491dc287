/*
 * Connects the record_style and view_show_control views to the fragment's onViewClicked through
 * ButterKnife's DebouncingOnClickListener, which drops a second click that arrives before the
 * first has been handled. unbind does nothing because no view fields are stored.
 */
package com.beltatro.adas.device.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class LiveVideoInDeviceMaxFragment$$ViewBinder<T extends LiveVideoInDeviceMaxFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source layout, and the text passed
    // here names the binding in that error.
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

  @Override
  public void unbind(T target) {
  }
}
