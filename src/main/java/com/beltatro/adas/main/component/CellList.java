/*
 * Serializable holder of four strings, lac, cid, bass and isNext, kept as text with getters,
 * setters and a toString that prints each value in quotes.
 */
package com.beltatro.adas.main.component;

import java.io.Serializable;

/***
 * 基站列表
 */

public class CellList implements Serializable{


    private String lac;
    private String cid;
    private String bass;
    /**
     * Kept as a String, not a boolean, so no value form is checked here.
     */
    private String isNext;


    /**
     * Stores the arguments as given with no checks. A null field prints as null in toString.
     */
    public CellList(String lac, String cid, String bass, String isNext) {
        this.lac = lac;
        this.cid = cid;
        this.bass = bass;
        this.isNext = isNext;
    }

    @Override
    public String toString() {
        return "CellList{" +
                "lac='" + lac + '\'' +
                ", cid='" + cid + '\'' +
                ", bass='" + bass + '\'' +
                ", isNext='" + isNext + '\'' +
                '}';
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getBass() {
        return bass;
    }

    public void setBass(String bass) {
        this.bass = bass;
    }

    public String getIsNext() {
        return isNext;
    }

    public void setIsNext(String isNext) {
        this.isNext = isNext;
    }
}
