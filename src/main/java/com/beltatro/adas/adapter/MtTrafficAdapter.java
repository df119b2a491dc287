/*
 * Binds a list of traffic rules to rows built from mt_traffic_item, showing each row either as a
 * voice entry or as a video entry according to the rule's type. getContentView names the row
 * layout and onInitView fills the row for position p, toggling the voice and video areas so that
 * only one of them is visible.
 */
package com.beltatro.adas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatra.utils.LogUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.RulesBean;
import com.beltatro.adas.utils.VoicePlayer;

import java.util.List;

public class MtTrafficAdapter extends BaseAdapter<RulesBean> {


    public MtTrafficAdapter(Context ctx, List<RulesBean> data) {
        super(ctx, data);
    }

    @Override
    public int getContentView() {
        return R.layout.mt_traffic_item;
    }


    @Override
    public void onInitView(View convertView, int p) {
        View voiceArea = get(convertView, R.id.voice_area);
        ImageView playNoAutoVideo = (ImageView) get(convertView, R.id.play_no_auto_video);
        TextView trafficVideoName = (TextView) get(convertView, R.id.traffic_video_name);
        View videoArea = get(convertView, R.id.video_area);
        TextView trafficTitle = (TextView) get(convertView, R.id.traffic_title);
        TextView voiceDuration = (TextView) get(convertView, R.id.voice_duration);

        RulesBean bean = getItem(p);
        int type = bean.getType();
        // A type other than 1 or 2 changes neither area, so a reused row keeps the visibility left
        // by its earlier item.
        switch (type) {
            case 1://语音
                // The rule's URL and 0 go to VoicePlayer.getDurationLong, and the result is shown
                // followed by a double quote, so 12 reads as 12".
                long durationLong = VoicePlayer.getDurationLong(bean.getUrl(), 0);
                voiceDuration.setText(durationLong + "\"");
                videoArea.setVisibility(View.GONE);
                voiceArea.setVisibility(View.VISIBLE);
                break;
            case 2://视频
                // An empty or null URL is only logged, and the video area is still shown with the
                // rule's name.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    LogUtil.e("init picture fail");
                }
                voiceArea.setVisibility(View.GONE);
                videoArea.setVisibility(View.VISIBLE);
                trafficVideoName.setText(bean.getName());
                break;
        }
    }
}
