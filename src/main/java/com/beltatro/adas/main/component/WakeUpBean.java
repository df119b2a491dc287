package com.beltatro.adas.main.component;

/***
 * 语音唤醒结果（唤醒引擎返回的json）
 */
public class WakeUpBean {

    private int errorCode;
    private String errorDesc;
    private String word;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getWord() {
        return word;
    }
}
