/*
 * Declares two multipart uploads of position, user, location, type, keyword, duration and text
 * content with an audio file; the second overload also sends an image file.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.CodeData;

import java.io.File;

import retrofit2.http.Part;

import rx.Subscriber;

public interface UploadGossipVoiceModel {
    void uploadGossipVoice(Subscriber<CodeData> subscriber, @Part("lon") String lon, @Part("lat") String lat, @Part("userId") String userId, @Part("location") String location, @Part("type") String type, @Part("keyword") String keyword, @Part("fileDuration") String fileDuration, @Part("phoneticContent") String phoneticContent, @Part("audioFile") File audioFile);
    /**
     * Adding gossipImgFile selects the overload whose request carries a second file part after the
     * audio part.
     */
    void uploadGossipVoice(Subscriber<CodeData> subscriber, @Part("lon") String lon, @Part("lat") String lat, @Part("userId") String userId, @Part("location") String location, @Part("type") String type, @Part("keyword") String keyword, @Part("fileDuration") String fileDuration, @Part("phoneticContent") String phoneticContent, @Part("audioFile") File audioFile, @Part("gossipImgFile") File gossipImgFile);
}
