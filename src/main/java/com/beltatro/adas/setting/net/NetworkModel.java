/*
 * Contract for several unrelated account, traffic, feedback and tracking requests. Each delivers
 * its parsed reply to the subscriber passed as its first argument.
 */
package com.beltatro.adas.setting.net;

import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.FacilitiesVersionBean;
import com.beltatro.adas.component.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.component.bean.TrackDate;
import com.beltatro.adas.component.bean.TrafficRule;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

import retrofit2.http.Part;

import rx.Subscriber;

public interface NetworkModel {
    /**
     * Uploads the cell and Wi-Fi arrays together with mcc and mnc for the given user. The arrays
     * are org.json types, not fastjson.
     */
    void uploadNetWorkInfo(Subscriber<CodeData> subscriber, String mcc, String mnc, JSONArray cells, JSONArray wifis, String userId);
     void changePwd(Subscriber<CodeData> subscriber , String phone, String oldPassword, String newPassword);
    void userCheck(Subscriber<CodeData> subscriber, String phone);
    void getAlertRule(Subscriber<GetTrafficRuleResultBean> subscriber, String location);
    /**
     * The two feedback overloads differ only by the image. This one carries a File, and the next
     * sends the text fields alone.
     */
    void feedback(Subscriber<CodeData> subscriber, @Part("title") String title, @Part("detail") String detail, @Part("contact") String contact, @Part("image") File image);
    void feedback(Subscriber<CodeData> subscriber, String title, String detail, String contact);
    void getRegulation(Subscriber<TrafficRule> subscriber, String regulationId);
    void getFacilities(Subscriber<FacilitiesVersionBean> subscriber, String location, long version);
    /**
     * The reply nests a list of TrackDate inside CodeData.
     */
    void getTrackDate(Subscriber<CodeData<List<TrackDate>>> subscriber);
    void getCarTypeAndColor(Subscriber<CarTypeColorBean> subscriber);
    /**
     * blocks is a fastjson JSONObject, unlike the org.json arrays taken by uploadNetWorkInfo.
     */
    void getGossipData(Subscriber<CodeData> subscriber, JSONObject blocks);
}
