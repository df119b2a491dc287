/*
 * Shows a full-height user menu on the right: the header is filled from the stored user_info
 * object, the avatar and settings views report fixed tags to an InconOnclickListener, and the list
 * below shows SettingInfoMenuBean items gathered through addAction. Items have to be added before
 * initPopupWindow, because the adapter is built from mActionItems during that call. Opening dims
 * the activity window to half alpha and the dismiss listener restores it. Each of the three click
 * paths dismisses the popup.
 */
package com.beltatro.adas.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.adapter.UserInfoMenuAdapter;
import com.beltatro.adas.bean.SettingInfoMenuBean;
import com.beltatro.adas.bean.UserAllInfoBean;

import java.util.ArrayList;

public class RightMenuPop {
	private PopupWindow popupWindow;
	private Activity mActivity;
	/**
	 * Uses the listener type declared in SettingMenuPopWindows, so callers share one callback
	 * shape for menu items.
	 */
	private SettingMenuPopWindows.OnItemOnClickListener mItemOnClickListener; // 监听
	/**
	 * Read again on every initPopupWindow, so the header shows whatever was last saved under
	 * user_info.
	 */
	private UserAllInfoBean userInfo;

	public RightMenuPop(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * lengthscreen becomes the popup width in pixels; inconOnclickListener is called without a
	 * null check, so it must be non-null when the avatar or settings view is tapped.
	 */
	public void initPopupWindow(int lengthscreen, final View titlebtn, final InconOnclickListener inconOnclickListener) {
		View popupWindow_view = mActivity.getLayoutInflater().inflate(R.layout.right_menu, null);
		popupWindow = new PopupWindow(popupWindow_view, lengthscreen, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		//指定背景颜色（非常重要）
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		// With only horizontal gravity, the y offset of 500 pixels is counted from the top,
		// pushing the popup down.
		popupWindow.showAtLocation(titlebtn, Gravity.RIGHT, 0, 500);

		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		View setting = popupWindow_view.findViewById(R.id.setting);
		CircleImageView avatar = (CircleImageView) popupWindow_view.findViewById(R.id.cir_avatar);
		TextView nickname = (TextView) popupWindow_view.findViewById(R.id.tv_nickname_userinfo);
		TextView phone = (TextView) popupWindow_view.findViewById(R.id.tv_phone_userinfo);


		// When this yields null, the whole header block is skipped and the views keep their layout
		// defaults.
		userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
		if (userInfo != null) {
			// A missing nickname is replaced with the localized default in the in-memory object
			// only, so the nickname line below never shows null.
			if (userInfo.getData().getUser().getNickname() == null) {
				userInfo.getData().getUser().setNickname(App.getInstance().getResources().getString(R.string.Nickname));
			}
			// Username is only a fallback: if phone is also set, the later setText overwrites it,
			// e.g. username "u1" and phone "138" end with "138" shown.
			if (userInfo.getData().getUser().getUsername() != null) {
				phone.setText(userInfo.getData().getUser().getUsername());
			}
			if (userInfo.getData().getUser().getHeadimgurl() != null) {
				String headImageUrl = userInfo.getData().getUser().getHeadimgurl();
				// The stored string is turned into a bitmap; if that gives null the app icon is
				// shown, and if headimgurl is null the avatar keeps its layout image.
				Bitmap bitmap = CommonUtils.stringtoBitmap(headImageUrl);
				if (bitmap == null) {
					avatar.setImageResource(R.mipmap.icon);
				} else {
					avatar.setImageBitmap(bitmap);
				}
			}
			nickname.setText(userInfo.getData().getUser().getNickname());
			if (userInfo.getData().getUser().getPhone() != null) {
				phone.setText(userInfo.getData().getUser().getPhone());
			}
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 means the avatar; the callback runs before dismiss here, the opposite
				// order from the list items.
				inconOnclickListener.inConClick(1);
				popupWindow.dismiss();
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 2 means the settings entry.
				inconOnclickListener.inConClick(2);
				popupWindow.dismiss();
			}
		});

		ListView listView = (ListView) popupWindow_view.findViewById(R.id.menu_List);

		//菜单适配器
		UserInfoMenuAdapter adapter = new UserInfoMenuAdapter(mActivity.getApplicationContext(), mActionItems);
		listView.setAdapter(adapter);

		//	设置各个菜单项的点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();

				if (mItemOnClickListener != null) {
					// Position indexes mActionItems, the same list handed to the adapter, so rows
					// and items stay aligned.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	public interface InconOnclickListener {
		void inConClick(int tag);
	}

	/**
	 * Initialized when the object is built, so addAction can be called right after construction
	 * and before initPopupWindow.
	 */
	private ArrayList<SettingInfoMenuBean> mActionItems = new ArrayList<>();

	public void addAction(SettingInfoMenuBean action) {
		// Null actions are dropped, so the list never holds null rows.
		if (action != null) {
			mActionItems.add(action);
		}

	}

	/**
	 * 设置背景透明度
	 *
	 * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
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

	public void setItemOnClickListener(SettingMenuPopWindows.OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
}
