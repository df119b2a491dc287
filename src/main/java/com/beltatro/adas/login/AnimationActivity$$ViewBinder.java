/*
 * Fills the viewPager and jumpAd fields of AnimationActivity from the layout. Clicks on jumpAd go
 * to onViewClicked through a debouncing listener.
 */
package com.beltatro.adas.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class AnimationActivity$$ViewBinder<T extends AnimationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // One lookup serves both the field cast and the click listener, which is why the description
    // names both uses.
    view = finder.findRequiredView(source, R.id.jump_ad, "field 'jumpAd' and method 'onViewClicked'");
    target.jumpAd = (TextView) finder.castView(view, R.id.jump_ad, "field 'jumpAd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling both fields drops the activity's references to the inflated views; any later code
   * touching them must expect null.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.jumpAd = null;
  }
}
