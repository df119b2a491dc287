/*
 * Connects DeviceVideoFileFragment's bound view fields to views in its layout for ButterKnife.
 * bind looks up each required view by id and casts it to the field's type. unbind sets the same
 * seven fields back to null, so the fragment stops holding the views after unbinding.
 */
package com.beltatro.adas.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltatro.adas.R;
import com.beltatro.adas.view.RecyclerCoverFlow;

public class DeviceVideoFileFragment$$ViewBinder<T extends DeviceVideoFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // coverView is declared as a plain View, so it is assigned without castView.
    view = (View) finder.findRequiredView(source, R.id.coverview, "field 'coverView'");
    target.coverView = view;
    view = (View) finder.findRequiredView(source, R.id.playback_rt_stream_loading, "field 'mLoadingView'");
    // castView checks the found view against the field's type. The description string names the
    // field in the error raised when an id is missing or the view has the wrong type.
    target.mLoadingView = (ProgressBar) finder.castView(view, R.id.playback_rt_stream_loading, "field 'mLoadingView'");
    view = (View) finder.findRequiredView(source, R.id.position_of_time, "field 'mPositionTime'");
    target.mPositionTime = (TextView) finder.castView(view, R.id.position_of_time, "field 'mPositionTime'");
    view = (View) finder.findRequiredView(source, R.id.auto_play_tip, "field 'tvAutoPlayTip'");
    target.tvAutoPlayTip = (TextView) finder.castView(view, R.id.auto_play_tip, "field 'tvAutoPlayTip'");
    view = (View) finder.findRequiredView(source, R.id.carousel, "field 'mCoverFlowCarousel'");
    target.mCoverFlowCarousel = (RecyclerCoverFlow) finder.castView(view, R.id.carousel, "field 'mCoverFlowCarousel'");
    view = (View) finder.findRequiredView(source, R.id.left_bar_lock_btn, "field 'mLockFileBtn'");
    target.mLockFileBtn = (ImageView) finder.castView(view, R.id.left_bar_lock_btn, "field 'mLockFileBtn'");
    view = (View) finder.findRequiredView(source, R.id.left_bar_delete_file_btn, "field 'mDeleteFileBtn'");
    target.mDeleteFileBtn = (ImageView) finder.castView(view, R.id.left_bar_delete_file_btn, "field 'mDeleteFileBtn'");
  }

  @Override
  public void unbind(T target) {
    target.coverView = null;
    target.mLoadingView = null;
    target.mPositionTime = null;
    target.tvAutoPlayTip = null;
    target.mCoverFlowCarousel = null;
    target.mLockFileBtn = null;
    target.mDeleteFileBtn = null;
  }
}
