/*
 * Retrofit declaration for binding a phone number through a form-encoded POST.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.UserAllInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostBindPhoneService {

    /**
     * Field names match the parameter names exactly, including the spelling of verifacationCode.
     * entityId is a boxed Integer, so a null value leaves that field out.
     */
    @FormUrlEncoded
    @POST("app/user/weChatBindPhone")
    Observable<UserAllInfoBean> bindPhone(@Field("openId") String openId,
                                          @Field("phone") String phone,
                                          @Field("verifacationCode") String verifacationCode,
                                          @Field("entityId") Integer entityId);

}
