/*
 * Keeps a process-wide singleton map from string keys to values. Each value is held through a
 * WeakReference, so it can disappear once nothing else refers to it; getData then returns null,
 * just as it does for an unknown key.
 */
package com.sellevik.s2p.P2PSBase.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    private Map<String, Object> dataList = new HashMap<String, Object>();
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile DataHolder instance;

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a key that is absent. Otherwise it removes the key through JsonUtils and
     * logs the map before and after.
     */
    public void clearData(String k) {
        if (null != dataList) {
            if (dataList.containsKey(k)) {
                LogUtils.debug("删除前=" + JsonUtils.gsonString(dataList));
                JsonUtils.delMapElement(dataList, k);
                LogUtils.debug("删除后=" + JsonUtils.gsonString(dataList));
            }
        }
    }

    /**
     * Storing under an existing key overwrites the old entry, and storing null yields a reference
     * whose get() returns null.
     */
    public void setData(String k, Object v) {
        WeakReference weakReference = new WeakReference(v);
        dataList.put(k, weakReference);
    }

    /**
     * 获取Map中WeakReference引用的对象
     */
    public Object getData(String k) {
        WeakReference weakReference = (WeakReference) dataList.get(k);
        if (weakReference != null)
            return weakReference.get();
        return null;
    }
}
