/*
 * Wires a VideoListActivity's views and click handling through ButterKnife. bind looks up each
 * required view by id on the given source, casts it into the matching field of the target, and
 * gives each clickable view a debouncing listener that forwards the click to the target's
 * onViewClicked. unbind clears the same ten view fields so the target no longer holds them after
 * teardown. bind must run before any code reads those fields. The share and delete bar buttons get
 * listeners but are not stored in any field.
 */
package com.beltatro.adas.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.shizhefei.view.indicator.FixedIndicatorView;

/**
 * The type parameter lets one binder serve VideoListActivity or any subclass, since it touches
 * only fields and a method declared there.
 */
public class VideoListActivity$$ViewBinder<T extends VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source. The description string names
    // the field and method, so the failure points at the binding that broke.
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'id_img_set_back' and method 'onViewClicked'");
    target.id_img_set_back = finder.castView(view, R.id.base_left_iv, "field 'id_img_set_back'");
    // Each listener captures the final target, so every click on these views reaches the single
    // onViewClicked, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.operation_edit_btn, "field 'editModeBtn' and method 'onViewClicked'");
    target.editModeBtn = finder.castView(view, R.id.operation_edit_btn, "field 'editModeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.file_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.file_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.top_normal_mode_layout, "field 'normalModeLayout'");
    target.normalModeLayout = finder.castView(view, R.id.top_normal_mode_layout, "field 'normalModeLayout'");
    view = finder.findRequiredView(source, R.id.top_edit_mode_layout, "field 'editModeLayout'");
    target.editModeLayout = finder.castView(view, R.id.top_edit_mode_layout, "field 'editModeLayout'");
    view = finder.findRequiredView(source, R.id.edit_all_select, "field 'tvAllSelect' and method 'onViewClicked'");
    target.tvAllSelect = finder.castView(view, R.id.edit_all_select, "field 'tvAllSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_center_tv, "field 'tvCenter'");
    target.tvCenter = finder.castView(view, R.id.edit_center_tv, "field 'tvCenter'");
    view = finder.findRequiredView(source, R.id.edit_exit, "field 'tvExit' and method 'onViewClicked'");
    target.tvExit = finder.castView(view, R.id.edit_exit, "field 'tvExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.file_indicator, "field 'fixedIndicatorView'");
    target.fixedIndicatorView = finder.castView(view, R.id.file_indicator, "field 'fixedIndicatorView'");
    // Share and delete are bound only for clicks; no field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.pop_bottom_bar_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pop_bottom_bar_delete, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned. The click listeners stay on their views and still call
   * target.onViewClicked if those views are clicked.
   */
  @Override
  public void unbind(T target) {
    target.id_img_set_back = null;
    target.title = null;
    target.editModeBtn = null;
    target.viewPager = null;
    target.normalModeLayout = null;
    target.editModeLayout = null;
    target.tvAllSelect = null;
    target.tvCenter = null;
    target.tvExit = null;
    target.fixedIndicatorView = null;
  }
}
