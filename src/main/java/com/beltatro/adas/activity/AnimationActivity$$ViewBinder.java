/*
 * Binds AnimationActivity's pager and skip label to their layout views, and sends skip-label
 * clicks through a debouncing listener to onViewClicked; unbind clears both references.
 */
package com.beltatro.adas.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class AnimationActivity$$ViewBinder<T extends com.beltatro.adas.activity.AnimationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // The same view is used as the jumpAd field and as the click source, so the listener is
    // attached to the view that was just cast.
    view = finder.findRequiredView(source, R.id.jump_ad, "field 'jumpAd' and method 'onViewClicked'");
    target.jumpAd = finder.castView(view, R.id.jump_ad, "field 'jumpAd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.jumpAd = null;
  }
}
