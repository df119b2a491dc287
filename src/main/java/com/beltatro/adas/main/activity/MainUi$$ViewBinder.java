/*
 * Binds the MainUi layout's views to the activity. bind looks up each view by resource id through
 * the Finder and stores it in the matching field on the target, casting it first where the field
 * has a narrower type than View. For each clickable id it also attaches a debouncing click
 * listener, and every one of these listeners forwards to target.onViewClicked. unbind sets the
 * same eighteen view fields back to null, so the activity no longer holds the views.
 */
package com.beltatro.adas.main.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class MainUi$$ViewBinder<T extends MainUi> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind, with source as the inflated layout. Each required lookup throws when its
   * id is absent, so the layout must hold all eighteen field ids and the three ids that only get
   * listeners.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_view_show, "field 'rootView'");
    target.rootView = view;
    // rlSay stays a plain View, so no castView is needed, and the same view also gets a click
    // listener.
    view = finder.findRequiredView(source, R.id.rl_say, "field 'rlSay' and method 'onViewClicked'");
    target.rlSay = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a fast double tap reaches onViewClicked once. Every clickable id routes to that one method,
    // which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_area, "field 'menuArea'");
    target.menuArea = view;
    view = finder.findRequiredView(source, R.id.record_image, "field 'recordImage'");
    // castView converts the found view to the field's declared type and fails with the given
    // description if the layout holds a different widget class.
    target.recordImage = finder.castView(view, R.id.record_image, "field 'recordImage'");
    view = finder.findRequiredView(source, R.id.traffic_play, "field 'tafficPlay' and method 'onViewClicked'");
    target.tafficPlay = finder.castView(view, R.id.traffic_play, "field 'tafficPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.voice_play_area, "field 'voiceArea'");
    target.voiceArea = finder.castView(view, R.id.voice_play_area, "field 'voiceArea'");
    view = finder.findRequiredView(source, R.id.traffic_info, "field 'trafficInfo'");
    target.trafficInfo = finder.castView(view, R.id.traffic_info, "field 'trafficInfo'");
    view = finder.findRequiredView(source, R.id.user_info, "field 'voiceName'");
    target.voiceName = finder.castView(view, R.id.user_info, "field 'voiceName'");
    view = finder.findRequiredView(source, R.id.tv_traffic_flag, "field 'tvTrafficFlag'");
    target.tvTrafficFlag = finder.castView(view, R.id.tv_traffic_flag, "field 'tvTrafficFlag'");
    view = finder.findRequiredView(source, R.id.video_play_area, "field 'videoArea'");
    target.videoArea = view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seek_bar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.video_delete, "field 'videoPopDelete' and method 'onViewClicked'");
    target.videoPopDelete = finder.castView(view, R.id.video_delete, "field 'videoPopDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.left_voice_shape_edog, "field 'ivEdogVoice'");
    target.ivEdogVoice = finder.castView(view, R.id.left_voice_shape_edog, "field 'ivEdogVoice'");
    view = finder.findRequiredView(source, R.id.device_phone_video_change, "field 'changeVideo'");
    target.changeVideo = finder.castView(view, R.id.device_phone_video_change, "field 'changeVideo'");
    view = finder.findRequiredView(source, R.id.device_video, "field 'deviceVideo'");
    target.deviceVideo = finder.castView(view, R.id.device_video, "field 'deviceVideo'");
    view = finder.findRequiredView(source, R.id.phone_video, "field 'phoneVideo'");
    target.phoneVideo = finder.castView(view, R.id.phone_video, "field 'phoneVideo'");
    view = finder.findRequiredView(source, R.id.decode_pic, "field 'decodePic'");
    target.decodePic = finder.castView(view, R.id.decode_pic, "field 'decodePic'");
    // record_video, user_area and help have no field on MainUi; they are looked up only to attach
    // the click forwarding.
    view = finder.findRequiredView(source, R.id.record_video, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_area, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners stay attached to the views and still call
   * onViewClicked on the target.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.rlSay = null;
    target.menuArea = null;
    target.recordImage = null;
    target.tafficPlay = null;
    target.voiceArea = null;
    target.trafficInfo = null;
    target.voiceName = null;
    target.tvTrafficFlag = null;
    target.videoArea = null;
    target.videoView = null;
    target.mSeekBar = null;
    target.videoPopDelete = null;
    target.ivEdogVoice = null;
    target.changeVideo = null;
    target.deviceVideo = null;
    target.phoneVideo = null;
    target.decodePic = null;
  }
}
