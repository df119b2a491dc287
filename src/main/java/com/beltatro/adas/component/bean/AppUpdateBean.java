package com.beltatro.adas.component.bean;

/**
 * APP版本更新 (app/version/upgrade). code 0 with data means a version is on offer.
 */
public class AppUpdateBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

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
