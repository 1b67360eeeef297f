package com.sellevik.s2p.P2PSBase.core;

/**
 * 公共常量
 */
public class BaseConstants {
    /**
     * 接口返回类型: 字符串 (ApiFactory.createApi 据此加上 scalars 转换器)
     */
    public static final int TYPE_STRING = 1;
}
