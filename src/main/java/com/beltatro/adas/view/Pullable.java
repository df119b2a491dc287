package com.beltatro.adas.view;

/**
 * Each method gates one pull direction on its own. Return false to turn that direction off.
 */
public interface Pullable {
	/*当内容区域滚动到最顶部.那么箭头方向改变要求头部区域内容*/
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * @return true如果可以下拉否则返回false
     */
    boolean isGetTop();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     * @return true如果可以上拉否则返回false
     */
    boolean isGetBottom();
}
