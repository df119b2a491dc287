/*
 * Connects MapShowFragment's three view fields to views found by id in the layout. Clicks on the
 * location and map_view views are sent to the fragment's onViewClicked, and unbind clears the
 * fields again.
 */
package com.beltatro.adas.main.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.TextureMapView;
import com.beltatro.adas.R;

public class MapShowFragment$$ViewBinder<T extends com.beltatro.adas.main.fragment.MapShowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so a renamed id breaks binding at once.
    view = finder.findRequiredView(source, R.id.navigate_map, "field 'mapView'");
    target.mapView = finder.<TextureMapView>castView(view, R.id.navigate_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.location, "field 'getLocation' and method 'onViewClicked'");
    target.getLocation = finder.<RelativeLayout>castView(view, R.id.location, "field 'getLocation'");
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap does not
    // recenter or post twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map_view, "field 'allView' and method 'onViewClicked'");
    target.allView = finder.<RelativeLayout>castView(view, R.id.map_view, "field 'allView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields means the fragment holds no views after unbinding.
    target.mapView = null;
    target.getLocation = null;
    target.allView = null;
  }
}
