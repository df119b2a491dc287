/*
 * Wires UserDetailInfoActivity's views for ButterKnife. bind looks up six required views in
 * source, casts each into its target field, and routes clicks on the avatar, clear button and save
 * button to onViewClicked through debouncing listeners; unbind nulls the six fields.
 */
package com.beltatro.adas.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.view.CircleImageView;

public class UserDetailInfoActivity$$ViewBinder<T extends UserDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the view, naming the
    // field or method that needed it.
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'back'");
    target.back = finder.castView(view, R.id.base_left_iv, "field 'back'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'headImage' and method 'onViewClicked'");
    target.headImage = finder.castView(view, R.id.civ_avatar, "field 'headImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.clean_password, "field 'cleanPassword' and method 'onViewClicked'");
    target.cleanPassword = finder.castView(view, R.id.clean_password, "field 'cleanPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_info, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.phone_info, "field 'tvPhone'");
    // The save button is bound only for its click, so no field receives it.
    view = finder.findRequiredView(source, R.id.btn_save_info, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.headImage = null;
    target.tvNickName = null;
    target.cleanPassword = null;
    target.tvPhone = null;
  }
}
