/*
 * Shows a modal popup on the right side that lists RulesBean entries and reports the tapped entry
 * to a registered listener. initPopupWindow inflates the layout, sizes and shows the popup, dims
 * the whole activity window to half alpha, and fills the list through MtTrafficAdapter. The
 * dismiss listener restores full alpha, so closing through an item tap or closePop brings the
 * window back to normal. The click handler reads mItemOnClickListener at tap time, so
 * setItemOnClickListener can be called before or after initPopupWindow.
 */
package com.beltatro.adas.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltatro.adas.R;
import com.beltatro.adas.main.adapter.MtTrafficAdapter;
import com.beltatro.adas.component.bean.RulesBean;

import java.util.List;

public class MtTrafficPop {
    /**
     * Null until initPopupWindow runs; each later call replaces it, so closePop dismisses only the
     * most recent popup.
     */
    private PopupWindow popupWindow;
    private Activity mActivity;
    private OnItemOnClickListener mItemOnClickListener; // 监听

    public MtTrafficPop(Activity activity) {
        this.mActivity = activity;
    }

    public void initPopupWindow(int screenWidth, final int screenHeight, View view1, final List<RulesBean> noAutoRules) {

        View popupWindow_view = mActivity.getLayoutInflater().inflate(R.layout.mt_traffic_pop_layout, null);

        // Size is in pixels: width is a third of screenWidth and height is 7/8 of screenHeight.
        // With integer division, 1920 and 1080 give 640 x 945.
        popupWindow = new PopupWindow(popupWindow_view, screenWidth / 3, screenHeight * 7 / 8, true);

        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        // With Gravity.RIGHT the x offset is measured from the right edge, so the popup sits 70
        // pixels in from it, centered vertically.
        popupWindow.showAtLocation(view1, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 70, 0);

        // Lowers the alpha of the activity's own window, not only the area behind the popup;
        // popupDismissListener sets it back to 1.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
        // Returning false leaves touches unconsumed, so they reach the popup's child views as
        // usual.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ListView listView = (ListView) popupWindow_view.findViewById(R.id.mt_traffic_list);

        //菜单适配器
        MtTrafficAdapter adapter = new MtTrafficAdapter(mActivity.getApplicationContext());
        // The adapter gets the same list the click handler indexes, so a row position maps
        // directly to noAutoRules.get(position).
        adapter.addAll(noAutoRules);
        listView.setAdapter(adapter);

        //	设置各个菜单项的点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first and only then reports the pick, so the listener runs with the
                // popup already closing.
                popupWindow.dismiss();
                if (mItemOnClickListener != null) {
                    // The row position is passed as the second argument, which the interface names
                    // actionId.
                    mItemOnClickListener.onItemClick(noAutoRules.get(position), position);
                }
            }
        });


    }

    /**
     * Does nothing if initPopupWindow has never been called.
     */
    public void closePop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnItemOnClickListener {
        void onItemClick(RulesBean actionName, int actionId);
    }

    public void addActionLists(List<RulesBean> list) {
        list.addAll(list);
    }

    public void addAction(RulesBean action) {
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void backgroundAlpha(float bgAlpha) {
        // Reads, edits and writes back the activity window's attributes; setAttributes is what
        // applies the new alpha.
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * PopupWindow消失监听方法
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //在dismiss中恢复透明度
            backgroundAlpha(1f);
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }
}
