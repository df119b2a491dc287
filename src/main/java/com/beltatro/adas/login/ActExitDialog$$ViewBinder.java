/*
 * Connects the two buttons of ActExitDialog to its onViewClicked method. Each click passes through
 * a DebouncingOnClickListener, which filters rapid repeated clicks. The activity keeps no view
 * fields, so unbind has nothing to clear.
 */
package com.beltatro.adas.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class ActExitDialog$$ViewBinder<T extends ActExitDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this id and the description string when the
    // layout has no such view.
    view = finder.findRequiredView(source, R.id.btn_exit_dialog, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_re_rentry_dialog, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
