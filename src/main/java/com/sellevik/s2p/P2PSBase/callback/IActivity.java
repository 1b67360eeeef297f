package com.sellevik.s2p.P2PSBase.callback;

/**
 * Activity 的布局与初始化约定 (BaseActivity)
 */
public interface IActivity {
    /**
     * 页面布局 id, 0 表示不设置布局
     */
    int bindLayoutID();

    /**
     * 布局设置之后的初始化
     */
    void prepareActivity();
}
