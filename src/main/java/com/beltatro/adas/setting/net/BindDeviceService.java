/*
 * Retrofit declaration of the device-binding request, sent as a form-encoded POST.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface BindDeviceService {

    /**
     * Each argument becomes a form field of the same name. Nothing is sent until the returned
     * Observable is subscribed, and it then emits one GetHttpDataBean or an error.
     */
    @FormUrlEncoded
    @POST("app/device/saveDeviceLog")
    Observable<GetHttpDataBean> bindDevice(@Field("userId") int userId,
                                           @Field("deviceId") String deviceId,
                                           @Field("carNumber") String carNumber);
}
