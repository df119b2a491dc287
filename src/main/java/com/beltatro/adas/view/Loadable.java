/*
 * Contract through which a PullRefreshLayout drives a loading view: attaching it, starting and
 * stopping loading, and passing on scroll and fling events.
 */
package com.beltatro.adas.view;

/**
 * 使Footerable实现此接口
 * */
public interface Loadable {

	void setPullRefreshLayout(PullRefreshLayout footerParent);

	void startLoad();

	void stopLoad();

	void onScrollChange(int curOffsetY);

	// 是否拦截事件向header传递：true拦截，false不拦截
	boolean onStartFling(float velocityY);
	boolean onScroll(float deltaY);
}
