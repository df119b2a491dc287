/*
 * Connects CarListActivity's annotated fields to views in its inflated layout through ButterKnife.
 * bind looks up each required id in the source, casts it to the field's type and stores it, and
 * routes the add-car button's clicks to onViewClicked; unbind clears the same five fields.
 */
package com.beltatro.adas.login;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class CarListActivity$$ViewBinder<T extends CarListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // leftIv and titleBg are declared as plain View, so they are stored without castView.
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'leftIv'");
    target.leftIv = view;
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.bt_add_carlist_activity, "field 'addCar' and method 'onViewClicked'");
    target.addCar = finder.castView(view, R.id.bt_add_carlist_activity, "field 'addCar'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
    // handled, then passes the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_listView, "field 'lvCar'");
    target.lvCar = finder.castView(view, R.id.car_listView, "field 'lvCar'");
    view = finder.findRequiredView(source, R.id.title_bg, "field 'titleBg'");
    target.titleBg = view;
  }

  @Override public void unbind(T target) {
    target.leftIv = null;
    target.title = null;
    target.addCar = null;
    target.lvCar = null;
    target.titleBg = null;
  }
}
