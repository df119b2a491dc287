/*
 * Looks up each view the add-car screen needs by resource ID, casts it to the field's declared
 * type and stores it on the target activity. Five of the views (back, tvSave, carTypeArea,
 * carColorArea, cleanCarNumber) also get a click listener that forwards to the target's single
 * onViewClicked, which branches on the view ID. Each ID must exist in the source's view tree, or
 * findRequiredView fails. unbind later nulls the same thirteen fields so the activity stops
 * holding its views.
 */
package com.beltatro.adas.activity;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.utils.XKeyboardView;
import com.jungly.gridpasswordview.GridPasswordView;

import org.angmarch.views.NiceSpinner;

public class AddCarActivity$$ViewBinder<T extends com.beltatro.adas.activity.AddCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each listener attaches to the view found
    // just before it.
    View view;
    // titleBg and cleanCarNumber are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.title_bg, "field 'titleBg'");
    target.titleBg = view;
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed this ID.
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.base_left_iv, "field 'back'");
    // The debouncing wrapper drops rapid repeat taps before calling onViewClicked with the tapped
    // view, whose ID selects the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.base_right_tv, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = finder.castView(view, R.id.base_right_tv, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_number_area, "field 'carNumberArea'");
    target.carNumberArea = finder.castView(view, R.id.car_number_area, "field 'carNumberArea'");
    view = finder.findRequiredView(source, R.id.keyboard_view, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboard_view, "field 'keyboardView'");
    view = finder.findRequiredView(source, R.id.car_type_area, "field 'carTypeArea' and method 'onViewClicked'");
    target.carTypeArea = finder.castView(view, R.id.car_type_area, "field 'carTypeArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sp_car_type, "field 'spCarType'");
    target.spCarType = finder.castView(view, R.id.sp_car_type, "field 'spCarType'");
    view = finder.findRequiredView(source, R.id.car_color_area, "field 'carColorArea' and method 'onViewClicked'");
    target.carColorArea = finder.castView(view, R.id.car_color_area, "field 'carColorArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sp_car_color, "field 'spCarColor'");
    target.spCarColor = finder.castView(view, R.id.sp_car_color, "field 'spCarColor'");
    view = finder.findRequiredView(source, R.id.clean_car_number, "field 'cleanCarNumber' and method 'onViewClicked'");
    target.cleanCarNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The plate grid is bound here, before initCarInfo attaches its change listener.
    view = finder.findRequiredView(source, R.id.gpvPlateNumber, "field 'gpvPlateNumber'");
    target.gpvPlateNumber = finder.castView(view, R.id.gpvPlateNumber, "field 'gpvPlateNumber'");
    // initCarInfo looks this ID up again with findViewById and reassigns the field.
    view = finder.findRequiredView(source, R.id.view_keyboard, "field 'viewKeyboard'");
    target.viewKeyboard = finder.castView(view, R.id.view_keyboard, "field 'viewKeyboard'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind so nothing keeps the view tree reachable after unbinding.
    target.titleBg = null;
    target.back = null;
    target.title = null;
    target.tvSave = null;
    target.carNumberArea = null;
    target.keyboardView = null;
    target.carTypeArea = null;
    target.spCarType = null;
    target.carColorArea = null;
    target.spCarColor = null;
    target.cleanCarNumber = null;
    target.gpvPlateNumber = null;
    target.viewKeyboard = null;
  }
}
