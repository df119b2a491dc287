/*
 * Connects the video list screen's layout to its fields and click handler, in the way the
 * ButterKnife library expects. bind looks up each view by id under source, casts it and stores it
 * in the matching field of target. It sets the same debouncing listener on four views, and each
 * one forwards to target.onViewClicked, which tells them apart by view id. unbind clears only the
 * fields, so it must run after bind and before target is dropped.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class VideoListActivity$$ViewBinder<T extends VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field. findRequiredView uses it in the exception it throws
    // when the id is not in the layout, so a missing view fails here rather than later as a null
    // field.
    view = finder.findRequiredView(source, R.id.file_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.file_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.top_normal_mode_layout, "field 'normalModeLayout'");
    target.normalModeLayout = finder.castView(view, R.id.top_normal_mode_layout, "field 'normalModeLayout'");
    view = finder.findRequiredView(source, R.id.top_edit_mode_layout, "field 'editModeLayout'");
    target.editModeLayout = finder.castView(view, R.id.top_edit_mode_layout, "field 'editModeLayout'");
    // This view is both stored in a field and given a click listener, so the description names
    // both uses.
    view = finder.findRequiredView(source, R.id.edit_all_select, "field 'tvAllSelect' and method 'onViewClicked'");
    target.tvAllSelect = finder.castView(view, R.id.edit_all_select, "field 'tvAllSelect'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_center_tv, "field 'tvCenter'");
    target.tvCenter = finder.castView(view, R.id.edit_center_tv, "field 'tvCenter'");
    view = finder.findRequiredView(source, R.id.edit_exit, "field 'tvExit' and method 'onViewClicked'");
    target.tvExit = finder.castView(view, R.id.edit_exit, "field 'tvExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.file_indicator, "field 'fixedIndicatorView'");
    target.fixedIndicatorView = finder.castView(view, R.id.file_indicator, "field 'fixedIndicatorView'");
    view = finder.findRequiredView(source, R.id.ll_delete_layout, "field 'llDel'");
    target.llDel = finder.castView(view, R.id.ll_delete_layout, "field 'llDel'");
    // The share and delete buttons are never stored in fields; only their click listeners are
    // bound, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.pop_bottom_bar_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.pop_bottom_bar_delete, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listeners set in bind stay on their views.
    target.viewPager = null;
    target.normalModeLayout = null;
    target.editModeLayout = null;
    target.tvAllSelect = null;
    target.tvCenter = null;
    target.tvExit = null;
    target.fixedIndicatorView = null;
    target.llDel = null;
  }
}
