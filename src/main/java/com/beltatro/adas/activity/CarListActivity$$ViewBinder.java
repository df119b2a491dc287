/*
 * Binds CarListActivity's title-bar back icon, title, add-car label, car list and title background
 * to their layout views. The back icon and the add-car label each get a debouncing click listener
 * that calls onViewClicked, which tells them apart by view id. unbind nulls all five references.
 */
package com.beltatro.adas.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class CarListActivity$$ViewBinder<T extends com.beltatro.adas.activity.CarListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, so the lookup error message
    // covers both uses of this view.
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.base_left_iv, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    // Shares the same handler as the back icon; onViewClicked switches on the id to choose between
    // them.
    view = finder.findRequiredView(source, R.id.base_right_tv, "field 'addCar' and method 'onViewClicked'");
    target.addCar = finder.castView(view, R.id.base_right_tv, "field 'addCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_listView, "field 'lvCar'");
    target.lvCar = finder.castView(view, R.id.car_listView, "field 'lvCar'");
    view = finder.findRequiredView(source, R.id.title_bg, "field 'titleBg'");
    // titleBg is a plain View, so it is assigned directly without a cast.
    target.titleBg = view;
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.addCar = null;
    target.lvCar = null;
    target.titleBg = null;
  }
}
