package com.beltatro.adas.setting.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 车牌输入键盘：键盘布局（R.xml.provice / english / qwerty_without_chinese / qwerty）由调用方 setKeyboard。
 * 键码即键上字符的 Unicode 码，-5 为删除；按键经 IOnKeyboardListener 转成插入或删除。
 */
public class XKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }

    private IOnKeyboardListener mOnKeyboardListener;

    public XKeyboardView(Context context, AttributeSet attrs) {
        // 用系统默认的键盘样式（按键背景、文字大小等）
        super(context, attrs);
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        mOnKeyboardListener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mOnKeyboardListener == null) {
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            mOnKeyboardListener.onDeleteKeyEvent();
        } else {
            mOnKeyboardListener.onInsertKeyEvent(String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
