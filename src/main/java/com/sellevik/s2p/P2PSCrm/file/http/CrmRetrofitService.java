/*
 * Declares four Retrofit POST calls that each take a raw request body and emit the reply as an rx
 * Observable of String, leaving parsing to callers. Every call tags its request with a url_name
 * header: admin_url for question feedback, and company_url for the today-work map, sign detail and
 * quick location edit calls.
 */
package com.sellevik.s2p.P2PSCrm.file.http;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface CrmRetrofitService {

    /**
     * 反馈问题
     */
    @Headers({
            "url_name:admin_url"
    })
    @POST("admin/phone/question/add")
    public Observable<String> questionFeedback(@Body RequestBody body);

    /**
     * 今日工作 地图数据
     */
    @Headers({
            "url_name:company_url"
    })
    @POST("crm/phone/dashboard/todayWorkMap")
    public Observable<String> todayWorkMap(@Body RequestBody body);


    /**
     * 签到签退 人员定位图标信息
     */
    @Headers({
            "url_name:company_url"
    })
    @POST("crm/phone/visit/signDetail")
    public Observable<String> signDetail(@Body RequestBody body);


    /**
     * 修改位置--快速修改
     */
    @Headers({
            "url_name:company_url"
    })
    @POST("masterdata/phone/client/quickEdit")
    public Observable<String> quickEdit(@Body RequestBody body);

}
