/*
 * Connects FeedbackActivity to its layout. bind looks up the title, detail and contact inputs, the
 * image preview, the add-image button and the content container by id, and stores each in the
 * target's fields. It sends clicks on the preview, the add button and the submit button to
 * onViewClicked, which tells them apart by view id. unbind clears every stored field.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.et_title_feedback, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title_feedback, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_detail_feedback, "field 'etDetail'");
    target.etDetail = finder.castView(view, R.id.et_detail_feedback, "field 'etDetail'");
    view = finder.findRequiredView(source, R.id.et_contact_feedback, "field 'etContact'");
    target.etContact = finder.castView(view, R.id.et_contact_feedback, "field 'etContact'");
    // One lookup serves both the ivImage field and its click handler.
    view = finder.findRequiredView(source, R.id.iv_image_feedback, "field 'ivImage' and method 'onViewClicked'");
    target.ivImage = finder.castView(view, R.id.iv_image_feedback, "field 'ivImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_image_feedback, "field 'ivAddImage' and method 'onViewClicked'");
    target.ivAddImage = finder.castView(view, R.id.iv_add_image_feedback, "field 'ivAddImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContentView'");
    target.llContentView = finder.castView(view, R.id.ll_content, "field 'llContentView'");
    // The submit button is wired only for clicks and is kept in no field.
    view = finder.findRequiredView(source, R.id.bt_commit_feedback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etTitle = null;
    target.etDetail = null;
    target.etContact = null;
    target.ivImage = null;
    target.ivAddImage = null;
    target.llContentView = null;
  }
}
