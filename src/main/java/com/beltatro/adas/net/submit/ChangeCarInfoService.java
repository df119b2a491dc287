/*
 * Retrofit form POST to app/device/updateCarInfo. Each argument is sent as a url-encoded String
 * field under the name shown, including carId and carType, and Retrofit leaves out null values.
 * The reply is parsed into the library's GetHttpDataBean.
 */
package com.beltatro.adas.net.submit;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ChangeCarInfoService {
    @FormUrlEncoded
    @POST("app/device/updateCarInfo")
    Observable<GetHttpDataBean> changeCarInfo(@Field("carId") String carId, @Field("carNumber") String carNumber, @Field("ownerName") String ownerName,
                                              @Field("carType") String carType, @Field("phone") String phone, @Field("colour") String colour);
}
