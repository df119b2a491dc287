/*
 * Declares a multipart upload of position, user id, location, type and an image file, answering
 * with the result bean through a subscriber.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.UpLoadElectronDogDataResultBean;

import java.io.File;

import retrofit2.http.Part;

import rx.Subscriber;

public interface UploadElectronDogDataModel {
    void uploadElectronDogData(Subscriber<UpLoadElectronDogDataResultBean> subscriber, @Part("lon") String lon, @Part("lat") String lat, @Part("userId") String userId, @Part("location") String location, @Part("type") String type, @Part("imageFile") File imageFile);
}
