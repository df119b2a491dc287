/*
 * Binds NavigateFragment's ten view fields from a layout source and wires three of those views to
 * the fragment's single click handler. bind must run before the fragment reads any of these
 * fields. unbind clears the same ten fields so the fragment stops holding the views. Every lookup
 * goes through findRequiredView, so a missing id fails during binding, with a message that names
 * the field.
 */
package com.beltatro.adas.main.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class NavigateFragment$$ViewBinder<T extends NavigateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView converts the found View to the field's declared type, here the navigation map view,
    // and reuses the same description for its error message.
    target.mAMapNaviView = finder.castView((View) finder.findRequiredView(source, R.id.navi_view, "field 'mAMapNaviView'"), R.id.navi_view, "field 'mAMapNaviView'");
    View view;
    // The one local `view` is reused for each clickable id, so the same found view gets both the
    // field assignment and the listener.
    view = (View) finder.findRequiredView(source, R.id.back_navigate, "field 'backNavigate' and method 'onViewClick'");
    target.backNavigate = finder.castView(view, R.id.back_navigate, "field 'backNavigate'");
    // The debouncing listener ignores a second click that arrives before it re-enables clicks,
    // then forwards to onViewClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.stop_routing, "field 'stopRouting' and method 'onViewClick'");
    target.stopRouting = finder.castView(view, R.id.stop_routing, "field 'stopRouting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.map_over_view, "field 'overView' and method 'onViewClick'");
    // overView is declared as a plain View, so no cast is needed.
    target.overView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.navigateInfo = (View) finder.findRequiredView(source, R.id.navigate_info, "field 'navigateInfo'");
    target.nextDistance = finder.castView((View) finder.findRequiredView(source, R.id.next_distance, "field 'nextDistance'"), R.id.next_distance, "field 'nextDistance'");
    target.unit = finder.castView((View) finder.findRequiredView(source, R.id.unit, "field 'unit'"), R.id.unit, "field 'unit'");
    target.IconType = finder.castView((View) finder.findRequiredView(source, R.id.icon_type, "field 'IconType'"), R.id.icon_type, "field 'IconType'");
    target.nextRoadInfo = finder.castView((View) finder.findRequiredView(source, R.id.next_road_info, "field 'nextRoadInfo'"), R.id.next_road_info, "field 'nextRoadInfo'");
    target.allRemainTime = finder.castView((View) finder.findRequiredView(source, R.id.all_remain_time, "field 'allRemainTime'"), R.id.all_remain_time, "field 'allRemainTime'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mAMapNaviView = null;
    target.backNavigate = null;
    target.stopRouting = null;
    target.overView = null;
    target.navigateInfo = null;
    target.nextDistance = null;
    target.unit = null;
    target.IconType = null;
    target.nextRoadInfo = null;
    target.allRemainTime = null;
  }
}
