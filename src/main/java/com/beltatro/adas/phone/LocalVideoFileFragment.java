package com.beltatro.adas.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.activity.DeviceVideoPlayActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地视频：VideoListActivity 的视频标签页，列出手机录像（CameraRecordFragment.getVideoDir() 中的 mp4）。
 * 点击播放（DeviceVideoPlayActivity，extra path_list）。编辑模式由 VideoListActivity 的广播
 * running2_browse_file_operation 控制：161 进入，162 退出，164 删除选中，165 全选，166 取消全选，
 * 167 分享选中；选中数量和状态用 running2_select_files / running2_select_state_change 回报。
 */
public class LocalVideoFileFragment extends MySupportFragment {
    private GridView mGridView;
    private final List<File> mFiles = new ArrayList<>();
    private final Set<File> mSelected = new HashSet<>();
    private boolean isEditMode;
    private LocalVideoAdapter mAdapter;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOperation(intent.getIntExtra("browse_operation", 0));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_video_file;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mGridView = (GridView) rootView.findViewById(R.id.local_video_grid);
        mGridView.setEmptyView(rootView.findViewById(R.id.local_video_empty));
        mAdapter = new LocalVideoAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (isEditMode) {
                    if (!mSelected.remove(file)) {
                        mSelected.add(file);
                    }
                    mAdapter.notifyDataSetChanged();
                    sendSelectNum();
                    sendState(2, mSelected.size() == mFiles.size());
                } else {
                    Intent intent = new Intent(getActivity(), DeviceVideoPlayActivity.class);
                    intent.putExtra("path_list", file.getAbsolutePath());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initReg() {
        App.getInstance().registerReceiver(mReceiver, new IntentFilter("com.jieli.dv.running2_browse_file_operation"));
    }

    @Override
    protected void lazyFetchData() {
        mFiles.clear();
        File[] files = CameraRecordFragment.getVideoDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    mFiles.add(file);
                }
            }
        }
        Collections.reverse(mFiles);//文件名是录像时间，新的在前
        mAdapter.notifyDataSetChanged();
    }

    private void handleOperation(int operation) {
        if (!isEditMode && operation != 161) return;
        switch (operation) {
            case 161://进入编辑
                setEditMode(true);
                sendState(1, true);
                sendState(2, false);
                break;
            case 162://退出编辑
                setEditMode(false);
                break;
            case 164://删除
                for (File file : new ArrayList<>(mSelected)) {
                    if (file.delete()) {
                        mFiles.remove(file);
                    }
                }
                leaveEditMode();
                break;
            case 165://全选
            case 166://取消全选
                mSelected.clear();
                if (operation == 165) {
                    mSelected.addAll(mFiles);
                }
                mAdapter.notifyDataSetChanged();
                sendSelectNum();
                break;
            case 167://分享
                shareSelected();
                leaveEditMode();
                break;
        }
    }

    private void setEditMode(boolean edit) {
        isEditMode = edit;
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除、分享后退出编辑模式，并告诉 VideoListActivity 恢复标题栏
     */
    private void leaveEditMode() {
        setEditMode(false);
        sendState(1, false);
    }

    private void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : mSelected) {
            uris.add(Uri.fromFile(file));
        }
        if (uris.isEmpty()) return;
        // 没有配置 FileProvider，放开 file:// 检查以便分享本地文件
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, getString(R.string.phone_share_video)));
    }

    private void sendSelectNum() {
        Intent intent = new Intent("com.jieli.dv.running2_select_files");
        intent.putExtra("select_files_num", mSelected.size());
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * stateType 1：编辑模式，2：全选
     */
    private void sendState(int stateType, boolean state) {
        Intent intent = new Intent("com.jieli.dv.running2_select_state_change");
        intent.putExtra("state_type", stateType);
        intent.putExtra("select_state", state);
        App.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.getInstance().unregisterReceiver(mReceiver);
    }

    private class LocalVideoAdapter extends BaseAdapter<File> {

        LocalVideoAdapter(Context context) {
            super(context, mFiles);
        }

        @Override
        public int getContentView() {
            return R.layout.item_local_video;
        }

        @Override
        public void onInitView(View convertView, int position) {
            File file = getItem(position);
            ImageView thumb = get(convertView, R.id.local_video_thumb);
            Glide.with(context).load(file).into(thumb);
            TextView name = get(convertView, R.id.local_video_name);
            name.setText(file.getName());
            View check = get(convertView, R.id.local_video_check);
            check.setVisibility(mSelected.contains(file) ? View.VISIBLE : View.GONE);
        }
    }
}
