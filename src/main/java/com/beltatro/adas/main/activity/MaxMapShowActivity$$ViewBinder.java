/*
 * Wires MaxMapShowActivity to its layout. bind looks up each required view by id in source through
 * the Finder, casts it to the field's type and stores it on target. For the nine clickable ids it
 * attaches a listener that forwards to target.onViewClicked, so one method dispatches on the view
 * id. unbind nulls the same nineteen fields afterwards. bind has to run after the layout is in
 * place, since every lookup is required.
 */
package com.beltatro.adas.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.TextureMapView;
import com.beltatro.adas.R;

/**
 * The target type is generic so subclasses of the activity can use this binder as well; the quoted
 * description strings only feed the error message ButterKnife raises when a lookup or cast fails.
 */
public class MaxMapShowActivity$$ViewBinder<T extends MaxMapShowActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when R.id.navigate_map is absent from source, so a layout
        // without it fails at bind time rather than later through a null field.
        view = finder.findRequiredView(source, R.id.navigate_map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.navigate_map, "field 'mapView'");
        // castView casts to the field's declared type and throws with the description if the class
        // does not match; for example R.id.input_area has to be a LinearLayout.
        view = finder.findRequiredView(source, R.id.input_area, "field 'inPutArea'");
        target.inPutArea = finder.castView(view, R.id.input_area, "field 'inPutArea'");
        // location_info is both kept in a field and clickable, which is why its description names
        // the field and the method.
        view = finder.findRequiredView(source, R.id.location_info, "field 'inputEditText' and method 'onViewClicked'");
        target.inputEditText = finder.castView(view, R.id.location_info, "field 'inputEditText'");
        // DebouncingOnClickListener drops a second click that arrives before its posted re-enable
        // runs, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        // routLine and mapControl are declared as plain View, so the found view is assigned
        // without castView.
        view = finder.findRequiredView(source, R.id.route_lines, "field 'routLine'");
        target.routLine = view;
        view = finder.findRequiredView(source, R.id.map_control_view, "field 'mapControl'");
        target.mapControl = view;
        view = finder.findRequiredView(source, R.id.destination, "field 'destination'");
        target.destination = finder.castView(view, R.id.destination, "field 'destination'");
        // Both route cards are clickable; the activity reads the card's tag in its handler to pick
        // which route to highlight.
        view = finder.findRequiredView(source, R.id.route_line_one, "field 'routeLineOne' and method 'onViewClicked'");
        target.routeLineOne = finder.castView(view, R.id.route_line_one, "field 'routeLineOne'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.line_type, "field 'lineType'");
        target.lineType = finder.castView(view, R.id.line_type, "field 'lineType'");
        view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
        target.duration = finder.castView(view, R.id.duration, "field 'duration'");
        view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
        target.distance = finder.castView(view, R.id.distance, "field 'distance'");
        view = finder.findRequiredView(source, R.id.light_icon, "field 'lightIcon'");
        target.lightIcon = finder.castView(view, R.id.light_icon, "field 'lightIcon'");
        view = finder.findRequiredView(source, R.id.traffic_light_count, "field 'trafficLightCount'");
        target.trafficLightCount = finder.castView(view, R.id.traffic_light_count, "field 'trafficLightCount'");
        view = finder.findRequiredView(source, R.id.route_line_two, "field 'routeLineTwo' and method 'onViewClicked'");
        target.routeLineTwo = finder.castView(view, R.id.route_line_two, "field 'routeLineTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.other_line_type, "field 'otherLineType'");
        target.otherLineType = finder.castView(view, R.id.other_line_type, "field 'otherLineType'");
        view = finder.findRequiredView(source, R.id.other_duration, "field 'otherDuration'");
        target.otherDuration = finder.castView(view, R.id.other_duration, "field 'otherDuration'");
        view = finder.findRequiredView(source, R.id.other_distance, "field 'otherDistance'");
        target.otherDistance = finder.castView(view, R.id.other_distance, "field 'otherDistance'");
        view = finder.findRequiredView(source, R.id.other_light_icon, "field 'otherLightIcon'");
        target.otherLightIcon = finder.castView(view, R.id.other_light_icon, "field 'otherLightIcon'");
        view = finder.findRequiredView(source, R.id.other_traffic_light_count, "field 'otherTrafficLightCount'");
        target.otherTrafficLightCount = finder.castView(view, R.id.other_traffic_light_count, "field 'otherTrafficLightCount'");
        view = finder.findRequiredView(source, R.id.start_navigate, "field 'startNavigate' and method 'onViewClicked'");
        target.startNavigate = finder.castView(view, R.id.start_navigate, "field 'startNavigate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        // From here on the ids are click targets only; no field keeps these views, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.map_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.road_condition, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.magnify, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.narrow, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.back_navigate, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
      }

  /**
   * Only field references are cleared; the click listeners stay on their views, and each still
   * holds target through the captured final parameter.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.inPutArea = null;
    target.inputEditText = null;
    target.routLine = null;
    target.mapControl = null;
    target.destination = null;
    target.routeLineOne = null;
    target.lineType = null;
    target.duration = null;
    target.distance = null;
    target.lightIcon = null;
    target.trafficLightCount = null;
    target.routeLineTwo = null;
    target.otherLineType = null;
    target.otherDuration = null;
    target.otherDistance = null;
    target.otherLightIcon = null;
    target.otherTrafficLightCount = null;
    target.startNavigate = null;
  }
}
