/*
 * Binds a list of picture records to a RecyclerView grid, where each cell loads the record's path
 * into an image with Glide and shows its time text underneath. The adapter keeps the caller's list
 * object rather than a copy, so removeItem edits that same list and then tells the RecyclerView
 * which cell went away. Click and long-click callbacks are attached during binding and report the
 * cell's current layout position, so a listener only reaches cells bound after it is set.
 */
package com.beltatro.adas.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.PicturesInfo;
import com.beltatro.adas.setting.component.OnItemClickListener;

import java.util.List;

public class AnimationGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The list object the caller passed in, not a copy; removeItem changes it in place.
     */
    private final List<PicturesInfo> mItems;
    private OnItemClickListener mOnItemClickListener;

    static public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivPic;
        public final TextView tvDate;

        public SimpleViewHolder(View view) {
            super(view);
            this.ivPic = (ImageView) view.findViewById(R.id.ivPic);
            this.tvDate = (TextView) view.findViewById(R.id.tv_date_item_pic);
        }
    }

    public AnimationGridAdapter(Context context, List<PicturesInfo> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SimpleViewHolder viewHolder = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        viewHolder = new SimpleViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Glide loads the image asynchronously into the recycled ImageView, and a new request on
        // the same view replaces the one left from the cell's previous item.
        RequestBuilder<Drawable> diskCacheStrategy = Glide.with(mContext).load(mItems.get(position).getPath());
        diskCacheStrategy.into(((SimpleViewHolder) holder).ivPic);
        ((SimpleViewHolder) holder).tvDate.setText(mItems.get(position).getTime());

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            ((SimpleViewHolder) holder).ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bound
                    // position, because removeItem shifts later cells without rebinding them.
                    int position = ((SimpleViewHolder) holder).getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(((SimpleViewHolder) holder).ivPic, position);
                }
            });

            ((SimpleViewHolder) holder).ivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = ((SimpleViewHolder) holder).getLayoutPosition();
                    mOnItemClickListener.onItemLongClickListener(((SimpleViewHolder) holder).ivPic, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    /**
     * The position must be inside the list or remove throws. notifyItemRemoved updates only this
     * cell, so the other cells are not rebound.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
