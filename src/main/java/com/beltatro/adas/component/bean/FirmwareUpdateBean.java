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
     * Version fields are all text; isMandatory "1" means a forced update.
     */
    public static class DataBean {
        private String versionCode;
        private String versionName;
        private String versionDesc;
        private String downUrl;
        private String md5Coding;
        private String isMandatory;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getMd5Coding() {
            return md5Coding;
        }

        public String getIsMandatory() {
            return isMandatory;
        }
    }
}
