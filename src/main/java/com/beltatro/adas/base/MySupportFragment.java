package com.beltatro.adas.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 懒加载 Fragment 基类：onCreateView 中加载 getLayoutId() 到 rootView，绑定控件，
 * 调用 initView()、initReg()；第一次对用户可见时调用一次 lazyFetchData()。
 */
public abstract class MySupportFragment extends SupportFragment {

    protected View rootView;
    /*视图已创建*/
    private boolean isViewPrepared;
    /*已加载过数据*/
    private boolean hasFetchData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(savedInstanceState);
        initReg();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewPrepared = false;
        hasFetchData = false;
    }

    private void lazyFetchDataIfPrepared() {
        if (getUserVisibleHint() && isViewPrepared && !hasFetchData) {
            hasFetchData = true;
            lazyFetchData();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 第一次对用户可见时加载数据
     */
    protected abstract void lazyFetchData();

    /**
     * 注册广播/EventBus 等，子类按需重写
     */
    public void initReg() {
    }
}
