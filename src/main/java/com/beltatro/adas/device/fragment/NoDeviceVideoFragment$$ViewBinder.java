/*
 * Connects NoDeviceVideoFragment's click handler to its layout. Both the to_connected and connect
 * views are looked up as required views. Each gets a DebouncingOnClickListener that forwards the
 * click to onViewClicked. unbind does nothing, so the listeners stay attached.
 */
package com.beltatro.adas.device.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class NoDeviceVideoFragment$$ViewBinder<T extends NoDeviceVideoFragment> implements  ButterKnife.ViewBinder<T>{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.to_connected, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = (View)finder.findRequiredView(source, R.id.connect, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {

    }
}
