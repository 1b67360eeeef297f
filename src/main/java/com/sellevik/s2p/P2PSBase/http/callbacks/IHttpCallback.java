package com.sellevik.s2p.P2PSBase.http.callbacks;

public interface IHttpCallback {
    //网络请求结束处理
    void onCompleted();
    //请求出错处理
    void onError(Throwable e);
    //请求数据正常处理
    //@param statusCode 状态码
    //@param message 返回码码信息
    //@param response 请求的返回数据
    void onNext(int statusCode, String message, String response);

}
