package com.beltatro.adas.device.service;

import android.content.Intent;
import android.text.TextUtils;

import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.HttpManager;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.component.bean.DeviceSettingInfo;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.norvatra.base.BaseService;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 记录仪控制通道：按 App.sendCommandToService 的命令连接记录仪（ClientManager），
 * 把记录仪的通知转成应用状态（App）和 com.jieli.dv.running2_* 广播。
 */
public class CommunicationService extends BaseService {
    private static final String TAG = "CommunicationService";
    /** service_command：连接记录仪 */
    public static final int COMMAND_CONNECT = 1;
    /** 记录仪控制端口 */
    public static final int CTP_PORT = 3333;
    /** 记录仪 HTTP 端口（设备描述、文件列表） */
    public static final int HTTP_PORT = 8080;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("service_command", 0) == COMMAND_CONNECT) {
            connect(intent.getStringExtra("connect_ip"));
        }
        return START_NOT_STICKY;
    }

    /**
     * 连接记录仪；没有给地址时用当前 Wi-Fi 的网关（手机连在记录仪热点上）
     */
    private void connect(String ip) {
        if (TextUtils.isEmpty(ip)) {
            ip = WifiHelper.getInstance(this).getGateWay(this);
        }
        if (TextUtils.isEmpty(ip)) {
            LogUtil.setTagE(TAG, "no device address");
            return;
        }
        ClientManager.getClient().registerNotifyListener(notifyListener);
        // 已连接或正在连接同一地址时不再开第二条连接（记录仪同一时间只接受一部手机）
        if (ip.equals(ClientManager.getClient().getAddress())) {
            return;
        }
        LogUtil.setTagI(TAG, "connect " + ip);
        ClientManager.getClient().connect(ip, CTP_PORT);
    }

    private final OnNotifyListener notifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            Map<String, String> params = info.getParams();
            if (info.getErrorType() != 0 || params == null) {
                return;
            }
            DeviceSettingInfo settingInfo = App.getInstance().getDeviceSettingInfo();
            switch (info.getTopic()) {
                case "APP_ACCESS":
                    if ("1".equals(params.get("allow"))) {
                        App.getInstance().setUUID(params.get("uuid"));
                        loadDeviceDesc();
                    } else {
                        sendAccessBroadcast(false);
                        EventBus.getDefault().post(new EventBean(KeyConstants.REFUSE_CONNECT));
                        ClientManager.getClient().close();
                    }
                    break;
                case "SD_STATUS":
                    App.getInstance().setSdcardExist("1".equals(params.get("online")));
                    break;
                case "SD_FORMAT":
                    sendBroadcast(new Intent("com.jieli.dv.running2_format_sdcard"));
                    break;
                case "VIDEO_CTRL":
                    if (settingInfo != null) settingInfo.setRecordState("1".equals(params.get("status")) ? 1 : 0);
                    break;
                case "PULL_VIDEO_STATUS":
                    if (settingInfo != null) settingInfo.setExistRearView("1".equals(params.get("status")));
                    break;
            }
        }
    };

    /**
     * 读取记录仪的设备描述（固件版本等），之后通知允许接入
     */
    private void loadDeviceDesc() {
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), HTTP_PORT, "dev_desc.txt");
        HttpManager.downloadFile(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.setTagE(TAG, "dev_desc: " + e.getMessage());
                sendAccessBroadcast(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    App.getInstance().setDeviceDesc(AppUtils.parseDeviceDescTxt(body.string()));
                }
                response.close();
                sendAccessBroadcast(true);
            }
        });
    }

    private void sendAccessBroadcast(boolean allow) {
        Intent intent = new Intent("com.jieli.dv.running2_dev_access");
        intent.putExtra("allow_access", allow);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        ClientManager.getClient().close();
    }
}
