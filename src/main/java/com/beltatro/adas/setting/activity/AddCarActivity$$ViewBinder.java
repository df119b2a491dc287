/*
 * Wires the views of the AddCarActivity layout into the activity's fields and routes their clicks
 * to the activity's single onViewClicked handler. bind looks up each required view by id in the
 * source and casts it to the field's declared type. It stores each view on the target, and
 * clickable views also get a debouncing click listener. unbind clears the same fields so the
 * target drops its references to the views. bind must run after the layout exists, because every
 * lookup is required.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.setting.view.XKeyboardView;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * Generic over T so the same binder serves AddCarActivity and any subclass, which inherits the
 * package-visible fields assigned here.
 */
public class AddCarActivity$$ViewBinder<T extends com.beltatro.adas.setting.activity.AddCarActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup and holds each view just long enough to cast it
        // and, for clickable views, attach a listener.
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // missing any of these ids breaks binding outright instead of leaving a field null.
        view = finder.findRequiredView(source, R.id.car_number_area, "field 'carNumberArea'");
        target.carNumberArea = (LinearLayout) finder.castView(view, R.id.car_number_area, "field 'carNumberArea'");
        view = finder.findRequiredView(source, R.id.no_car_show_area, "field 'noCarShowArea'");
        target.noCarShowArea = (LinearLayout) finder.castView(view, R.id.no_car_show_area, "field 'noCarShowArea'");
        view = finder.findRequiredView(source, R.id.have_car_no_bind_device_area, "field 'haveCar'");
        target.haveCar = (LinearLayout) finder.castView(view, R.id.have_car_no_bind_device_area, "field 'haveCar'");
        view = finder.findRequiredView(source, R.id.bt_commit_addcar_activity, "field 'btCommit' and method 'onViewClicked'");
        target.btCommit = (Button) finder.castView(view, R.id.bt_commit_addcar_activity, "field 'btCommit'");
        // The debouncing listener ignores a click that follows another in quick succession, so a
        // fast double tap on commit reaches onViewClicked once instead of sending two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view funnels into the same onViewClicked, which tells them apart
                // by view id.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.car_type_area, "field 'carTypeArea' and method 'onViewClicked'");
        target.carTypeArea = (RelativeLayout) finder.castView(view, R.id.car_type_area, "field 'carTypeArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sp_car_type, "field 'spCarType'");
        target.spCarType = (TextView) finder.castView(view, R.id.sp_car_type, "field 'spCarType'");
        view = finder.findRequiredView(source, R.id.car_color_area, "field 'carColorArea' and method 'onViewClicked'");
        target.carColorArea = (RelativeLayout) finder.castView(view, R.id.car_color_area, "field 'carColorArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tip2, "field 'tvTip2'");
        target.tvTip2 = (TextView) finder.castView(view, R.id.tv_tip2, "field 'tvTip2'");
        view = finder.findRequiredView(source, R.id.bt_change_addcar_activity, "field 'btChange' and method 'onViewClicked'");
        target.btChange = (Button) finder.castView(view, R.id.bt_change_addcar_activity, "field 'btChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sp_car_color, "field 'spCarColor'");
        target.spCarColor = (TextView) finder.castView(view, R.id.sp_car_color, "field 'spCarColor'");
        view = finder.findRequiredView(source, R.id.clean_car_number, "field 'cleanCarNumber' and method 'onViewClicked'");
        // Stored without a cast because the field is declared as a plain View, so any widget type
        // may sit under this id.
        target.cleanCarNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tip1, "field 'tvTip1'");
        target.tvTip1 = (TextView) finder.castView(view, R.id.tv_tip1, "field 'tvTip1'");
        view = finder.findRequiredView(source, R.id.gpvPlateNumber, "field 'gpvPlateNumber'");
        target.gpvPlateNumber = (GridPasswordView) finder.castView(view, R.id.gpvPlateNumber, "field 'gpvPlateNumber'");
        view = finder.findRequiredView(source, R.id.view_keyboard, "field 'viewKeyboard'");
        target.viewKeyboard = (XKeyboardView) finder.castView(view, R.id.view_keyboard, "field 'viewKeyboard'");
        view = finder.findRequiredView(source, R.id.choose_car_type, "field 'chooseCarType' and method 'onViewClicked'");
        target.chooseCarType = (ImageView) finder.castView(view, R.id.choose_car_type, "field 'chooseCarType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.choose_car_color, "field 'chooseCarColor' and method 'onViewClicked'");
        target.chooseCarColor = (ImageView) finder.castView(view, R.id.choose_car_color, "field 'chooseCarColor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // bind_device gets only a click listener and no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.bind_device, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.carNumberArea = null;
        target.noCarShowArea = null;
        target.haveCar = null;
        target.btCommit = null;
        target.carTypeArea = null;
        target.spCarType = null;
        target.carColorArea = null;
        target.tvTip2 = null;
        target.btChange = null;
        target.spCarColor = null;
        target.cleanCarNumber = null;
        target.tvTip1 = null;
        target.gpvPlateNumber = null;
        target.viewKeyboard = null;
        target.chooseCarType = null;
        target.chooseCarColor = null;
    }
}
