package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录/绑定手机的返回 (app/user/login, app/user/weChatBindPhone). Stored whole through
 * SpUtil.putObject as "user_info", so every part is Serializable.
 */
public class UserAllInfoBean implements Serializable {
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

    public static class DataBean implements Serializable {
        private String accessToken;
        private String openId;
        private UserBean user;

        public String getAccessToken() {
            return accessToken;
        }

        public String getOpenId() {
            return openId;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * headimgurl holds the avatar picture as Base64 text.
         */
        public static class UserBean implements Serializable {
            private int userId;
            private String username;
            private String nickname;
            private String phone;
            private String headimgurl;
            private List<UserCarListBean> userCarList;

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhone() {
                return phone;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public List<UserCarListBean> getUserCarList() {
                return userCarList;
            }
        }
    }
}
