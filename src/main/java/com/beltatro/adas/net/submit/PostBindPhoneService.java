/*
 * Retrofit form POST to app/user/weChatBindPhone. openId, phone, verifacationCode and entityId are
 * sent as url-encoded fields under exactly these names, and the reply is parsed into
 * UserAllInfoBean.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.UserAllInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostBindPhoneService {
    @FormUrlEncoded
    @POST("app/user/weChatBindPhone")
    Observable<UserAllInfoBean> bindPhone(@Field("openId") String openId, @Field("phone") String phone,
                                          @Field("verifacationCode") String verifacationCode, @Field("entityId") Integer entityId);
}
