/*
 * Binds the two views of the DeviceListActivity layout into that activity's fields, and clears
 * them again on unbind. bind must run before the activity uses either field, and unbind leaves
 * both of them null.
 */
package com.beltatro.adas.device.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.beltatro.adas.R;

public class DeviceListActivity$$ViewBinder<T extends com.beltatro.adas.device.activity.DeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted field name labels the failure if the layout lacks
    // that id. castView then converts the View it found to the field's type.
    view = finder.findRequiredView(source, R.id.device_list, "field 'deviceListView'");
    target.deviceListView = finder.castView(view, R.id.device_list, "field 'deviceListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.deviceListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
