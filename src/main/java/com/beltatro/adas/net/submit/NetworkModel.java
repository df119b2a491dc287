/*
 * Contract for a group of smaller requests: facility data by location and version, car type and
 * colour dictionaries, user check, password change, traffic regulation and alert rule, feedback
 * with or without an image, and gossip data. Each one answers through the Subscriber it is given.
 */
package com.beltatro.adas.net.submit;

import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.bean.CarTypeColorBean;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.bean.TrafficRule;
import com.beltatro.adas.bean.VersionInfo;

import java.io.File;

import retrofit2.http.Part;

import rx.Subscriber;

public interface NetworkModel {
    void getFacilities(Subscriber<VersionInfo> subscriber, String location, long version);

    void getCarTypeAndColor(Subscriber<CarTypeColorBean> subscriber);

    void userCheck(Subscriber<CodeData> subscriber, String phone);

    void changePwd(Subscriber<CodeData> subscriber, String phone, String oldPassword,
                   String newPassword);

    void getRegulation(Subscriber<TrafficRule> subscriber, String regulationId);

    void getAlertRule(Subscriber<GetTrafficRuleResultBean> subscriber, String location);

    /**
     * The image overload pairs with NetworkService's multipart feedback, whose RequestBody and
     * MultipartBody.Part arguments have to be built from these Strings and the File.
     */
    void feedback(Subscriber<CodeData> subscriber, @Part("title") String title, @Part("detail") String detail,
                  @Part("contact") String contact, @Part("image") File image);

    /**
     * Text-only overload, matching the form-encoded feedback call to the same path.
     */
    void feedback(Subscriber<CodeData> subscriber, String title, String detail, String contact);

    /**
     * blocks is a fastjson JSONObject handed on to the gossip data request.
     */
    void getGossipData(Subscriber<CodeData> subscriber, JSONObject blocks);
}
