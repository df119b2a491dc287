/*
 * Binds the fragment's layout views to its fields and sends taps on seven of those views to the
 * fragment's single click handler. unbind clears the fields again. bind looks up each id through
 * the finder, which throws if a required view is missing and names the quoted description in the
 * error. Where a field has a narrower type than View, bind also casts the view. unbind nulls the
 * sixteen view fields but does not remove the listeners from the views.
 */
package com.beltatro.adas.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class DeviceShowFragment$$ViewBinder<T extends com.beltatro.adas.fragment.DeviceShowFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in a fixed order. If a view is missing, bind throws at that view and stops,
   * so fields after it stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.switch_map_video_icon, "field 'navigateIcon'");
    target.navigateIcon = finder.castView(view, R.id.switch_map_video_icon, "field 'navigateIcon'");
    view = finder.findRequiredView(source, R.id.rl_say, "field 'rlSay' and method 'onViewClicked'");
    // rlSay, gossipArea, voiceArea, videoArea and menuArea are declared as plain View, so they are
    // assigned without a cast.
    target.rlSay = view;
    // The debouncing listener drops a second click that arrives before the reset posted after the
    // first click has run, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_toast_data, "field 'lvToastData'");
    target.lvToastData = finder.castView(view, R.id.lv_toast_data, "field 'lvToastData'");
    view = finder.findRequiredView(source, R.id.gossip_area, "field 'gossipArea'");
    target.gossipArea = view;
    view = finder.findRequiredView(source, R.id.record_image, "field 'recordImage'");
    target.recordImage = finder.castView(view, R.id.record_image, "field 'recordImage'");
    view = finder.findRequiredView(source, R.id.traffic_play, "field 'tafficPlay' and method 'onViewClicked'");
    target.tafficPlay = finder.castView(view, R.id.traffic_play, "field 'tafficPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.voice_play_area, "field 'voiceArea'");
    target.voiceArea = view;
    view = finder.findRequiredView(source, R.id.user_info, "field 'voiceName'");
    target.voiceName = finder.castView(view, R.id.user_info, "field 'voiceName'");
    view = finder.findRequiredView(source, R.id.video_play_area, "field 'videoArea'");
    target.videoArea = view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seek_bar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.video_pop_delete, "field 'videoPopDelete' and method 'onViewClicked'");
    target.videoPopDelete = finder.castView(view, R.id.video_pop_delete, "field 'videoPopDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.voice_pop_delete, "field 'voicePopDelete' and method 'onViewClicked'");
    target.voicePopDelete = finder.castView(view, R.id.voice_pop_delete, "field 'voicePopDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.voice_duration, "field 'voiceDuration'");
    target.voiceDuration = finder.castView(view, R.id.voice_duration, "field 'voiceDuration'");
    view = finder.findRequiredView(source, R.id.menu_area, "field 'menuArea'");
    target.menuArea = view;
    view = finder.findRequiredView(source, R.id.left_voice_shape_edog, "field 'ivEdogVoice'");
    target.ivEdogVoice = finder.castView(view, R.id.left_voice_shape_edog, "field 'ivEdogVoice'");
    // switch_map_video, record_video and user_area are bound only to the method and have no field,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.switch_map_video, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_video, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_area, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here. Listeners attached in bind stay on the views and
   * still hold the target until those views are gone.
   */
  @Override
  public void unbind(T target) {
    target.navigateIcon = null;
    target.rlSay = null;
    target.lvToastData = null;
    target.gossipArea = null;
    target.recordImage = null;
    target.tafficPlay = null;
    target.voiceArea = null;
    target.voiceName = null;
    target.videoArea = null;
    target.videoView = null;
    target.mSeekBar = null;
    target.videoPopDelete = null;
    target.voicePopDelete = null;
    target.voiceDuration = null;
    target.menuArea = null;
    target.ivEdogVoice = null;
  }
}
