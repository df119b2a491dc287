/*
 * Binds the firmware update screen's views to the activity's fields, and routes clicks on the
 * update button to the activity's onViewClicked. unbind clears the same five fields.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.component.FlikerProgressBar;

public class FirmwareUpdateActivity$$ViewBinder<T extends FirmwareUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the id up in source and throws, naming the quoted field, if the
    // layout lacks it. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view = finder.findRequiredView(source, R.id.tv_cur_firmware_version, "field 'tvCurVersion'");
    target.tvCurVersion = finder.castView(view, R.id.tv_cur_firmware_version, "field 'tvCurVersion'");
    view = finder.findRequiredView(source, R.id.tv_target_firmware_version, "field 'tvTargetVersion'");
    target.tvTargetVersion = finder.castView(view, R.id.tv_target_firmware_version, "field 'tvTargetVersion'");
    view = finder.findRequiredView(source, R.id.tv_version_describe, "field 'tvVersionDesc'");
    target.tvVersionDesc = finder.castView(view, R.id.tv_version_describe, "field 'tvVersionDesc'");
    // bt_update is the only view here that is both stored in a field and given the click handler,
    // so its description names both.
    view = finder.findRequiredView(source, R.id.bt_update, "field 'btUpdate' and method 'onViewClicked'");
    target.btUpdate = finder.castView(view, R.id.bt_update, "field 'btUpdate'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so quick double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listener set in bind stays on the button
   * view.
   */
  @Override public void unbind(T target) {
    target.ivRefresh = null;
    target.tvCurVersion = null;
    target.tvTargetVersion = null;
    target.tvVersionDesc = null;
    target.btUpdate = null;
  }
}
