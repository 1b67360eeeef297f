/*
 * One static slot shared by every page; the last page to assign it wins.
 */
package com.sellevik.s2p.P2PSBase.utils;

/**
 * 权限 工具类: 权限被永久拒绝时，设置弹窗说明文字的提供者 (由页面设置，可为空)
 */
public class PermissionUtil {

    public static PermissionDeniedMsg mPermissionDeniedMsg;

    public interface PermissionDeniedMsg {
        /**
         * 返回去设置弹窗的说明文字
         */
        String setDenieDialog();
    }
}
