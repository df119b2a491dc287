/*
 * Hosts a tabbed video browser whose tabs and pages come from a string array, and relays commands
 * between its top bar and the tab fragments. Clicks in the top and bottom bars become integer
 * operation codes, sent as a broadcast. A receiver registered between onStart and onStop takes
 * selection counts and edit or select-all state changes back. isEditMode and isSelectAll are
 * shared by the click handler, the receiver and the page-change callback, while the two top-bar
 * layouts are switched so only one is visible. Sharing first closes the device client after a
 * confirm dialog.
 */
package com.beltatro.adas.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.beltatro.adas.R;
import com.beltatro.adas.fragment.BaseFragment;
import com.beltatro.adas.fragment.CrashVideoFileFragment;
import com.beltatro.adas.fragment.DeviceVideoFileFragment;
import com.beltatro.adas.fragment.LocalVideoFileFragment;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.view.NotifyDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class VideoListActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {


  @Bind(R.id.base_title_tv)
  TextView title;

  /**
   * 普通模式的顶部栏布局
   */
  @Bind(R.id.top_normal_mode_layout)
  RelativeLayout normalModeLayout;

  /**
   * 编辑模式的顶部栏
   */
  @Bind(R.id.top_edit_mode_layout)
  RelativeLayout editModeLayout;
  /**
   * 全选
   */
  @Bind(R.id.edit_all_select)
  TextView tvAllSelect;
  /**
   * 已选文件数
   */
  @Bind(R.id.edit_center_tv)
  TextView tvCenter;
  /**
   * 退出编辑模式
   */
  @Bind(R.id.edit_exit)
  TextView tvExit;



  @Bind(R.id.base_left_iv)
  ImageView id_img_set_back;

  /**
   * 进入编辑模式
   */
  @Bind(R.id.operation_edit_btn)
  ImageView editModeBtn;

  /**
   * tab文件类型
   */
  @Bind(R.id.file_indicator)
  FixedIndicatorView fixedIndicatorView;

  /**
   * tab显示内容
   */
  @Bind(R.id.file_view_pager)
  ViewPager viewPager;

  private IndicatorViewPager indicatorViewPager;
  private FileBrowseAdapter mAdapter;
  private String[] tabNames;

  /**
   * 文件浏览广播接收
   */
  private BrowseBroadcast mReceiver;
  private NotifyDialog mShareTipsDialog;
  /**
   * 编辑模式
   */
  private boolean isEditMode;
  /**
   * 是否全选
   */
  private boolean isSelectAll;

  /**
   * The share-confirm path posts this message 500 ms after closing the client. Handling it
   * broadcasts operation 167, the same code sent when share is tapped while disconnected.
   */
  private static final int MSG_DISCONNECT_DEVICE = 256;
  private Handler mHandler = new Handler(new Handler.Callback() {


    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {

        case MSG_DISCONNECT_DEVICE:
          sendOperation(167);
          break;
      }
      // Returning false lets the Handler's own handleMessage run after this callback.
      return false;
    }
  });

  @Override
  protected int getLayoutId() {
    return R.layout.file_layout;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    title.setText(getResources().getString(R.string.video_review));
    initViewPager();
  }

  private void initViewPager() {
    fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(this,
        R.color.text_orange, R.color.text_white).setSizeId(this, R.dimen.text_normal, R.dimen.text_smaller_x));
    fixedIndicatorView.setDividerPadding(5);
    fixedIndicatorView.setScrollBar(new ColorBar(this, Color.WHITE, 5));
    viewPager.setOffscreenPageLimit(1); //Fragment 设置为只缓存一个
    indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
    indicatorViewPager.setOnIndicatorPageChangeListener(this);
    tabNames = getResources().getStringArray(R.array.browse_file_list); //tab的内容

    // The adapter is created and attached only once; a later call reuses it and just refreshes the
    // tabs from the newly loaded tabNames.
    if (mAdapter == null) {
      mAdapter = new FileBrowseAdapter(getApplicationContext(), getSupportFragmentManager());
      indicatorViewPager.setAdapter(mAdapter);
    }
    mAdapter.notifyDataSetChanged(); //更新tab数据
  }

  @Override
  protected void onStart() {
    super.onStart();
    mReceiver = new BrowseBroadcast();
    // Listens for three actions, but BrowseBroadcast has cases for only the first two, so the
    // third arrives and is dropped.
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
      // Cleared so the receiver is unregistered only once; onStart registers it again.
      mReceiver = null;
    }
    // Only when the client is connected does stopping reset the bar to normal mode. This sets
    // isEditMode and the layouts locally without sending operation 162.
    if (ClientManager.getClient().isConnected()) {
      updateTopBarUI(false); //默认非编辑模式，更新UI
    }
  }

  @OnClick({R.id.edit_all_select, R.id.edit_exit, R.id.operation_edit_btn, R.id.base_left_iv,
      R.id.pop_bottom_bar_share, R.id.pop_bottom_bar_delete})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.edit_all_select: //全选or取消全选
        // Flips isSelectAll; updateAllSelectUI then relabels the button and broadcasts 165 when it
        // became true or 166 when it became false.
        isSelectAll = !isSelectAll ? true : false;
        updateAllSelectUI(true);
        break;
      case R.id.edit_exit://退出编辑模式,取消所有编辑状态
        // The bar is reset locally first, then 162 is broadcast so the tabs can drop their edit
        // state.
        updateTopBarUI(false);
        sendOperation(162);
        break;
      case R.id.operation_edit_btn: //进入编辑模式
        // Entering edit mode only sends 161. The top bar switches later, when a
        // select-state-change broadcast of type 1 arrives.
        sendOperation(161);
        break;

      case R.id.base_left_iv:
        finish();
        break;
      case R.id.pop_bottom_bar_share:
        // Sharing while connected asks for confirmation first; otherwise operation 167 goes out at
        // once.
        if(ClientManager.getClient().isConnected()){
          showShareTipsDialog();
        }else {
          sendOperation(167);
        }
        break;
      case R.id.pop_bottom_bar_delete:
        sendOperation(164);
        break;

    }
  }

  /**
   * 更新top栏UI
   *
   * @param isEditMode true 更改为编辑模式，false 更改为普通模式
   */
  private void updateTopBarUI(boolean isEditMode) {
    this.isEditMode = isEditMode;
    if (isEditMode) { //编辑模式
      if (normalModeLayout != null && normalModeLayout.getVisibility() != View.GONE) {
        normalModeLayout.setVisibility(View.GONE);
      }
      // Entering edit mode always shows a count of zero, which the receiver then updates as
      // select-files broadcasts arrive.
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
   * 更新Top bar 全选标志
   *
   * @param isSendOp 是否发送全选和取消全选
   */
  private void updateAllSelectUI(boolean isSendOp) {
    // isSendOp is false when the state came from a broadcast, so the label follows it without
    // echoing 165 or 166 back.
    if (isSelectAll) {
      tvAllSelect.setText(getString(R.string.cancel_all_select));
      if (isSendOp) {
        sendOperation(165);
      }
    } else {
      tvAllSelect.setText(getString(R.string.all_select));
      if (isSendOp) {
        sendOperation(166);
      }
    }
  }

  /**
   * 发送广播，通知tab页开始进行相应操作
   */
  private void sendOperation(int operation) {
    // The code travels in the browse_operation extra of a global broadcast, so every receiver
    // registered for this action gets it.
    Intent intent = new Intent("com.jieli.dv.running2_browse_file_operation");
    intent.putExtra("browse_operation", operation);
    sendBroadcast(intent);
  }

  /**
   * 切换tab，取消编辑模式
   */
  @Override
  public void onIndicatorPageChange(int preItem, int currentItem) {
    // Performing the exit click reuses onViewClicked, so switching tabs in edit mode both restores
    // the normal bar and sends 162.
    if (isEditMode) {
      tvExit.performClick();
    }
  }

  private class FileBrowseAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context mContext;

    FileBrowseAdapter(Context context, FragmentManager fragmentManager) {
      super(fragmentManager);
      this.mContext = context;
    }

    @Override
    public int getCount() {
      // With no tab names loaded the pager shows no pages.
      return tabNames == null ? 0 : tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.main_tab_view, container, false);
      }
      TextView textView = (TextView) convertView;
      if (tabNames != null && position < tabNames.length) {
        textView.setText(tabNames[position]);
      }
      // Tab width is 1.3 times the measured text width plus 8 dp. For example, text 40 px wide
      // where 8 dp is 16 px gives 40*1.3 = 52, then 52 + 16 = 68 px.
      int width = getTextWidth(textView);
      int padding = AppUtils.dp2px(mContext, 8);
      textView.setWidth((int) (width * 1.3f) + padding);  //设置父布局的大小，根据上面的字数计算的大小，加上一定的填充
      textView.setPadding(0, 5, 0, 0);
      return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
      // fragment stays null when the position is out of range or the tab name matches none of the
      // three strings; the tab_image name maps to the device fragment.
      BaseFragment fragment = null;
      if (tabNames != null && position < tabNames.length) {
        String tab = tabNames[position];
        if (tab.equals(getString(R.string.tab_image))) { //设备视频
          fragment = new DeviceVideoFileFragment();
        } else if (tab.equals(getString(R.string.tab_video))) { //本地视频
          fragment = new LocalVideoFileFragment();
        } else if (tab.equals(getString(R.string.tab_protected))) { //碰撞视频
          fragment = new CrashVideoFileFragment();
        }
      }
      return fragment;
    }

    private int getTextWidth(TextView textView) {
      int width = 0;
      if (textView != null) {
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // left plus width equals the right edge of the bounds, so any left offset of the glyphs
        // counts toward the width.
        width = bounds.left + bounds.width();
      }
      return width;
    }
  }

  private class BrowseBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (context == null || intent == null) return;
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) return;
      switch (action) {
        case "com.jieli.dv.running2_select_files":
          int num = intent.getIntExtra("select_files_num", 0);
          // The count replaces the centre text; a broadcast without the extra shows 0.
          tvCenter.setText(getString(R.string.selected_num, num));
          break;
        case "com.jieli.dv.running2_select_state_change":
          int type = intent.getIntExtra("state_type", 0);
          switch (type) {
            case 1:
              // Type 1 carries the edit-mode state. When it is false, the exit click also sends
              // 162 and resets the bar a second time.
              isEditMode = intent.getBooleanExtra("select_state", false);
              updateTopBarUI(isEditMode);
              if (!isEditMode) {
                tvExit.performClick();
              }
              break;
            case 2:
              // Type 2 mirrors the select-all state with isSendOp false, so nothing is broadcast
              // back.
              isSelectAll = intent.getBooleanExtra("select_state", false);
              updateAllSelectUI(false);
              break;

          }
          break;

      }
    }
  }

  private void showShareTipsDialog() {


    mShareTipsDialog =
        NotifyDialog.newInstance(R.string.dialog_tips, R.string.sharing_needs_disconnect, R.string.dialog_cancel, R.string.dialog_confirm,
            new NotifyDialog.OnNegativeClickListener() {
              @Override public void onClick() {

                mShareTipsDialog.dismiss();
              }
            }, new NotifyDialog.OnPositiveClickListener() {
              @Override public void onClick() {
                mShareTipsDialog.dismiss();
                // Confirming closes the client before broadcasting the connect-internet action and
                // scheduling the delayed disconnect message.
                ClientManager.getClient().close();
                mApplication.sendBroadcast(new Intent("com.jieli.dv.running2_connect_internet"));
                mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT_DEVICE, 500);
              }
            });

    if (!mShareTipsDialog.isShowing())
      mShareTipsDialog.show(getSupportFragmentManager(), "Share_Tips");
  }
}
