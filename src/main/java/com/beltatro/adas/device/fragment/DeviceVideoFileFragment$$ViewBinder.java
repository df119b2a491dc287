/*
 * Connects DeviceVideoFileFragment's layout to its fields: bind finds each required view in source
 * by id, casts it into the matching field, and sends clicks on delete and share to onViewClicked.
 * unbind clears the same five fields.
 */
package com.beltatro.adas.device.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class DeviceVideoFileFragment$$ViewBinder<T extends DeviceVideoFileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mPlayBackList = finder.castView((View) finder.findRequiredView(source, R.id.playback_list, "field 'mPlayBackList'"), R.id.playback_list, "field 'mPlayBackList'");
        target.mlistVideo = finder.castView((View) finder.findRequiredView(source, R.id.grid_video, "field 'mlistVideo'"), R.id.grid_video, "field 'mlistVideo'");
        target.showDelete = finder.castView((View) finder.findRequiredView(source, R.id.show_delete, "field 'showDelete'"), R.id.show_delete, "field 'showDelete'");
        // The delete view is both stored and given a click handler, so its lookup message names
        // the field and the method.
        View view = (View) finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = finder.castView(view, R.id.delete, "field 'delete'");
        // The debouncing listener ignores a second tap that arrives before the first one's
        // dispatch has finished, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
        target.share = finder.castView(view, R.id.share, "field 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // After unbind the fragment must not touch these views, because every bound field is null.
        target.mPlayBackList = null;
        target.mlistVideo = null;
        target.showDelete = null;
        target.delete = null;
        target.share = null;
    }
}
