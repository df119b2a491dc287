package com.norvatra.net;

/**
 * 通用返回: {code, message, data}。code 以字符串读取("0" 为成功)，data 保持 Gson 解析出的原样
 * (对象为 Map，数组为 List，数字为 Double)。
 */
public class GetHttpDataBean {

    private String code;
    private String message;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetHttpDataBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
