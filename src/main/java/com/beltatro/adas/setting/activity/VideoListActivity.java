/*
 * Shows a three-tab file browser in a ViewPager with a fixed indicator, and switches its top bar
 * between a normal layout and an edit-mode layout. The activity never works on files itself:
 * sendOperation broadcasts integer operation codes, and BrowseBroadcast, registered from onStart
 * to onStop, listens for the selection count and for state changes. The flags isEditMode,
 * isSelectAll and isClick are shared by the title-bar handlers, onViewClicked, the receiver and
 * the page-change callback. Sharing while connected first asks the user to disconnect, then sends
 * its code through a delayed handler message.
 */
package com.beltatro.adas.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.device.fragment.CrashVideoFileFragment;
import com.beltatro.adas.device.fragment.DeviceVideoFileFragment;
import com.beltatro.adas.phone.LocalVideoFileFragment;
import com.beltatro.adas.setting.view.NotifyDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Description:  视频列表
 */
public class VideoListActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * The only message what that mHandler acts on; showShareTipsDialog posts it 500 ms after
     * closing the client.
     */
    private static final int MSG_DISCONNECT_DEVICE = 0X100;
    @Bind(R.id.file_view_pager)
    ViewPager viewPager;
    @Bind(R.id.top_normal_mode_layout)
    RelativeLayout normalModeLayout;
    @Bind(R.id.top_edit_mode_layout)
    RelativeLayout editModeLayout;
    @Bind(R.id.edit_all_select)
    TextView tvAllSelect;
    @Bind(R.id.edit_center_tv)
    TextView tvCenter;
    @Bind(R.id.edit_exit)
    TextView tvExit;
    @Bind(R.id.file_indicator)
    FixedIndicatorView fixedIndicatorView;
    @Bind(R.id.ll_delete_layout)
    LinearLayout llDel;
    private String[] tabNames;
    private IndicatorViewPager indicatorViewPager;
    private FileBrowseAdapter mAdapter;
    private BrowseBroadcast mReceiver;
    /**
     * Tracks whether the top bar shows the edit layout. updateTopBarUI sets it, and
     * onIndicatorPageChange reads it to leave edit mode when the page changes.
     */
    private boolean isEditMode;
    private boolean isSelectAll;

    private NotifyDialog mShareTipsDialog;
    /**
     * The Handler is built in a field initializer with no Looper argument, so it uses the looper
     * of the thread that creates the activity. Returning false means the message is not marked as
     * handled, which lets Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DISCONNECT_DEVICE) {
                sendOperation(167);
            }
            return false;
        }
    });
    /**
     * True while the delete bar has been opened from the right title icon; the second icon tap and
     * the edit_exit button both set it back to false.
     */
    private boolean isClick = false;

    @Override
    protected int getLayoutId() {
        return R.layout.file_layout;
    }

    @Override
    protected void initView(Bundle icicle) {
        // The right icon does something only on the LocalVideoFileFragment page, and each tap
        // toggles. The first tap shows llDel and sends 161; the second restores the normal top
        // bar, sends 162 and hides llDel. This branch never switches the top bar into edit mode:
        // updateTopBarUI(true) is called only from the receiver.
        initBaseTitlAndIvRight(getResources().getString(R.string.video_review), R.mipmap.edit_icon_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    if (mAdapter.getCurrentFragment().getClass().equals(LocalVideoFileFragment.class)) {
                        if (isClick) {
                            updateTopBarUI(false);
                            sendOperation(162);
                            llDel.setVisibility(View.GONE);
                            isClick = false;
                        } else {
                            llDel.setVisibility(View.VISIBLE);
                            sendOperation(161);
                            isClick = true;
                        }
                    }
                }


            }
        });
        // On the device and crash pages, a true video-list state is first reset to false and the
        // activity stays open; only a second press, when the state is false, calls finish. Any
        // other page, or a null adapter, finishes at once.
        initBaseTitle(getString(R.string.playback), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAdapter != null) {
                    if (mAdapter.getCurrentFragment().getClass().equals(DeviceVideoFileFragment.class)) {
                        DeviceVideoFileFragment fragment = (DeviceVideoFileFragment) mAdapter.getCurrentFragment();
                        if (fragment.getVideoListState()) {
                            fragment.setVideoListState(false);
                        } else {
                            finish();
                        }
                    } else if (mAdapter.getCurrentFragment().getClass().equals(CrashVideoFileFragment.class)) {
                        CrashVideoFileFragment fragment = (CrashVideoFileFragment) mAdapter.getCurrentFragment();
                        if (fragment.getVideoListState()) {
                            fragment.setVideoListState(false);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        initViewPager();
    }

    private void initViewPager() {
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.main_color, R.color.text_black)
                .setSizeId(this, R.dimen.text_normal, R.dimen.text_smaller_x));
        // The three calls above style the indicator: the text colour and size change from the
        // first value to the second as a tab is selected or left.
        fixedIndicatorView.setDividerPadding(5);//分隔符设置间距
        fixedIndicatorView.setScrollBar(new ColorBar(this, 0xcccccc, 1));
        // With three tabs, a limit of 2 keeps every page within range of the current one, so no
        // fragment is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(this);
        // tabNames must be set before setAdapter, because getCount and getFragmentForPage read it.
        // The order here gives the order of the tabs.
        tabNames = new String[]{getString(R.string.tab_video), getString(R.string.tab_image), getString(R.string.tab_protected)};
        // The null check makes sure the adapter is created and attached only once, even if
        // initViewPager runs again.
        if (mAdapter == null) {
            mAdapter = new FileBrowseAdapter(getApplicationContext(), getSupportFragmentManager());
            indicatorViewPager.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver lives only from onStart to onStop, so broadcasts reach the top bar only
        // while the screen is visible. A new receiver is made each time because onStop sets the
        // field to null.
        mReceiver = new BrowseBroadcast();
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_select_files");
        filter.addAction("com.jieli.dv.running2_select_state_change");
        filter.addAction("com.jieli.dv.running2_language_change");
        getApplicationContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReceiver != null) {
            getApplication().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Leaving the screen resets the top bar to normal only while the client is connected.
        if (ClientManager.getClient().isConnected()) {
            updateTopBarUI(false);
        }
    }

    @OnClick({R.id.edit_exit, R.id.edit_all_select, R.id.pop_bottom_bar_share, R.id.pop_bottom_bar_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The same reset as the second tap on the right title icon: normal bar, code 162,
            // delete bar hidden, isClick cleared.
            case R.id.edit_exit:
                updateTopBarUI(false);
                sendOperation(162);
                llDel.setVisibility(View.GONE);
                isClick = false;
                break;
            case R.id.edit_all_select:
                // Toggles the flag first, so updateAllSelectUI sees the new value and sends 165
                // when it is now selecting all, or 166 when not.
                isSelectAll = !isSelectAll;
                updateAllSelectUI(true);
                break;
            case R.id.pop_bottom_bar_share:
                // When already disconnected, 167 is sent at once; otherwise the dialog sends the
                // same code later through mHandler.
                if (ClientManager.getClient().isConnected()) {
                    showShareTipsDialog();
                } else {
                    sendOperation(167);
                }
                llDel.setVisibility(View.GONE);
                break;
            case R.id.pop_bottom_bar_delete:
                sendOperation(164);
                llDel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the mode, then swaps the visibility of the two layouts. The checks skip setVisibility
     * calls that would change nothing. Entering edit mode also resets the counter text to zero
     * selected files.
     */
    private void updateTopBarUI(boolean isInEdit) {
        isEditMode = isInEdit;
        if (isInEdit) {
            if (normalModeLayout != null && normalModeLayout.getVisibility() != View.GONE) {
                normalModeLayout.setVisibility(View.GONE);
            }
            tvCenter.setText(getString(R.string.selected_num, 0));
            if (editModeLayout != null && editModeLayout.getVisibility() != View.VISIBLE) {
                editModeLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (editModeLayout != null && editModeLayout.getVisibility() != View.GONE) {
                editModeLayout.setVisibility(View.GONE);
            }
            if (normalModeLayout != null && normalModeLayout.getVisibility() != View.VISIBLE) {
                normalModeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isNotify is false when the state came from a broadcast, so the label follows it without
     * sending a new operation code back.
     */
    private void updateAllSelectUI(boolean isNotify) {
        if (isSelectAll) {
            tvAllSelect.setText(getString(R.string.cancel_all_select));
            if (isNotify) {
                sendOperation(165);
            }
        } else {
            tvAllSelect.setText(getString(R.string.all_select));
            if (isNotify) {
                sendOperation(166);
            }
        }
    }

    /**
     * Every command to the pages goes out as this one broadcast action; the integer operation code
     * is carried in the "browse_operation" extra.
     */
    private void sendOperation(int operation) {
        Intent intent = new Intent("com.jieli.dv.running2_browse_file_operation");
        intent.putExtra("browse_operation", operation);
        sendBroadcast(intent);
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Calling performClick on tvExit runs the edit_exit branch of onViewClicked, so switching
        // pages while editing leaves edit mode and sends 162.
        if (isEditMode) {
            tvExit.performClick();
        }
    }

    private class FileBrowseAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private Context mContext;

        FileBrowseAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            mContext = context;
        }

        @Override
        public int getCount() {
            // When tabNames is null the pager has no pages; this protects against any call made
            // before initViewPager.
            return tabNames == null ? 0 : tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_tab_view, container, false);
            }
            // The cast requires the root of main_tab_view to be a TextView.
            TextView textView = (TextView) convertView;
            if (tabNames != null && position < tabNames.length) {
                textView.setText(tabNames[position]);
            }
            // The width is the text's measured width scaled by 1.3, plus 8 dp. For example, text
            // 100 px wide, with dp2px returning 16, gives 130 + 16 = 146 px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) + AppUtils.dp2px(mContext, 8));
            textView.setPadding(0, 5, 0, 0);
            // Only the first two tabs get the tab background image; the third has none.
            if (position < 2) {
                textView.setBackgroundResource(R.mipmap.tabtext_bg);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // The fragment is chosen by matching the tab label against string resources, not by
            // position, so reordering tabNames also reorders the pages. A new instance is returned
            // on every call, and a label that matches nothing yields null.
            if (tabNames != null && position < tabNames.length) {
                String content = tabNames[position];
                if (content.equals(getString(R.string.tab_image))) {
                    return new DeviceVideoFileFragment();//照片
                } else if (content.equals(getString(R.string.tab_video))) {
                    return new LocalVideoFileFragment();//视频
                } else if (content.equals(getString(R.string.tab_protected))) {
                    return new CrashVideoFileFragment();
                }
            }
            return null;
        }

        /**
         * bounds.left plus bounds.width() equals bounds.right, the text's right edge from its
         * origin; for example, left 2 and width 98 give 100. A null view gives 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) return 0;
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.left + bounds.width();
        }

    }

    private class BrowseBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null input is ignored, and so is any action other than the two handled below,
            // including the language-change action it is also registered for.
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.jieli.dv.running2_select_files": {
                        // A missing count is shown as 0 selected.
                        int selectedFileNumber = intent.getIntExtra("select_files_num", 0);
                        tvCenter.setText(getString(R.string.selected_num, selectedFileNumber));
                    }
                    break;
                    case "com.jieli.dv.running2_select_state_change": {
                        int stateType = intent.getIntExtra("state_type", 0);
                        // State type 1 carries the edit state: it updates the top bar, and when
                        // the state is false it also clicks exit to send 162 and hide the delete
                        // bar. Type 2 carries the select-all state and updates only the label. Any
                        // other type is ignored.
                        switch (stateType) {
                            case 1: {
                                isEditMode = intent.getBooleanExtra("select_state", false);
                                updateTopBarUI(isEditMode);
                                if (!isEditMode) {
                                    tvExit.performClick();
                                }
                            }
                            break;
                            case 2: {
                                isSelectAll = intent.getBooleanExtra("select_state", false);
                                updateAllSelectUI(false);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }


    //分享前需断开连接的提示
    private void showShareTipsDialog() {
        // Cancel only dismisses the dialog. Confirm dismisses it, closes the client connection and
        // posts MSG_DISCONNECT_DEVICE, which sends 167 after 500 ms. A new dialog is built on
        // every call, and the field keeps the latest one for the listeners to dismiss.
        mShareTipsDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.sharing_needs_disconnect,
                R.string.dialog_cancel, R.string.dialog_confirm,
                new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        mShareTipsDialog.dismiss();
                    }
                }, new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        mShareTipsDialog.dismiss();
                        ClientManager.getClient().close();
                        mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT_DEVICE, 500);
                    }
                });
        if (!mShareTipsDialog.isShowing()) {
            mShareTipsDialog.show(getSupportFragmentManager(), "Share_Tips");
        }
    }
}
