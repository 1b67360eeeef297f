/*
 * Single-method listener that receives a boolean connection result.
 */
package com.sellevik.s2p.P2PSBase.http.callbacks;

public interface onNetConnectListener {
    void onNetConnect(boolean isConnectSuccess);
}
