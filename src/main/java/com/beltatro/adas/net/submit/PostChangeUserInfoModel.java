/*
 * Contract for submitting profile edits by user id, covering nickname, gender, birthday, address,
 * email, head image and signature, with CodeData delivered to the Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface PostChangeUserInfoModel {
    void changeUserInfo(Subscriber<CodeData> subscriber, String userId, String nickName,
                        String gender, String birthday, String address, String email,
                        String headImage, String signature);
}
