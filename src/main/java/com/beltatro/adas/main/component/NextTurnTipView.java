package com.beltatro.adas.main.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.navi.enums.IconType;
import com.beltatro.adas.R;

/***
 * 导航下一个路口的转向图标：按高德导航的 IconType 显示对应图片，未知类型不显示
 */
public class NextTurnTipView extends ImageView {

    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconType(int iconType) {
        switch (iconType) {
            case IconType.LEFT:
                setImageResource(R.mipmap.navi_turn_left);
                break;
            case IconType.RIGHT:
                setImageResource(R.mipmap.navi_turn_right);
                break;
            case IconType.STRAIGHT:
                setImageResource(R.mipmap.navi_straight);
                break;
            case IconType.ARRIVED_DESTINATION:
                setImageResource(R.mipmap.navi_arrive);
                break;
            default:
                setImageDrawable(null);
                break;
        }
    }
}
