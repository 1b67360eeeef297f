package com.sellevik.s2p.P2PSBase.http.api;

/**
 * 自定义异常用于判断当前网络状态
 */
public final class NoNetworkException extends RuntimeException {
}
