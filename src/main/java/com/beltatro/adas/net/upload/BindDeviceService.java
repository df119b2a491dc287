/*
 * Retrofit definition of the device binding request, sent as a form-encoded POST with user, device
 * and car number fields.
 */
package com.beltatro.adas.net.upload;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface BindDeviceService {
    /**
     * This relative path is resolved against the base URL of the Retrofit instance that creates
     * the proxy.
     */
    @POST("app/device/saveDeviceLog")
    @FormUrlEncoded
    Observable<GetHttpDataBean> bindDevice(@Field("userId") int userId, @Field("deviceId") String deviceId, @Field("carNumber") String carNumber);
}
