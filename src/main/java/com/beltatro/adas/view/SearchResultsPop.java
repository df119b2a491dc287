/*
 * Shows search tips as a dropdown list below an anchor view and passes the tapped Tip and its
 * position to a listener. initPopupWindow builds a popup of the given pixel size, dims the
 * activity window to half alpha until dismissal, and binds each Tip through an inline
 * CommonAdapter. closePop dismisses the most recently built popup.
 */
package com.beltatro.adas.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.services.help.Tip;
import com.beltatro.adas.R;
import com.beltatro.adas.base.CommonAdapter;
import com.beltatro.adas.component.bean.ViewHolder;

import java.util.List;

public class SearchResultsPop extends PopupWindow {
	/**
	 * The popup actually shown; it is created in initPopupWindow and replaced on each call.
	 */
	private PopupWindow popupWindow;
	private Activity mActivity;
	private OnItemOnClickListener mItemOnClickListener; // 监听

	public SearchResultsPop(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * items backs both the adapter and the click handler, so a tapped position maps to
	 * items.get(position).
	 */
	public void initPopupWindow(int width, int height, View view1, final List<Tip> items) {

		View popupWindow_view = mActivity.getLayoutInflater().inflate(R.layout.result_list, null);

		// width and height are the popup size in pixels.
		popupWindow = new PopupWindow(popupWindow_view, width, height, true);

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		// Sets the popup background from a drawable resource.
		popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.background));
		// Offsets are in pixels from the anchor's bottom-left corner: 45 to the right and 40 up,
		// so the list overlaps the anchor slightly.
		popupWindow.showAsDropDown(view1,45,-40);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ListView listView = (ListView) popupWindow_view.findViewById(R.id.search_result);

		CommonAdapter<Tip> searchAdapter = new CommonAdapter<Tip>(mActivity,items, R.layout.search_result_item) {
			@Override
			public void convert(ViewHolder viewHolder, Tip item) {
				// Each row reads name then address in parentheses, e.g. name "Park" and address
				// "Main St" give "Park(Main St)".
				viewHolder.setText(R.id.location_info, item.getName() + "(" + item.getAddress() + ")");
			}
		};
		listView.setAdapter(searchAdapter);

		//	设置各个菜单项的点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before reporting, so the dim is cleared by the dismiss listener
				// whether or not a listener is set.
				popupWindow.dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(items.get(position), position);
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
		void onItemClick(Tip actionName, int actionId);
	}

	public void addActionLists(List<Tip> list) {
		list.addAll(list);
	}

	public void addAction(Tip action) {
	}

	/**
	 * 设置背景透明度
	 *
	 * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
	 */
	private void backgroundAlpha(float bgAlpha) {
		// Changes the activity window's alpha, not the popup's; 0.5 dims it and 1 restores it.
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
