/*
 * Shows video thumbnails in a grid, kept newest first by start time. addData appends an item only
 * if it is not already present and re-sorts only when the new item is newer than the item before
 * it. addData does not refresh the view, so the caller must call notifyDataSetChanged afterwards.
 * Each item's selected flag shows or hides a delete marker, and deleteVideo removes every item
 * with a given path.
 */
package com.beltatro.adas.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatra.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.ThumbnailInfo;
import com.beltatro.adas.main.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DvrVideoDisplayAdapter extends BaseAdapter {
    private List<ThumbnailInfo> mDataList = new ArrayList<>();
    private Context mContext;
    private OnGridViewClickListener mGridViewClickListener;
    /**
     * Counts the items that addData has accepted; it is never decremented on removal or clear.
     */
    int addedCount = 0;

    public DvrVideoDisplayAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }


    @Override
    public ThumbnailInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addData(ThumbnailInfo bean) {
        // Duplicates are detected with List.contains, so ThumbnailInfo.equals decides what counts
        // as the same item.
        if (null == bean || mDataList.contains(bean)) {
            return;
        }
        addedCount++;
        mDataList.add(bean);
        if (mDataList.size() > 1) {
            // The list only goes out of order when the new item is newer than the previous last
            // one. For example, with start times [5, 3], adding 4 triggers a sort to [5, 4, 3],
            // while adding 1 leaves [5, 3, 1].
            if (bean.getStartTime() != null && mDataList.get(mDataList.size() - 2).getStartTime().compareTo(bean.getStartTime()) < 0) {
                Collections.sort(mDataList, new Comparator<ThumbnailInfo>() {
                    @Override
                    public int compare(ThumbnailInfo o1, ThumbnailInfo o2) {
                        // Comparing o2 to o1 reverses natural order, giving descending start times
                        // with the newest first.
                        return o2.getStartTime().compareTo(o1.getStartTime());
                    }
                });
            }
        }
    }


    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Bitmap bitp = mDataList.get(position).getBitmap();
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_video, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set the colour because recycled views would otherwise keep the previous
        // item's background; type 2 items get red.
        if (mDataList.get(position).getType() == 2) {//红色
            holder.img.setBackgroundColor(Color.RED);
        } else {
            holder.img.setBackgroundColor(Color.WHITE);
        }

        // A live bitmap is used directly. A null or recycled bitmap falls back to Glide, which
        // loads from getSaveUrl with a placeholder and no disk caching.
        if (bitp == null || bitp.isRecycled()) {
            Glide.with(App.getInstance()).load(mDataList.get(position).getSaveUrl()).apply(new RequestOptions().placeholder(R.mipmap.bg_thumbnail_default).diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.img);
        } else {
            holder.img.setImageBitmap(bitp);
        }

        holder.tv.setText(mDataList.get(position).getCreateTime());

        // Set every time for the same recycling reason, so the delete marker follows each item's
        // own selected flag.
        if (mDataList.get(position).isSelected()) {
            holder.videoDelete.setVisibility(View.VISIBLE);
        } else {
            holder.videoDelete.setVisibility(View.GONE);
        }
        return view;
    }


    static class ViewHolder {
        private ImageView img;
        private ImageView videoDelete;
        private TextView tv;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.playback_video_img);
            tv = (TextView) view.findViewById(R.id.playback_video_time);
            videoDelete = (ImageView) view.findViewById(R.id.video_delete);
        }
    }


    /**
     * Unselects every item and then refreshes the grid once.
     */
    public void clearSelectVideo() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isSelected()) {
                mDataList.get(i).setSelected(false);
            }
        }

        notifyDataSetChanged();

    }

    public void showSelectVideo(int position) {
        LogUtil.setTagI("TEST", "xxxx: " + mDataList.get(position).getType());
        // Toggles the item's selected flag, so tapping the same position twice shows and then
        // hides its delete marker.
        if (!mDataList.get(position).isSelected()) {
            mDataList.get(position).setSelected(true);
        } else {
            mDataList.get(position).setSelected(false);
        }

        notifyDataSetChanged();
    }


    public void deleteVideo(String strPath) {
        for (int i = 0; i < mDataList.size(); i++) {
            // Every item with a matching path is removed; i-- re-checks the index that the next
            // item shifts into. getPath must not return null here, or equals throws.
            if (mDataList.get(i).getPath().equals(strPath)) {
                mDataList.remove(i);
                i--;
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made by the caller affect the adapter directly.
     */
    public List<ThumbnailInfo> getDataList() {
        return mDataList;
    }


    public interface OnGridViewClickListener {
        void onFragmentClick(String strImgPath);

    }


    public void setGridViewClickListener(OnGridViewClickListener listener) {
        this.mGridViewClickListener = listener;

    }

}
