/*
 * Binds TrackReplayActivity's speed label and map view with ButterKnife, and routes clicks on the
 * speed label to onViewClicked through a debouncing listener, which drops clicks that arrive in
 * quick succession. unbind sets both fields back to null.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.beltatro.adas.R;

public class TrackReplayActivity$$ViewBinder<T extends com.beltatro.adas.setting.activity.TrackReplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'speeding' and method 'onViewClicked'");
    target.speeding = finder.castView(view, R.id.tv_speed, "field 'speeding'");
    // The same view serves as the speeding field and the click source, so onViewClicked receives
    // the speed label itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
  }

  @Override
  public void unbind(T target) {
    target.speeding = null;
    target.mapView = null;
  }
}
