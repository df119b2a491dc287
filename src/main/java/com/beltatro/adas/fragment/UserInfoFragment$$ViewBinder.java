/*
 * Connects UserInfoFragment's views to its fields and click handler. bind looks up each view by id
 * in the given source through the ButterKnife Finder and casts it into the matching field of the
 * target. For the clickable views it also attaches a listener that forwards every click to the
 * same onViewClicked method, which then switches on the view id. unbind only clears the fields
 * that bind assigned.
 */
package com.beltatro.adas.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.view.CircleImageView;

public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is what the Finder reports if this id is absent from the source.
        // The found view is reused right below to attach the click listener.
        view = finder.findRequiredView(source, R.id.base_left_iv, "field 'back' and method 'onViewClicked'");
        target.back = finder.castView(view, R.id.base_left_iv, "field 'back'");
        // ButterKnife's debouncing listener drops a repeat click until it re-enables itself, so a
        // quick double tap fires onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
        target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
        view = finder.findRequiredView(source, R.id.civ_avatar, "field 'headImage' and method 'onViewClicked'");
        target.headImage = finder.castView(view, R.id.civ_avatar, "field 'headImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_nickname_userinfo, "field 'tvNickName'");
        target.tvNickName = finder.castView(view, R.id.tv_nickname_userinfo, "field 'tvNickName'");
        view = finder.findRequiredView(source, R.id.tv_phone_userinfo, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone_userinfo, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.car_number, "field 'carNumber'");
        target.carNumber = finder.castView(view, R.id.car_number, "field 'carNumber'");
        view = finder.findRequiredView(source, R.id.car_type, "field 'carType'");
        target.carType = finder.castView(view, R.id.car_type, "field 'carType'");
        // Views bound only for clicks have no field on the fragment; the view variable is reused
        // just to hang the listener on it.
        view = finder.findRequiredView(source, R.id.btn_exit_phone, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_change_pass_userinfo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_change_phone_userinfo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls the seven fields bind set, so the fragment keeps no references to views that are gone.
     * The three click-only views had no field, so there is nothing to clear for them.
     */
    @Override public void unbind(T target) {
        target.back = null;
        target.title = null;
        target.headImage = null;
        target.tvNickName = null;
        target.tvPhone = null;
        target.carNumber = null;
        target.carType = null;
    }
}
