/*
 * Binds UserInfoFragment's views and click handlers to an inflated layout for ButterKnife. bind
 * looks up three display views by id and stores them in the fragment's fields. It then attaches a
 * debounced click listener to five other views, and each one forwards the clicked view to the
 * fragment's onViewClicked, which tells them apart by id. unbind clears the stored fields
 * afterwards.
 */
package com.beltatro.adas.setting.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.setting.view.CircleImageView;

public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails when the id is absent from source, and the string names the field
        // in that error; castView then casts the view to the field's type.
        target.headImage = finder.castView((View) finder.findRequiredView(source, R.id.civ_avatar, "field 'headImage'"), R.id.civ_avatar, "field 'headImage'");
        target.tvNickName = finder.castView((View) finder.findRequiredView(source, R.id.tv_nickname_userinfo, "field 'tvNickName'"), R.id.tv_nickname_userinfo, "field 'tvNickName'");
        target.tvPhone = finder.castView((View) finder.findRequiredView(source, R.id.tv_phone_userinfo, "field 'tvPhone'"), R.id.tv_phone_userinfo, "field 'tvPhone'");
        // One local is reused for each of the five click targets; only the listener is kept, not
        // the view reference.
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_exit_phone, "method 'onViewClicked'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // cannot, for example, open the detail screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked( p0 );
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_avatar, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked( p0 );
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_nickname, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked( p0 );
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_change_pass_userinfo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked( p0 );
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_change_phone_userinfo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked( p0 );
            }
        });
    }

    /**
     * Only the three fields are cleared; the click listeners stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.headImage = null;
        target.tvNickName = null;
        target.tvPhone = null;
    }
}
