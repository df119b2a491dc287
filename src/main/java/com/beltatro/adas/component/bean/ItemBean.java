package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * Files of one day: data is the day, infoList its files.
 */
public class ItemBean {
    private String data;
    private List<FileInfo> infoList;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<FileInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<FileInfo> infoList) {
        this.infoList = infoList;
    }
}
