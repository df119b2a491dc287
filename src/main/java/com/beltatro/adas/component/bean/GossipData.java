package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 吐槽数据 (app/gossip/getData): data maps each geohash block to a BlockBean.
 */
public class GossipData {

    public static class DataBean {

        /**
         * The block's new version and its gossips.
         */
        public static class BlockBean {
            private long version;
            private List<GossipsBean> gossips;

            public long getVersion() {
                return version;
            }

            public List<GossipsBean> getGossips() {
                return gossips;
            }
        }
    }
}
