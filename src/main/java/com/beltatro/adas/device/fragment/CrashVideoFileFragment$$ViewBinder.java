/*
 * Binds CrashVideoFileFragment's layout views to its fields and its click handler. bind looks up
 * each required view by id, casts it to the field's type and stores it. The delete and share views
 * also get click listeners that forward to onViewClicked. unbind clears the same five fields.
 */
package com.beltatro.adas.device.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class CrashVideoFileFragment$$ViewBinder<T extends CrashVideoFileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout.
        // castView names the field when the view has a different type.
        view = (View) finder.findRequiredView(source, R.id.playback_list, "field 'mPlayBackList'");
        target.mPlayBackList = (ListView) finder.castView(view, R.id.playback_list, "field 'mPlayBackList'");
        view = (View) finder.findRequiredView(source, R.id.grid_video, "field 'mlistVideo'");
        target.mlistVideo = (GridView) finder.castView(view, R.id.grid_video, "field 'mlistVideo'");
        view = (View) finder.findRequiredView(source, R.id.show_delete, "field 'showDelete'");
        target.showDelete = (RelativeLayout) finder.castView(view, R.id.show_delete, "field 'showDelete'");
        view = (View) finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
        target.delete = (RelativeLayout) finder.castView(view, R.id.delete, "field 'delete'");
        // The debouncing listener ignores further clicks that arrive before the current one is
        // handled, so a burst of taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
        target.share = (RelativeLayout) finder.castView(view, R.id.share, "field 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mPlayBackList = null;
        target.mlistVideo = null;
        target.showDelete = null;
        target.delete = null;
        target.share = null;
    }
}
