/*
 * Serializable pair of a long version and a block string, set only by the constructor.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;

public class EDogListBean implements Serializable {
    private  long version;
    private String block;

    public EDogListBean(long version, String block) {
        this.version = version;
        this.block = block;
    }
}
