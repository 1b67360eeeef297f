package com.sellevik.s2p.P2PSBase.http.callbacks;

public interface IHttpCallback2 {
    //网络请求结束回调
    void onCompleted();
    //请求出错回调
    void onError(Throwable e);
    //请求超时回调
    void onTimeOut(Throwable e);
    //请求数据正常回调
    //@param statusCode 状态码
    //@param message 返回码码信息
    //@param response 请求的返回数据
    void onNext(int statusCode, String message, String response);

}
