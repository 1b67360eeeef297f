/*
 * Retrofit endpoint declarations for the backend. Apart from the two multipart uploads, each POST
 * takes a prebuilt RequestBody and returns the raw response as Observable<String>, the type
 * ApiFactory.setObservable consumes. The url_name header on each method is read by ApiFactory's
 * rewriting interceptor: company_url sends the relative path to the stored company host, while
 * admin_url matches no branch there and keeps the request on API_BASE_URL. download is the one
 * method with neither a header nor a fixed path.
 */
package com.sellevik.s2p.P2PSBase.http.callbacks;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/*顶部的@Headers 和  @Headers({"url_name:C_XXXX"}) 作用是相同的 但@Headers可加多个*/
public interface BaseRetrofitService {

    /**
     * Example: login resolves to API_BASE_URL plus its path; the interceptor then swaps
     * API_BASE_URL for the saved company_url host and keeps "jurisdiction/phone/login/login".
     */
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/login/login")
    Observable<String> login(@Body RequestBody body);

    //获取岗位
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/job/jobList")
    Observable<String> jobList(@Body RequestBody body);

    //获取全局设置
    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/setting/globalSetting")
    Observable<String> globalSetting(@Body RequestBody body);

    //企业认证
    @Headers(value = "url_name:admin_url")
    @POST("admin/phone/company/detail")
    Observable<String> comfirCompanyCode(@Body RequestBody body);

    //获取开始时间任务
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/activity/getTaskDate")
    Observable<String> getTaskDate(@Body RequestBody body);

    /**
     * Relative paths must not start with "/". Otherwise Retrofit resolves them against the host
     * root instead of under API_BASE_URL's api/ segment, and the interceptor finds no API_BASE_URL
     * prefix to strip.
     */
    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/common/getCategoriesList")
    Observable<String> getCategoriesList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/home/getCalendarStat")
    Observable<String> getCalendarStat(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/home/speedCreate")
    Observable<String> speedCreate(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/oa/getWorkDay")
    Observable<String> getWorkDay(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/visit/collectionList")
    Observable<String> collectionList(@Body RequestBody body);

    //getClientList
    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/client/page")
    Observable<String> getClientList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/doctor_value/doctorLevelList")
    Observable<String> doctorLevelList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/client/clientLevelList")
    Observable<String> clientLevelList(@Body RequestBody body);

    /**
     * Paths are sent exactly as written, so the capital V in Visit here and the H in Hospital
     * below reach the server as is.
     */
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/Visit/getClientType")
    Observable<String> getClientType(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/Hospital/levelList")
    Observable<String> hospital_levelList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/common/screenClient")
    Observable<String> screenClient(@Body RequestBody body);

    /**
     * Shares its name stem with getGoodsCategories further down, but this one targets the
     * masterdata goods path while that one targets jurisdiction saleindex.
     */
    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/goods/getGoodsCategories")
    Observable<String> getGoodsCategories2(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/goods/getGoodsVarietiesList")
    Observable<String> getGoodsVarietiesList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/goods/getGoodsNameList")
    Observable<String> getGoodsNameList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/goods/getGoodsList")
    Observable<String> getGoodsList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/visit/filterWords")
    Observable<String> filterWords(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/client/toRegionId")
    Observable<String> toRegionId(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/client/signToRegion")
    Observable<String> signToRegion(@Body RequestBody body);

    /**
     * Multipart upload: the PartMap supplies named text fields and the list supplies file parts,
     * so no single RequestBody is built; it still goes through the company_url rewrite.
     */
    @Headers(value = "url_name:company_url")
    @Multipart
    @POST("masterdata/phone/common/uploadFile")
    Observable<String> uploadFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> partList);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/activity/activityTemplateList")
    Observable<String> activityTemplateList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/self_report/goodsList")
    Observable<String> self_report_goodsList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("crm/phone/home/redTips")
    Observable<String> redTips(@Body RequestBody body);

    /**
     * admin_url has no branch in the rewrite, so this call stays on API_BASE_URL with its path
     * unchanged.
     */
    @Headers(value = "url_name:admin_url")
    @POST("admin/phone/company/adminStatistical")
    Observable<String> adminStatistical(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("study/phone/material/getClassifyList")
    Observable<String> getClassifyList(@Body RequestBody body);

    @Headers(value = "url_name:company_url")
    @POST("study/phone/material/getGoodsLevelTwoList")
    Observable<String> getGoodsLevelTwoList(@Body RequestBody body);

    /**
     * Same company_url routing as the masterdata calls above, under the hospital_measure path.
     */
    @Headers(value = "url_name:company_url")
    @POST("masterdata/phone/hospital_measure/goodsList")
    Observable<String> hospitalMeasureGoodsList(@Body RequestBody body);

    //下级数据汇总
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/report/topAccount")
    Observable<String> topAccount(@Body RequestBody body);

    //取消下级数据
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/report/cancelTopAccount")
    Observable<String> cancelTopAccount(@Body RequestBody body);

    //审核下属日报
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/report/checkDayReport")
    Observable<String> checkDayReport(@Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String fileUrl);

    //上传问卷
    @Headers(value = "url_name:admin_url")
    @Multipart
    @POST("admin/phone/question/upload")
    Observable<String> questionUploadFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> partList);

    //药通会问卷
    @Headers(value = "url_name:company_url")
    @POST("yht/phone/outside/getQuestionnaire")
    Observable<String> getQuestionnaire(@Body RequestBody body);

    //查询产品类别
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/saleindex/getCategoriesList")
    Observable<String> getSaleindexCategoriesList(@Body RequestBody body);

    //查看产品进度
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/saleindex/getCategoriesListByQuarter ")
    Observable<String> getCategoriesListByQuarter(@Body RequestBody body);

    //查询下级调度目标
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/report/getLowerQuarter")
    Observable<String> getLowerQuarter(@Body RequestBody body);

    //获取销售指数配置
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/saleindex/getSaleIndexJobConfig")
    Observable<String> getSaleIndexJobConfig(@Body RequestBody body);

    //查询产品结构
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/saleindex/getGoodsCategories")
    Observable<String> getGoodsCategories(@Body RequestBody body);

    //地区搜索
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/common/regionList")
    Observable<String> regionList(@Body RequestBody body);

    //部门搜索
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/common/departmentScreen")
    Observable<String> bookDepartmentScreen(@Body RequestBody body);

    //账户分析
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/account/analysis")
    Observable<String> accountAnalysis(@Body RequestBody body);

    //账户月记录
    @Headers(value = "url_name:company_url")
    @POST("crm/phone/attendance/accountMonthRecord")
    Observable<String> accountMonthRecord(@Body RequestBody body);

    //账户记录详情
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/account/recordDetail")
    Observable<String> recordDetail(@Body RequestBody body);

    /**
     * Routed to the company_url host like the other saleindex calls under jurisdiction/phone.
     */
    @Headers(value = "url_name:company_url")
    @POST("jurisdiction/phone/saleindex/departmentLabelList")
    Observable<String> departmentLabelList(@Body RequestBody body);

}
