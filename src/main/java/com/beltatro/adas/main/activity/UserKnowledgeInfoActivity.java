package com.beltatro.adas.main.activity;

import android.os.Bundle;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;

/**
 * 使用帮助（首页帮助按钮打开）
 */
public class UserKnowledgeInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_knowledge_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.user_knowledge_title));
    }
}
