/*
 * Listener that receives a NetConnectStatus together with an int network type in one call.
 */
package com.sellevik.s2p.P2PSBase.http.callbacks;

import com.sellevik.s2p.P2PSBase.http.net.NetConnectStatus;

public interface onNetStateListener {
    void onNetState(NetConnectStatus state, int netType);
}
