package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 广告页数据 (app/advert/getAdvert): code is text here, "0" means success.
 * data.version is compared with the locally stored "advise_code".
 */
public class AdviseBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private List<AdvertDetailListBean> advertDetailList;

        public String getVersion() {
            return version;
        }

        public List<AdvertDetailListBean> getAdvertDetailList() {
            return advertDetailList;
        }

        public static class AdvertDetailListBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
