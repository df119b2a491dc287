package com.beltatro.adas.component.bean;

/**
 * 固件版本信息, read by FirmwareUpdateActivity from the data of the firmware-version reply.
 */
public class FirmwareUpdateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The same fields as the app's version reply.
     */
    public static class DataBean extends AppUpdateBean.DataBean {
    }
}
