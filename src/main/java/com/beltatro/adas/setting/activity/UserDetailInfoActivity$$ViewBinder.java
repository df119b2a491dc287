/*
 * Wires UserDetailInfoActivity's views to its fields at bind time and releases them at unbind.
 * bind looks up each view by resource id in the given source, casts it to the field's type and
 * stores it on the target. The avatar, clear-text and save views also get debounced click
 * listeners, and all three forward to the single onViewClicked method, which tells them apart by
 * view id.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.setting.view.CircleImageView;

public class UserDetailInfoActivity$$ViewBinder<T extends UserDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is absent from the
        // source, so every id bound here must exist in the layout.
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.base_title_tv, "field 'title'"), R.id.base_title_tv, "field 'title'");
        View view = (View) finder.findRequiredView(source, R.id.civ_avatar, "field 'headImage' and method 'onViewClicked'");
        target.headImage = (CircleImageView) finder.castView(view, R.id.civ_avatar, "field 'headImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvNickName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.nickname, "field 'tvNickName'"), R.id.nickname, "field 'tvNickName'");
        view = (View) finder.findRequiredView(source, R.id.clean_password, "field 'cleanPassword' and method 'onViewClicked'");
        target.cleanPassword = (ImageView) finder.castView(view, R.id.clean_password, "field 'cleanPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvPhone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phone_info, "field 'tvPhone'"), R.id.phone_info, "field 'tvPhone'");
        ((View) finder.findRequiredView(source, R.id.btn_save_info, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind stay attached to
        // the views.
        target.title = null;
        target.headImage = null;
        target.tvNickName = null;
        target.cleanPassword = null;
        target.tvPhone = null;
    }
}
