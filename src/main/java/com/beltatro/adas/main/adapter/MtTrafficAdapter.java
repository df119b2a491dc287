/*
 * List adapter for traffic rule entries with two row kinds: type 1 is a voice row with an animated
 * state icon, and type 2 is a video row with play and info panes, a SurfaceView and a SeekBar.
 * Each row's views are tagged with strings built from its position, so the caller can find them in
 * the ListView through startVideo, startVoice, getVideoSurfaceView and getProgressBar. The field
 * clickItem holds the playing position, and getView reads it to restore the play state when rows
 * are recycled. stopVideo and stopVoice clear that state.
 */
package com.beltatro.adas.main.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.RulesBean;

import java.util.ArrayList;
import java.util.List;

public class MtTrafficAdapter extends BaseAdapter {
    /**
     * Matches getItemViewType, which maps row types 1 and 2 to view types 0 and 1.
     */
    private final  int TYPE_COUNT=2;
    public ImageView image;
    protected Context context;
    private List<RulesBean> list = new ArrayList<>();
    /**
     * Panes of the row chosen in startVideo, kept so stopVideo, resetMediaSource and getView can
     * switch them back later.
     */
    private RelativeLayout playLayout,infoLayout;
    /**
     * Position of the playing row. -100 means none; startVideo and startVoice set it, and
     * stopVideo and stopVoice reset it.
     */
    private int clickItem = -100;
    /**
     * Animation of the playing voice row, taken from its state icon's background. It is null when
     * nothing plays.
     */
    private AnimationDrawable animVoice = null;
    /**
     * Counts video rows inflated fresh rather than recycled; getView uses it as the half-width of
     * the window around a position.
     */
    private  int convertVideoViewNum = 0;
    private OnSurfaceClickListener mSurfaceClickListener;

    public void addData(RulesBean b) {
        // Inserting at index 0 shifts every existing position by one, so position-based tags are
        // rewritten on the next bind.
        list.add(0,b);
        notifyDataSetChanged();
    }

    public void addAll(List<RulesBean> l) {
        // Replaces the contents rather than appending; the entries of l are added by reference.
        if (list.size() > 0) {
            list.clear();
        }
        list.addAll(l);
        notifyDataSetChanged();
    }

    public MtTrafficAdapter(Context context) {
        this.context = context;
    }



