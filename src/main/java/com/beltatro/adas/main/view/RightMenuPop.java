/*
 * Builds and shows a right-side menu with the signed-in user's avatar, nickname and phone above a
 * list of menu entries. Callers queue entries with addAction, then call initPopupWindow, which
 * inflates right_menu and shows it at once. The header is filled from the user_info object stored
 * through SpUtil. Tapping the avatar row reports flag 1 to the InconOnclickListener, and tapping a
 * list row reports its SettingInfoMenuBean and position to the listener from
 * setItemOnClickListener. Both taps dismiss the popup, and any dismissal resets the activity
 * window's alpha to fully opaque.
 */
package com.beltatro.adas.main.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.SettingInfoMenuBean;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.adapter.UserInfoMenuAdapter;
import com.beltatro.adas.setting.view.CircleImageView;

import java.util.ArrayList;

public class RightMenuPop  {

    private UserAllInfoBean userInfo;
    private Activity mActivity;
    private PopupWindow popupWindow;

    public RightMenuPop(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Entries queued by addAction; the adapter receives this same list, and a row click looks up
     * its bean here by position.
     */
    private ArrayList<SettingInfoMenuBean> mActionItems = new ArrayList<SettingInfoMenuBean>();
    public void initPopupWindow(int w,View parent, final InconOnclickListener listener) {
        // 获取自定义布局文件
        final View view = mActivity.getLayoutInflater().inflate(R.layout.right_menu,
                null);
        // 创建一个PopupWindow:参数分别是：PopupWindow中的布局、宽度、高度、是否可获取焦点
        popupWindow = new PopupWindow(view, w, ViewGroup.LayoutParams.FILL_PARENT,
                true);

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        // 在屏幕右侧显示
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 500);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new popupDismissListener());
        // Returning false leaves touches on the content free to reach its child views.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.cir_avatar);
        RelativeLayout rl_avatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname_userinfo);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone_userinfo);
        // Null when no user info is stored, in which case the header keeps the layout's defaults.
        userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        if (userInfo != null) {
            // A missing nickname is replaced in the loaded object with the localized Nickname
            // string before it is shown below.
            if (userInfo.getData().getUser().getNickname() == null) {
                userInfo.getData().getUser().setNickname(App.getInstance().getResources().getString(R.string.Nickname));
            }
            if (userInfo.getData().getUser().getUsername() != null) {
                tv_phone.setText(userInfo.getData().getUser().getUsername());

            }
            if (userInfo.getData().getUser().getHeadimgurl() != null) {
                Bitmap mBitmap = CommonUtils.stringtoBitmap(userInfo.getData().getUser().getHeadimgurl());
                // When no bitmap comes back, the app icon is shown; with no headimgurl at all the
                // avatar view is left untouched.
                if (mBitmap == null) {
                    circleImageView.setImageResource(R.mipmap.icon_app);
                } else {
                    circleImageView.setImageBitmap(mBitmap);
                }
            }
            tv_nickname.setText(userInfo.getData().getUser().getNickname());
            // A stored phone replaces the username set above; without one the username stays.
            if (userInfo.getData().getUser().getPhone() != null) {
                tv_phone.setText(userInfo.getData().getUser().getPhone());
            }
        }
        rl_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Flag 1 identifies the avatar row, and the listener runs before the popup is
                    // dismissed.
                    listener.inConClick(1);
                    popupWindow.dismiss();
            }
        });
        ListView listMenu = (ListView) view.findViewById(R.id.menu_List);

        listMenu.setAdapter(new UserInfoMenuAdapter(mActivity.getApplicationContext(),mActionItems));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first; the item callback is optional and is skipped when no listener
                // is set.
                popupWindow.dismiss();
                if(mItemOnClickListener != null){
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }

            }
        });

    }
    public void addAction(SettingInfoMenuBean action) {
        // Null actions are ignored, while duplicates are kept and appear as separate rows.
        if (action != null) {
            mActionItems.add(action);
        }
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not the popup; 1f makes it fully opaque.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
    /**
     * 添加弹出菜单每个条目的点击监听器
     */
    private SettingMenuPopWindows.OnItemOnClickListener mItemOnClickListener;
    /**
     * 设置每个item点击监听器
     */
    public void setItemOnClickListener(SettingMenuPopWindows.OnItemOnClickListener listener){
        this.mItemOnClickListener = listener;
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs however the popup was closed, so the window always returns to full opacity.
            backgroundAlpha(1f);
        }
    }

    public interface InconOnclickListener {
        void inConClick(int flag);
    }

}
