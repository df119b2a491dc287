/*
 * Retrofit declaration of the car-info update request, a form-encoded POST whose fields mirror the
 * method parameters.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ChangeCarInfoService {

    /**
     * carId selects the car being changed and the other five fields carry its values. Retrofit
     * leaves any null argument out of the form body.
     */
    @FormUrlEncoded
    @POST("app/device/updateCarInfo")
    Observable<GetHttpDataBean> changeCarInfo(@Field("carId") String carId,
                                              @Field("carNumber") String carNumber,
                                              @Field("ownerName") String ownerName,
                                              @Field("carType") String carType,
                                              @Field("phone") String phone,
                                              @Field("colour") String colour);

}
