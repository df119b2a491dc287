/*
 * Converts a numeric result code into a RuntimeException whose message is a fixed Chinese text
 * chosen by getApiExceptionMessage. Building one from TOKEN_ERROR also posts a TokenEvent on the
 * default EventBus.
 */
package com.norvatra.net;

import com.norvatra.constant.KeyConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Api异常方法
 */
public class ApiException extends RuntimeException {

    /**
     * 返回错误
     */
    public static final int REQUEST_FAILED_OR_SERVER_ERROR = -1;
    /**
     * 返回正确
     */
    public static final int REQUEST_SUCCESS = 0;
    /**
     * token错误
     */
    public static final int TOKEN_ERROR = -2;
    /**
     * 请求数据错误
     */
    public static final int REQUEST_DATA_ERROR = -3;

    /**
     * The lookup runs while the exception is being built, so code -2 posts its event even if the
     * exception is never thrown.
     */
    public ApiException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 根据错误码转换为错误信息
     */
    private static String getApiExceptionMessage(int resultCode) {
        String message;

        switch (resultCode) {

            case REQUEST_FAILED_OR_SERVER_ERROR:
                message = "请求失败或服务器错误";
                break;
            case REQUEST_SUCCESS:
                message = "请求成功";
                break;
            case TOKEN_ERROR:
                message = "token错误";
                EventBus.getDefault().post(new TokenEvent(KeyConstants.TOKEN_OVERTIME));
                break;
            case REQUEST_DATA_ERROR:
                message = "请求数据错误";
                break;
            // Any other code, such as 1 or -4, gets "未知错误".
            default:
                message = "未知错误";
                break;
        }


        return message;
    }

}
