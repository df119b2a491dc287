/*
 * Binds seven views from a layout source onto the fragment's package-private fields and clears
 * them again. bind looks each view up by id through the ButterKnife Finder, passing a field
 * description that is used to report a missing view. It casts every view except the cover view to
 * its field's declared type. unbind nulls exactly the same fields, so the fragment holds no view
 * references once its view is gone.
 */
package com.beltatro.adas.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.beltatro.adas.R;

public class CrashVideoFileFragment$$ViewBinder<T extends CrashVideoFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // coverView is declared as a plain View, so this is the only lookup with no castView step.
    view = finder.findRequiredView(source, R.id.coverview, "field 'coverView'");
    target.coverView = view;
    view = finder.findRequiredView(source, R.id.playback_rt_stream_loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.playback_rt_stream_loading, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.position_of_time, "field 'mPositionTime'");
    target.mPositionTime = finder.castView(view, R.id.position_of_time, "field 'mPositionTime'");
    view = finder.findRequiredView(source, R.id.auto_play_tip, "field 'tvAutoPlayTip'");
    target.tvAutoPlayTip = finder.castView(view, R.id.auto_play_tip, "field 'tvAutoPlayTip'");
    view = finder.findRequiredView(source, R.id.carousel, "field 'mCoverFlowCarousel'");
    target.mCoverFlowCarousel = finder.castView(view, R.id.carousel, "field 'mCoverFlowCarousel'");
    view = finder.findRequiredView(source, R.id.left_bar_lock_btn, "field 'mLockFileBtn'");
    target.mLockFileBtn = finder.castView(view, R.id.left_bar_lock_btn, "field 'mLockFileBtn'");
    view = finder.findRequiredView(source, R.id.left_bar_delete_file_btn, "field 'mDeleteFileBtn'");
    target.mDeleteFileBtn = finder.castView(view, R.id.left_bar_delete_file_btn, "field 'mDeleteFileBtn'");
  }

  /**
   * Clears the same seven fields that bind sets; any field added to bind must also be nulled here,
   * or the fragment keeps a stale view after unbinding.
   */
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
