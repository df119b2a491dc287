package com.beltatro.adas.component;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * 持有唯一的记录仪 SDK 客户端；release 后下次 getClient 重新创建
 */
public class ClientManager {
    private static DeviceClient client;

    public static synchronized DeviceClient getClient() {
        if (client == null) {
            client = new DeviceClient();
        }
        return client;
    }

    public static synchronized void release() {
        if (client != null) {
            client.release();
            client = null;
        }
    }
}
