package com.beltatro.adas.setting.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltatro.adas.R;

/**
 * 通用提示框：标题、内容（字符串或资源 id，id <= 0 时不显示内容），
 * 一个确认键（OnConfirmClickListener）或取消/确认两个键（OnNegativeClickListener/OnPositiveClickListener）。
 * 可选进度条（加载中）和复选框（如“全选”删除）。按键的监听自己决定是否 dismiss()。
 */
public class NotifyDialog extends DialogFragment {

    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private String title;
    private String content;
    private int titleId;
    private int contentId;
    private int negativeId;
    private int positiveId;
    private boolean showCheckBox;
    private int progressVisibility = View.GONE;
    private OnConfirmClickListener onConfirmClickListener;
    private OnNegativeClickListener onNegativeClickListener;
    private OnPositiveClickListener onPositiveClickListener;
    private OnCheckedChangeListener onCheckedChangeListener;
    private Bundle bundle;
    private boolean showing;

    private TextView tvContent;
    private ProgressBar progressBar;

    /**
     * 单键，showProgressBar 为 true 时显示进度条（加载框）
     */
    public static NotifyDialog newInstance(int title, boolean showProgressBar, int content, int confirm, OnConfirmClickListener listener) {
        NotifyDialog dialog = newInstance(title, content, confirm, listener);
        dialog.progressVisibility = showProgressBar ? View.VISIBLE : View.GONE;
        return dialog;
    }

    /**
     * 双键，showCheckBox 为 true 时显示复选框，选中状态由 setOnCheckedChangeListener 通知
     */
    public static NotifyDialog newInstance(int title, int content, boolean showCheckBox, int negative, int positive,
                                           OnNegativeClickListener negativeListener, OnPositiveClickListener positiveListener) {
        NotifyDialog dialog = newInstance(title, content, negative, positive, negativeListener, positiveListener);
        dialog.showCheckBox = showCheckBox;
        return dialog;
    }

    public static NotifyDialog newInstance(int title, int content, int confirm, OnConfirmClickListener listener) {
        NotifyDialog dialog = new NotifyDialog();
        dialog.titleId = title;
        dialog.contentId = content;
        dialog.positiveId = confirm;
        dialog.onConfirmClickListener = listener;
        return dialog;
    }

    public static NotifyDialog newInstance(int title, int content, int negative, int positive,
                                           OnNegativeClickListener negativeListener, OnPositiveClickListener positiveListener) {
        NotifyDialog dialog = new NotifyDialog();
        dialog.titleId = title;
        dialog.contentId = content;
        dialog.negativeId = negative;
        dialog.positiveId = positive;
        dialog.onNegativeClickListener = negativeListener;
        dialog.onPositiveClickListener = positiveListener;
        return dialog;
    }

    public static NotifyDialog newInstance(String title, String content, int confirm, OnConfirmClickListener listener) {
        NotifyDialog dialog = newInstance(0, 0, confirm, listener);
        dialog.title = title;
        dialog.content = content;
        return dialog;
    }

    public static NotifyDialog newInstance(String title, String content, int negative, int positive,
                                           OnNegativeClickListener negativeListener, OnPositiveClickListener positiveListener) {
        NotifyDialog dialog = newInstance(0, 0, negative, positive, negativeListener, positiveListener);
        dialog.title = title;
        dialog.content = content;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // 只能通过按键关闭
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notify, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_notify_title);
        tvContent = (TextView) view.findViewById(R.id.tv_notify_content);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_notify);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_notify);
        Button btnNegative = (Button) view.findViewById(R.id.btn_notify_negative);
        Button btnPositive = (Button) view.findViewById(R.id.btn_notify_positive);

        tvTitle.setText(title != null ? title : (titleId > 0 ? getString(titleId) : ""));
        updateContent();
        progressBar.setVisibility(progressVisibility);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(isChecked);
                }
            }
        });

        if (negativeId > 0) {
            btnNegative.setText(negativeId);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegativeClickListener != null) {
                        onNegativeClickListener.onClick();
                    }
                }
            });
        } else {
            btnNegative.setVisibility(View.GONE);
        }
        if (positiveId > 0) {
            btnPositive.setText(positiveId);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick();
                } else if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick();
                }
            }
        });
        return view;
    }

    private void updateContent() {
        // 未创建或已关闭（不再依附界面）时只记下内容，下次显示时再填
        if (tvContent == null || !isAdded()) {
            return;
        }
        String text = content != null ? content : (contentId > 0 ? getString(contentId) : null);
        tvContent.setText(text);
        tvContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        this.content = content;
        updateContent();
    }

    public void setContent(int contentId) {
        this.content = null;
        this.contentId = contentId;
        updateContent();
    }

    public void setProgressBarVisibility(int visibility) {
        progressVisibility = visibility;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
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
        // 未显示过的对话框没有 FragmentManager，无需移除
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
