/*
 * Binds TrackCarActivity's route and navigation text views, address text, map view and detail
 * panel to its fields by view id. The two text views are also wired to the activity's
 * onViewClicked through a debouncing click listener. unbind sets all five fields back to null.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.TextureMapView;
import com.beltatro.adas.R;

public class TrackCarActivity$$ViewBinder<T extends TrackCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, because this view is stored in a field
    // and also given a click listener, and the library reports that text if the id is missing.
    view = finder.findRequiredView(source, R.id.tv_selectroute, "field 'tvSelectroute' and method 'onViewClicked'");
    target.tvSelectroute = finder.castView(view, R.id.tv_selectroute, "field 'tvSelectroute'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the route view: the view is cast into tvgpsNavi and then given a click
    // listener that calls the activity's shared onViewClicked.
    view = finder.findRequiredView(source, R.id.tv_gpsnavi, "field 'tvgpsNavi' and method 'onViewClicked'");
    target.tvgpsNavi = finder.castView(view, R.id.tv_gpsnavi, "field 'tvgpsNavi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining three views are bound to fields only and receive no listeners.
    view = finder.findRequiredView(source, R.id.end_address, "field 'tvEndAddress'");
    target.tvEndAddress = finder.castView(view, R.id.end_address, "field 'tvEndAddress'");
    view = finder.findRequiredView(source, R.id.navi_view_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.navi_view_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.poi_detail, "field 'poiDetail'");
    target.poiDetail = finder.castView(view, R.id.poi_detail, "field 'poiDetail'");
  }

  /**
   * Nulling the fields lets the views be released after the activity is done with them.
   */
  @Override public void unbind(T target) {
    target.tvSelectroute = null;
    target.tvgpsNavi = null;
    target.tvEndAddress = null;
    target.mapView = null;
    target.poiDetail = null;
  }
}
