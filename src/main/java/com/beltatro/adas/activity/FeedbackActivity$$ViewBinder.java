/*
 * Binds the feedback screen's views to the activity's fields and routes four clickable views to
 * its single onViewClicked, which tells them apart by id. bind finds each required view in the
 * source, casts it into its field where there is one, and attaches a debouncing listener to the
 * clickable ones. unbind nulls the six fields that bind assigned.
 */
package com.beltatro.adas.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_title_feedback, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title_feedback, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_detail_feedback, "field 'etDetail'");
    target.etDetail = finder.castView(view, R.id.et_detail_feedback, "field 'etDetail'");
    view = finder.findRequiredView(source, R.id.et_contact_feedback, "field 'etContact'");
    target.etContact = finder.castView(view, R.id.et_contact_feedback, "field 'etContact'");
    // The thumbnail is both a field and a click target; tapping it shows the large image.
    view = finder.findRequiredView(source, R.id.iv_image_feedback, "field 'ivImage' and method 'onViewClicked'");
    target.ivImage = finder.castView(view, R.id.iv_image_feedback, "field 'ivImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The large image view is also clickable; its clicks lead to the delete dialog.
    view = finder.findRequiredView(source, R.id.iv_big_image_feedbeak, "field 'ivBigImage' and method 'onViewClicked'");
    target.ivBigImage = finder.castView(view, R.id.iv_big_image_feedbeak, "field 'ivBigImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContentView'");
    target.llContentView = finder.castView(view, R.id.ll_content, "field 'llContentView'");
    // The commit button has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bt_commit_feedback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the commit button, the add-image view is bound for its click only.
    view = finder.findRequiredView(source, R.id.iv_add_image_feedback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Six fields are cleared to match the six assigned in bind; the two listener-only views have no
   * field.
   */
  @Override public void unbind(T target) {
    target.etTitle = null;
    target.etDetail = null;
    target.etContact = null;
    target.ivImage = null;
    target.ivBigImage = null;
    target.llContentView = null;
  }
}
