package com.beltatro.adas.component.bean;

/**
 * The server's common reply {code, message, data}. code 0 means success. Used raw (data is then
 * whatever Gson made of it: a map, a list, a number or text) or with the data type, e.g.
 * CodeData&lt;List&lt;TrackDate&gt;&gt;.
 */
public class CodeData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CodeData{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
