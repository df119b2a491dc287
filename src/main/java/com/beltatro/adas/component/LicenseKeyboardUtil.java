package com.beltatro.adas.component;

/**
 * 车牌键盘工具。AddCarActivity 只声明了这个字段，键盘的切换（按车牌长度换 R.xml 布局）
 * 和按键输入都在 AddCarActivity 与 setting.view.XKeyboardView 中完成，这里没有成员。
 */
public class LicenseKeyboardUtil {
}
