package com.sellevik.s2p.P2PSBase.core.eventbus;

/**
 * 页面间传递的事件 (BaseActivity.receiveEvent)
 */
public class Event {
}
