package com.sellevik.s2p.P2PSBase.http.net;

/**
 * 网络状态监听 (BaseActivity 在具备网络权限时创建)
 */
public class ReactiveNetwork {
}
