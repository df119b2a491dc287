package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 电子狗数据请求: the blocks (geohash + known version) sent as JSON to app/traffic/getData.
 */
public class EdogRequestBean {
    private List<BlocksBean> blocks;

    public void setBlocks(List<BlocksBean> blocks) {
        this.blocks = blocks;
    }
}
