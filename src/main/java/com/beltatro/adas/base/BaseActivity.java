package com.beltatro.adas.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.AppManager;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.main.App;
import com.norvatra.utils.ToastUtil;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * 所有界面的基类：设置布局 getLayoutId()，绑定控件（ButterKnife），再调用 initView()。
 * 界面在 AppManager 的栈中登记，退出时可一起关闭。EventBus 由子类自己注册。
 */
public abstract class BaseActivity extends SupportActivity {

    protected Context context;
    protected App mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mApplication = App.getInstance();
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 标题栏：设置标题，左侧返回键关闭界面
     */
    public void initBaseTitle(String title) {
        initBaseTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 标题栏：设置标题，左侧返回键执行 leftListener
     */
    public void initBaseTitle(String title, View.OnClickListener leftListener) {
        TextView titleTv = (TextView) findViewById(R.id.base_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        View leftIv = findViewById(R.id.base_left_iv);
        if (leftIv != null) {
            leftIv.setOnClickListener(leftListener);
        }
    }

    /**
     * 标题栏：设置标题和右侧图标，点击图标执行 rightListener
     */
    public void initBaseTitlAndIvRight(String title, int rightIconRes, View.OnClickListener rightListener) {
        initBaseTitle(title);
        ImageView rightIv = (ImageView) findViewById(R.id.base_right_iv);
        if (rightIv != null) {
            rightIv.setImageResource(rightIconRes);
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setOnClickListener(rightListener);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * 显示加载对话框
     */
    public void startProgressDialog(Activity activity) {
        DialogTools.showWaittingDialog(activity);
    }

    public void stopProgressDialog() {
        DialogTools.closeWaittingDialog();
    }
}
