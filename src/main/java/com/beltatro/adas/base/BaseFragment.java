package com.beltatro.adas.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.main.App;
import com.norvatra.utils.ToastUtil;

/**
 * 普通页面 Fragment 基类：在 MySupportFragment 之上提供标题栏、跳转、Toast 等通用方法，
 * 以及 mApplication、mWifiHelper（子类按需获取）。
 */
public abstract class BaseFragment extends MySupportFragment {

    protected App mApplication;
    protected WifiHelper mWifiHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mApplication = App.getInstance();
    }

    /**
     * 标题栏：设置标题，左侧返回键按返回键处理
     */
    public void initBaseTitle(String title) {
        if (rootView == null) return;
        TextView titleTv = (TextView) rootView.findViewById(R.id.base_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        View leftIv = rootView.findViewById(R.id.base_left_iv);
        if (leftIv != null) {
            leftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        ToastUtil.show(App.getInstance(), msg);
    }
}
