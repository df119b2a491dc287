/*
 * Maps both voice uploads to multipart POSTs on the same path, app/gossip/upload, which Retrofit
 * resolves against the client's base URL. The overloads differ only in the trailing image part.
 * Text parts are named by their annotations, while file parts carry their field and file names
 * inside MultipartBody.Part, so their annotations take no name.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.CodeData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UploadGossipVoiceService {
    @Multipart
    @POST("app/gossip/upload")
    Observable<CodeData> uploadGossipVoice(@Part("lon") RequestBody lon, @Part("lat") RequestBody lat, @Part("userId") RequestBody userId, @Part("location") RequestBody location, @Part("type") RequestBody type, @Part("keyword") RequestBody keyword, @Part("fileDuration") RequestBody fileDuration, @Part("phoneticContent") RequestBody phoneticContent, @Part MultipartBody.Part audioFile, @Part MultipartBody.Part gossipImgFile);
    @Multipart
    @POST("app/gossip/upload")
    Observable<CodeData> uploadGossipVoice(@Part("lon") RequestBody lon, @Part("lat") RequestBody lat, @Part("userId") RequestBody userId, @Part("location") RequestBody location, @Part("type") RequestBody type, @Part("keyword") RequestBody keyword, @Part("fileDuration") RequestBody fileDuration, @Part("phoneticContent") RequestBody phoneticContent, @Part MultipartBody.Part audioFile);
}
