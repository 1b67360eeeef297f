package com.sellevik.s2p.P2PSBase.http.net;

/**
 * 网络连接状态 (onNetStateListener)
 */
public class NetConnectStatus {
}
