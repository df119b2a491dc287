package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 用户所有车辆 (app/device/getUserAllCar).
 */
public class UserAllCarListBean {
    private int code;
    private List<UserCarListBean> data;

    public int getCode() {
        return code;
    }

    public List<UserCarListBean> getData() {
        return data;
    }
}
