/*
 * Static helpers that read and write values in named private SharedPreferences files. The first
 * argument names the file, and wantKey or mapKey names the entry inside it. Every method that
 * takes a Context falls back to the application's global context when given null. Objects are
 * stored as JSON strings through Gson. A list is stored as a count under mapKey plus one entry per
 * element under mapKey followed by its index, so each list getter must be paired with the matching
 * putter. The typed putters return the result of commit, while removeKey, clear and putHashMapData
 * use apply. The two hash-map methods always use one fixed file and entry, not names chosen by the
 * caller.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：SharedPreferences 工具类
 */
public class SharePreUtil {


    /**
     * Removes only wantKey from the file named key. apply writes to disk in the background, so
     * there is no success result, although reads in this process see the removal at once.
     */
    public static void removeKey(String key, Context context, String wantKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(wantKey);
        editor.apply();
    }

    /**
     * 清除SP数据
     */
    public static void clear(String key, Context context) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }

        SharedPreferences pre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        // Empties every entry in the file named key, including the counts and element slots
        // written by the list methods.
        editor.clear().apply();
    }

    /**
     * 获取SP存储的String类型的值
     *
     * @param context 上下文
     * @param key     存储SP的key
     */
    public static String getString(String key, Context context, String wantKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing entry reads as "", the same as a stored empty string.
        return sharedPre.getString(wantKey, "");
    }

    /**
     * 获取SP存储的Int类型的值
     *
     * @param context 上下文
     * @param key     存储SP的key
     */
    public static int getInt(String key, Context context, String wantKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing entry reads as -1, so a stored -1 looks the same as no value.
        return sharedPre.getInt(wantKey, -1);
    }

    /**
     * 获取SP存储的Boolean类型的值
     *
     * @param context 上下文
     * @param key     存储SP的key
     */
    public static Boolean getBoolean(String key, Context context, String wantKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing entry reads as false.
        return sharedPre.getBoolean(wantKey, false);
    }
    /**
     * 获取SP存储的Float类型的值
     *
     * @param context 上下文
     * @param key     存储SP的key
     */
    public static float getFloat(String key, Context context, String wantKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing entry reads as 0.
        return sharedPre.getFloat(wantKey, 0);
    }


    /**
     * 获取SP存储的Object类型的值,其实Object也是通过Json编码成String存储的
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param clazz   对象的类Class
     */
    public static <T> T getObject(String key, Context context, String wantKey, Class<T> clazz) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String value = sharedPre.getString(wantKey, "");
        if (TextUtils.isEmpty(value)) {//如果字符串为空 则直接返回空 避免Gson解析出现异常
            return null;
        }
        Gson gson = new Gson();
        // Gson throws if the stored text is not JSON that fits clazz, and that exception is not
        // caught here.
        return gson.fromJson(value, clazz);
    }


    /**
     * 保存String到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param value   存储的值String类型的值
     */
    public static Boolean putString(String key, Context context, String wantKey, String value) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(wantKey, value);
        // commit writes synchronously on the calling thread and returns true only if the change
        // reached persistent storage; the other putters below behave the same way.
        return editor.commit();
    }


    /**
     * 保存Float到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param value   存储的值float类型的值
     */
    public static Boolean putFloat(String key, Context context, String wantKey, float value) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putFloat(wantKey, value);
        return editor.commit();
    }

    /**
     * 保存Int到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param value   存储的值int类型的值
     */
    public static Boolean putInt(String key, Context context, String wantKey, int value) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt(wantKey, value);
        return editor.commit();
    }


    /**
     * 保存Boolean到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param value   存储的值boolean类型的值
     */
    public static Boolean putBoolean(String key, Context context, String wantKey, Boolean value) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(wantKey, value);
        return editor.commit();
    }


    /**
     * 保存Object到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param clazz   对象的类Class
     * @param value   存储的值Object对象
     */
    public static Boolean putObject(String key, Context context, String wantKey, Class<?> clazz, Object value) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        Gson gson = new Gson();
        // value is serialized as clazz. A null value becomes the JSON text null, which getObject
        // turns back into null.
        String valJson = gson.toJson(value, clazz);
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(wantKey, valJson);
        return editor.commit();
    }

    /**
     * 保存List<String>到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param values  存储的值 List 类型
     */
    public static Boolean putArrayList(String key, Context context, String mapKey, ArrayList<String> values) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // For mapKey "tags" and two values this stores tags=2, tags0 and tags1. Saving a shorter
        // list later leaves the higher slots in place, but getArrayList reads only up to the
        // stored count.
        editor.putInt(mapKey, values.size());
        for (int i = 0; i < values.size(); i++) {
            editor.putString(mapKey + i, values.get(i));
        }
        return editor.commit();
    }

    /**
     * 获取保存的ArrayList
     *
     * @param context 上下文
     * @param key     存储SP的key
     */
    public static ArrayList<String> getArrayList(String key, Context context, String mapKey) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing count reads as 0, which gives an empty list. A slot below the count that is
        // missing adds null.
        int size = sharedPre.getInt(mapKey, 0);
        for (int i = 0; i < size; i++) {
            list.add(sharedPre.getString(mapKey + i, null));
        }
        return list;
    }

    /**
     * 保存List<Object>到SP
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param clazz   对象的类Class
     * @param values  存储的值List类型的值
     */
    public static Boolean putArrayListObj(String key, Context context, String mapKey, Class<?> clazz, ArrayList<?> values) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Each element goes through putObject, which opens and commits its own edit to the same
        // file. The elements are therefore on disk before this editor commits the count.
        if (values != null) {
            editor.putInt(mapKey, values.size());
            for (int i = 0; i < values.size(); i++) {
                putObject(key, context, mapKey + i, clazz, values.get(i));
            }
        } else {
            // With null values the count is stored as 0 and slot mapKey+"0" receives the JSON text
            // null, so getArrayListObj later returns an empty list.
            editor.putInt(mapKey, 0);
            putObject(key, context, mapKey + 0, clazz, null);
        }
        return editor.commit();
    }

    /**
     * 获取保存的ArrayList
     *
     * @param context 上下文
     * @param key     存储SP的key
     * @param clazz   对象的类Class
     */
    public static ArrayList<?> getArrayListObj(String key, Context context, String mapKey, Class<?> clazz) {
        if (context == null) {
            context = BaseApplication.getGlobalContext();
        }
        ArrayList<Object> list = new ArrayList<>();
        SharedPreferences sharedPre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        int size = sharedPre.getInt(mapKey, 0);
        for (int i = 0; i < size; i++) {
            // Each element is decoded separately with getObject, so an empty slot adds null to the
            // list.
            Object obj = getObject(key, context, mapKey + i, clazz);
            list.add(obj);
        }
        return list;
    }


    public static <K, V> boolean putHashMapData(Map<K, V> mapList) {
        boolean result = false;
        Context context = BaseApplication.getGlobalContext();
        // The whole map is written as one JSON string under recognizeUserMap in the OBJ file and
        // replaces any earlier map. The result is true unless building the JSON throws; apply
        // reports nothing about the disk write.
        SharedPreferences sp = context.getSharedPreferences("OBJ", Context.MODE_PRIVATE);//object
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString("recognizeUserMap", getJson(mapList));
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getHashMapData(Class<V> cls) {
        String json = "";
        Context context = BaseApplication.getGlobalContext();
        SharedPreferences sp = context.getSharedPreferences("OBJ", Context.MODE_PRIVATE);
        // Reads the entry written by putHashMapData. Keys always come back as strings, whatever
        // key type the saved map had, because JSON object names are strings.
        json = sp.getString("recognizeUserMap", "{}");
        Map<String, V> map = new HashMap<>();
        Gson gson = new Gson();
        // With nothing stored the map is empty. Each stored entry comes back under its own key,
        // its value parsed as cls.
        JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            map.put(entry.getKey(), gson.fromJson(entry.getValue(), cls));
        }
        LogUtils.debug("getHashMapData-------------------" + obj.toString());
        return map;
    }

    /**
     * Uses Gson's default settings. Any exception from toJson propagates to the catch block in
     * putHashMapData.
     */
    private static <K, V> String getJson(Map<K, V> info) {
        Gson gson = new Gson();
        return gson.toJson(info);
    }

}
