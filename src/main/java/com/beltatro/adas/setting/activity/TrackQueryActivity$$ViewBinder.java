/*
 * Binds TrackQueryActivity's two views with ButterKnife: bind looks up each required view by id in
 * the source and casts it into the matching target field, failing with the quoted field
 * description if it is absent, and unbind sets both fields back to null.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltatro.adas.R;

public class TrackQueryActivity$$ViewBinder<T extends com.beltatro.adas.setting.activity.TrackQueryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_track_date, "field 'lvTrackDate'");
    target.lvTrackDate = finder.castView(view, R.id.lv_track_date, "field 'lvTrackDate'");
    view = finder.findRequiredView(source, R.id.tv_no_date, "field 'tvNoDate'");
    target.tvNoDate = finder.castView(view, R.id.tv_no_date, "field 'tvNoDate'");
  }

  @Override
  public void unbind(T target) {
    target.lvTrackDate = null;
    target.tvNoDate = null;
  }
}
