package com.beltatro.adas.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.norvatra.utils.LogUtil;

import java.util.Map;

/**
 * 设备存储管理：记录仪存储卡的状态、容量与格式化
 */
public class DeviceStorageManageActivity extends BaseActivity {
    private static final String TAG = "DeviceStorageManage";
    private TextView tvSdState;
    private TextView tvSdSpace;
    private Button btFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_storage_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.device_storage_manage));
        tvSdState = (TextView) findViewById(R.id.tv_sd_state);
        tvSdSpace = (TextView) findViewById(R.id.tv_sd_space);
        btFormat = (Button) findViewById(R.id.bt_format_sd);
        btFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFormat();
            }
        });
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        ClientManager.getClient().tryToRequestSDCardState(new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    tvSdState.setText(R.string.please_connect_device_to_use);
                }
            }
        });
    }

    private void confirmFormat() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tips)
                .setMessage(R.string.storage_format_confirm)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        btFormat.setEnabled(false);
                        btFormat.setText(R.string.storage_formatting);
                        ClientManager.getClient().tryToFormatSDCard(new SendResponse() {
                            @Override
                            public void onResponse(Integer code) {
                                if (code != 1) {
                                    formatFinished(false);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    private void formatFinished(boolean success) {
        btFormat.setText(R.string.storage_format);
        btFormat.setEnabled(true);
        showToast(getString(success ? R.string.storage_format_done : R.string.storage_format_failed));
    }

    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            Map<String, String> params = info.getParams();
            switch (info.getTopic()) {
                case "SD_STATUS":
                    if (info.getErrorType() != 0 || params == null) return;
                    boolean online = "1".equals(params.get("online"));
                    tvSdState.setText(online ? R.string.storage_sd_online : R.string.storage_sd_offline);
                    tvSdSpace.setText(online ? getString(R.string.storage_sd_space, formatMb(params.get("free")), formatMb(params.get("total"))) : "");
                    btFormat.setEnabled(online);
                    break;
                case "SD_FORMAT":
                    LogUtil.setTagI(TAG, "format: " + info);
                    formatFinished(info.getErrorType() == 0);
                    break;
            }
        }
    };

    /**
     * 记录仪以 MB 报容量
     */
    private static String formatMb(String mb) {
        if (TextUtils.isEmpty(mb) || !TextUtils.isDigitsOnly(mb)) return "-";
        return AppUtils.getFormatSize(Long.parseLong(mb) * 1024d * 1024d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
    }
}