    @Override
    public int getCount() {
        if (null != list && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        if (list.size() >= 0) {
            return list.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects getType() to be 1 or 2, so the result stays within 0..TYPE_COUNT-1.
        return list.get(position).getType()-1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VoiceHolder voiceHolder;
        VideoHolder videoHolder;
        RulesBean b = list.get(position);
        int type = b.getType();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A type other than 1 or 2 binds nothing and returns convertView as passed in.
        switch (type){
            // 视频
            case 2:
                // ListView recycles views per view type, so a reused view here carries a
                // VideoHolder tag.
                if(null == convertView ){
                    videoHolder = new VideoHolder();
                    convertView = inflater.inflate(R.layout.item_traffic_video, parent, false);
                    videoHolder.videoName = (TextView) convertView.findViewById(R.id.traffic_title);
                    videoHolder.videoPlay = (ImageView) convertView.findViewById(R.id.traffic_state);
                    videoHolder.playLayout = (RelativeLayout) convertView.findViewById(R.id.item_videoplay);
                    videoHolder.infoLayout =  (RelativeLayout) convertView.findViewById(R.id.item_videoinfo);
                    videoHolder.item_surfaceview =(SurfaceView) convertView.findViewById(R.id.item_surfaceview);
                    videoHolder.item_seek_bar = (SeekBar) convertView.findViewById(R.id.item_seek_bar);
                    convertView.setTag(videoHolder);
                    convertVideoViewNum++;
                }else {
                    videoHolder = (VideoHolder) convertView.getTag();
                }
                videoHolder.videoName.setText(b.getName());
                // Tags are rewritten on every bind so findViewWithTag with the current position
                // finds this recycled row.
                videoHolder.playLayout.setTag("playLayout"+position);
                videoHolder.infoLayout.setTag("infoLayout"+position);
                videoHolder.item_surfaceview.setTag("PlaySurfaceView"+position);
                videoHolder.item_seek_bar.setTag("PlaySeekBar"+position);
                videoHolder.item_surfaceview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(mSurfaceClickListener != null){
                            mSurfaceClickListener.onSurfaceClick();
                        }
                    }
                });

                Log.d("TEST","convertVideoViewNum: "+convertVideoViewNum+"position: "+position+"clickItem: "+clickItem);
                // Only rows inside the window get their panes set from clickItem. For example,
                // with convertVideoViewNum 4 and position 10, clickItem 7 to 13 passes, because 7
                // > 6 and 13 < 14.
                if(clickItem > (position - convertVideoViewNum) && clickItem < (convertVideoViewNum + position)){
                    if( clickItem == position ){
                        videoHolder.playLayout.setVisibility(View.VISIBLE);
                        videoHolder.infoLayout.setVisibility(View.GONE);
                    }else{
                        videoHolder.playLayout.setVisibility(View.GONE);
                        videoHolder.infoLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Outside the window, the panes stored by startVideo are reset instead of this
                    // row's holder panes.
                    if (null != playLayout && null != infoLayout) {
                        playLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // 语音
            case 1:
                // A recycled voice view is reused only if its icon is already tagged for this
                // position; otherwise a new row is inflated. The title and tag are set only on
                // inflate.
                if(null == convertView || null == convertView.findViewWithTag("PlayAni"+position)){
                    voiceHolder = new VoiceHolder();
                    convertView = inflater.inflate(R.layout.item_traffic_voice, parent, false);
                    voiceHolder.voiceName = (TextView) convertView.findViewById(R.id.traffic_title);
                    voiceHolder.voiceState = (ImageView) convertView.findViewById(R.id.traffic_state);
                    voiceHolder.ivRedFlag = (ImageView) convertView.findViewById(R.id.iv_video_flag);
                    voiceHolder.voiceName.setText(b.getName());
                    voiceHolder.voiceState.setTag("PlayAni"+position);
                    convertView.setTag(voiceHolder);
                }else{
                    voiceHolder = (VoiceHolder) convertView.getTag();
                }
                //点击播放
                if(null != animVoice){
                    // When the playing row is bound again, any running animation is stopped and
                    // restarted on this row's icon background.
                    if (clickItem == position) {
                        if(animVoice.isRunning()){
                            animVoice.stop();
                            animVoice = null;
                        }
                        animVoice = (AnimationDrawable) voiceHolder.voiceState.getBackground();
                        animVoice.start();
                    }
                }
                break;
        }

        return convertView;
    }
    /**
     * Does nothing if position is already playing. Because it looks the views up through
     * voiceList, the row must be currently shown.
     */
    public void startVideo(int position,ListView voiceList){
        if(clickItem != position){
            clickItem = position;
            playLayout = (RelativeLayout) voiceList.findViewWithTag(("playLayout"+clickItem));
            infoLayout =  (RelativeLayout) voiceList.findViewWithTag(("infoLayout"+clickItem));
            playLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            voiceList.findViewWithTag("PlaySurfaceView"+clickItem).setVisibility(View.VISIBLE);
        }
    }
    public SurfaceView getVideoSurfaceView(int position,ListView voiceList){
        // Looks up by clickItem, the row chosen by startVideo, not by the position argument.
        return (SurfaceView)voiceList.findViewWithTag("PlaySurfaceView"+clickItem);
    }
    public void stopVideo(){
        // Clears the selection first, so later binds no longer show any row's play pane.
        clickItem = -100;
        if (null != playLayout && null != infoLayout) {
            if(playLayout.getVisibility() != View.GONE)
                playLayout.setVisibility(View.GONE);
            if(infoLayout.getVisibility() != View.VISIBLE)
                infoLayout.setVisibility(View.VISIBLE);
        }
    }
    public void startVoice(int position,ListView voiceList){
        if (clickItem != position) {
            clickItem = position;
            // The row's icon must be on screen and have an AnimationDrawable background for the
            // cast and start to work.
            animVoice = (AnimationDrawable)voiceList.findViewWithTag("PlayAni"+clickItem).getBackground();
            animVoice.start();
        }
    }

    public void stopVoice(){
        clickItem = -100;
        if(null != animVoice){
            animVoice.stop();
            // Rewinds to the first frame so the icon shows its idle image.
            animVoice.selectDrawable(0);
            animVoice = null;
        }
    }

    /**
     * Stops the animation and restores the panes like the stop methods do, but leaves clickItem
     * set, so getView still treats that row as selected.
     */
    public void resetMediaSource(){
        if(null != animVoice){
            animVoice.stop();
            animVoice.selectDrawable(0);
            animVoice = null;
        }
        if (null != playLayout && null != infoLayout) {
            if(playLayout.getVisibility() != View.GONE)
                playLayout.setVisibility(View.GONE);
            if(infoLayout.getVisibility() != View.VISIBLE)
                infoLayout.setVisibility(View.VISIBLE);
        }
    }

    public SeekBar getProgressBar(ListView voiceList){

        // Uses the tag set in getView for the playing position; the row must be shown in
        // voiceList.
        return (SeekBar) voiceList.findViewWithTag("PlaySeekBar"+clickItem);
    }

    public class VoiceHolder{
        public TextView voiceName;
        public ImageView voiceState,ivRedFlag;
    }
    public class VideoHolder{
        public TextView videoName;
        public ImageView videoPlay;
        public RelativeLayout playLayout,infoLayout;
        public SurfaceView item_surfaceview;
        public SeekBar item_seek_bar;
    }


    /**
     * Holds a single listener, which is called without a position for a click on any video row's
     * surface.
     */
    public void setSurfaceClickListener(OnSurfaceClickListener l){
        mSurfaceClickListener = l;
    }
    public interface OnSurfaceClickListener{
        public void onSurfaceClick();
    }
}
