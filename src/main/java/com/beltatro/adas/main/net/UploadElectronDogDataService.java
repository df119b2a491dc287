/*
 * Maps the upload to a multipart POST on app/traffic/upload; the five text parts take their names
 * from the annotations, while the image part carries its own field name and file name.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.UpLoadElectronDogDataResultBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UploadElectronDogDataService {
    @Multipart
    @POST("app/traffic/upload")
    Observable<UpLoadElectronDogDataResultBean> uploadElectronDogData(@Part("lon") RequestBody lon, @Part("lat") RequestBody lat, @Part("userId") RequestBody userId, @Part("location") RequestBody location, @Part("type") RequestBody type, @Part MultipartBody.Part imageFile);
}
