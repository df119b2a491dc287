/*
 * Binds the five views of the record-quality screen into a RecordQualityActivity's fields and
 * clears them on unbind. Each view must exist in source with a matching type, because
 * findRequiredView and castView fail otherwise. Only the back image at base_left_iv gets a click
 * listener, which forwards to onViewClicked. After unbind the five fields are null and must not be
 * used.
 */
package com.beltatro.adas.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class RecordQualityActivity$$ViewBinder<T extends RecordQualityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_left_iv, "field 'id_img_set_back' and method 'onViewClicked'");
    target.id_img_set_back = finder.castView(view, R.id.base_left_iv, "field 'id_img_set_back'");
    // The debounced listener ignores a quick second tap, so one double tap does not request finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.base_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.record_quality_radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.record_quality_radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rear_record_res_radio_group, "field 'mRearRadioGroup'");
    target.mRearRadioGroup = finder.castView(view, R.id.rear_record_res_radio_group, "field 'mRearRadioGroup'");
    view = finder.findRequiredView(source, R.id.rear_camera_name, "field 'mRearDeviceName'");
    target.mRearDeviceName = finder.castView(view, R.id.rear_camera_name, "field 'mRearDeviceName'");
  }

  @Override
  public void unbind(T target) {
    target.id_img_set_back = null;
    target.title = null;
    target.radioGroup = null;
    target.mRearRadioGroup = null;
    target.mRearDeviceName = null;
  }
}
