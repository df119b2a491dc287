/*
 * Retrofit definition that POSTs the blocks value as a form-encoded field and returns the parsed
 * GetHttpDataBean as an RxJava Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DownLoadElectronDogDataService {
    @FormUrlEncoded
    @POST("app/traffic/getData")
    Observable<GetHttpDataBean> downLoadElectronDogData(@Field("blocks") String blocks);
}
