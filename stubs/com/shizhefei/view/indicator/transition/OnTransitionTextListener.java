/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei.view.indicator), which is not
 * served: gives a TextView tab the selected or unselected text colour and size (resource ids).
 */
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private Integer selectColor;
    private Integer unSelectColor;
    private Integer selectSize;
    private Integer unSelectSize;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    public OnTransitionTextListener setSizeId(Context context, int selectSizeId, int unSelectSizeId) {
        selectSize = context.getResources().getDimensionPixelSize(selectSizeId);
        unSelectSize = context.getResources().getDimensionPixelSize(unSelectSizeId);
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        Integer color = selected ? selectColor : unSelectColor;
        Integer size = selected ? selectSize : unSelectSize;
        if (color != null) {
            text.setTextColor(color);
        }
        if (size != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
