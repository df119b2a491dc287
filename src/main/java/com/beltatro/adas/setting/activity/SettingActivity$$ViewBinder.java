/*
 * Binds SettingActivity's title text view and settings list to its fields by view id, and sends
 * clicks on base_left_iv and base_right_tv to its onViewClicked through a debouncing click
 * listener; unbind clears the two fields again.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call passes a description string that the library puts in the error it
   * raises when the id is missing from the layout, so every one of these four views must be
   * present.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.id_lv_set, "field 'id_lv_set'");
    target.id_lv_set = finder.castView(view, R.id.id_lv_set, "field 'id_lv_set'");
    view = finder.findRequiredView(source, R.id.base_left_iv, "method 'onViewClicked'");
    // Both click registrations use the same callback, and the activity tells the two sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_right_tv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the two view fields are cleared, and the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.id_lv_set = null;
  }
}
