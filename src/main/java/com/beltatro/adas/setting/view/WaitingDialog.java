package com.beltatro.adas.setting.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatro.adas.R;

/**
 * 等待框：转圈加一行提示文字（setNotifyContent），操作结束时由调用方 dismiss()。
 */
public class WaitingDialog extends DialogFragment {

    private String notifyContent;
    private TextView tvContent;
    private boolean showing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting, container, false);
        tvContent = (TextView) view.findViewById(R.id.tv_waiting_content);
        tvContent.setText(notifyContent);
        return view;
    }

    public void setNotifyContent(String content) {
        notifyContent = content;
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    /**
     * show() 提交后立即算作显示中，直到 dismiss() 或对话框关闭
     */
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        showing = false;
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }
}
