/*
 * Retrofit declaration that posts a whole request bean as the HTTP body.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;
import com.beltatro.adas.component.bean.SaveDeviceLogRequestBean;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface SaveDeviceLogService {
    /**
     * The bean is serialized into the body by the configured converter, and the header labels that
     * body as UTF-8 JSON.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("app/device/saveCarInfo")
    Observable<GetHttpDataBean> saveDeviceLog(@Body SaveDeviceLogRequestBean requestBean);
}
