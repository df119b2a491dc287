/*
 * Binds the views of a VideoFragment's layout to its fields, and later drops those references.
 * bind looks up each required view by id in source, casts it to the field's type and stores it on
 * the target. The record-history and record-style views also get a click listener that forwards to
 * the target's onViewClicked. unbind nulls the same nine fields.
 */
package com.beltatro.adas.fragment;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;
import com.beltatro.adas.view.IjkVideoView;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, rather than returning null, when the id is absent from source. The
    // quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.rts_loading, "field 'mProgressBarLoading'");
    target.mProgressBarLoading = finder.castView(view, R.id.rts_loading, "field 'mProgressBarLoading'");
    view = finder.findRequiredView(source, R.id.auto_record_flag, "field 'autoRecordFlag'");
    target.autoRecordFlag = finder.castView(view, R.id.auto_record_flag, "field 'autoRecordFlag'");
    view = finder.findRequiredView(source, R.id.record_time_style_show, "field 'recordTimeShow'");
    target.recordTimeShow = finder.castView(view, R.id.record_time_style_show, "field 'recordTimeShow'");
    view = finder.findRequiredView(source, R.id.record_flag, "field 'ivRecordFlag'");
    target.ivRecordFlag = finder.castView(view, R.id.record_flag, "field 'ivRecordFlag'");
    view = finder.findRequiredView(source, R.id.record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.record_time, "field 'recordTime'");
    view = finder.findRequiredView(source, R.id.record_control_view, "field 'recordCotrolView'");
    target.recordCotrolView = finder.castView(view, R.id.record_control_view, "field 'recordCotrolView'");
    view = finder.findRequiredView(source, R.id.record_history, "field 'recordHistory' and method 'onViewClicked'");
    target.recordHistory = finder.castView(view, R.id.record_history, "field 'recordHistory'");
    // The debouncing listener drops a second click that arrives in quick succession before it
    // forwards to onViewClicked, which reads the id to tell the two views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_style, "field 'recordStyle' and method 'onViewClicked'");
    target.recordStyle = finder.castView(view, R.id.record_style, "field 'recordStyle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay set on the views and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mProgressBarLoading = null;
    target.autoRecordFlag = null;
    target.recordTimeShow = null;
    target.ivRecordFlag = null;
    target.recordTime = null;
    target.recordCotrolView = null;
    target.recordHistory = null;
    target.recordStyle = null;
  }
}
