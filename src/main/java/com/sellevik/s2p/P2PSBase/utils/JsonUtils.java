/*
 * Reads loosely typed maps and server JSON without throwing. The map getters turn missing or
 * mistyped values into "", 0 or empty lists. The response helpers read status and msg after
 * getDecodeString has replaced an encrypted json_data, or an encrypted body, with its AES256Cipher
 * plain text. Parse and decrypt failures are caught inside the private helpers toJsonObject and
 * decode, which return null, and each public caller maps that null to a fallback; gsonString and
 * getJobjString share one Gson instance.
 */
package com.sellevik.s2p.P2PSBase.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Json / Map 工具类
 * 读取 Dart 传来的 Map: 缺少的键返回 "" / 0 / 空列表，不抛异常
 * 服务器返回: {"status":..,"msg":..,"json_data":"AES密文"}，或整段为 AES 密文
 */
public class JsonUtils {

    // 不转义 HTML 字符；DataHolder 用弱引用保存数据: 弱引用输出其所指的对象
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeHierarchyAdapter(Reference.class,
                    (JsonSerializer<Reference<?>>) (src, type, context) -> context.serialize(src.get()))
            .create();

    /**
     * 取字符串值: null、"null" 和缺少的键为 ""；整数值的 Double (Gson 解析出的 1.0) 写作 "1"
     */
    public static String getMapStr(Map<String, Object> map, String key) {
        return toStr(map == null ? null : map.get(key));
    }

    /**
     * 同 getMapStr，用于未指定类型的 Map
     */
    public static String getMapStr2(Map map, String key) {
        return toStr(map == null ? null : map.get(key));
    }

    /**
     * 取数值: 数字或数字文本，其余为 0
     */
    public static double getMapDouble(Map map, String key) {
        // Example: a value of 3 gives 3.0, "2.5" gives 2.5, and a missing key becomes the text
        // "null", fails to parse and gives 0.
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 取 Map 列表，不是列表时为空列表
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Map<String, Object>> getArray(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // The list is copied into a new ArrayList, so adding to or removing from the result leaves
        // the map's list alone; the element maps themselves are shared and are not type-checked.
        return value instanceof List ? new ArrayList<>((List<Map<String, Object>>) value) : new ArrayList<>();
    }

    /**
     * 取字符串列表，不是列表时为空列表
     */
    public static ArrayList<String> getArrayStr(Map map, String key) {
        ArrayList<String> list = new ArrayList<>();
        Object value = map == null ? null : map.get(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Each element goes through toStr, so a Gson number 2.0 becomes "2" and a null
                // element becomes "".
                list.add(toStr(item));
            }
        }
        return list;
    }

    /**
     * 删除 Map 中的键
     */
    public static void delMapElement(Map<String, Object> map, String key) {
        if (map != null) {
            map.remove(key);
        }
    }

    /**
     * 对象转 Json 文本
     */
    public static String gsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 请求参数转 Json 对象文本，用于加密的 json_data
     */
    public static String getJobjString(Map<String, Object> params) {
        return GSON.toJson(params);
    }

    /**
     * 返回 Json 的 status，缺少或不是整数时为 0
     */
    public static int getJsonStatus(String json) {
        JsonObject obj = toJsonObject(json);
        JsonElement status = obj == null ? null : obj.get("status");
        // A JSON null, object or array status gives 0.
        if (status == null || !status.isJsonPrimitive()) {
            return 0;
        }
        try {
            // A numeric text such as "1" is parsed to 1; text or a boolean that is not a number
            // throws NumberFormatException and gives 0.
            return status.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 返回 Json 的 msg，缺少时为 ""
     */
    public static String getJsonMsg(String json) {
        JsonObject obj = toJsonObject(json);
        JsonElement msg = obj == null ? null : obj.get("msg");
        // A numeric msg comes back as its text.
        return msg == null || !msg.isJsonPrimitive() ? "" : msg.getAsString();
    }

    /**
     * 加密返回的 status (先解码)
     */
    public static int getAesJsonStatus(String response) {
        // Decoding first lets the status be read even from a body that was entirely encrypted.
        return getJsonStatus(getDecodeString(response));
    }

    /**
     * 加密返回的 msg (先解码)
     */
    public static String getAesJsonMsg(String response) {
        return getJsonMsg(getDecodeString(response));
    }

    /**
     * 解码服务器返回:
     * Json 中 json_data 为密文时，换成解密后的 Json；整段为密文时整段解密；无法解密的原样返回
     */
    public static String getDecodeString(String response) {
        if (StringUtil.isEmpty(response)) {
            return "";
        }
        JsonObject obj = toJsonObject(response);
        if (obj == null) {
            // A response that is not a JSON object is treated as ciphertext as a whole; if it does
            // not decrypt, the text is returned unchanged.
            String plain = decode(response);
            return plain == null ? response : plain;
        }
        JsonElement data = obj.get("json_data");
        // Only a string json_data is decrypted; a missing, numeric or nested value leaves the
        // response as it is.
        if (data == null || !data.isJsonPrimitive() || !data.getAsJsonPrimitive().isString()) {
            return response;
        }
        String plain = decode(data.getAsString());
        if (plain == null) {
            return response;
        }
        JsonElement decoded;
        try {
            // Decrypted text that parses as JSON is inserted as a real object or array, not a
            // quoted string: a json_data whose plain text is {"id":5} becomes
            // {"json_data":{"id":5}}.
            decoded = JsonParser.parseString(plain);
        } catch (JsonParseException e) {
            // Plain text that Gson cannot parse is kept as a JSON string.
            decoded = new JsonPrimitive(plain);
        }
        obj.add("json_data", decoded);
        // The rebuilt object is serialized again, so the original response's formatting is not
        // kept.
        return obj.toString();
    }

    private static String decode(String cipherText) {
        try {
            // Any failure, such as bad Base64, input that is too short or bad padding, becomes
            // null so the caller can fall back.
            return AES256Cipher.AES_Decode(cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject toJsonObject(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A JSON array or primitive also gives null, so only objects count.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String toStr(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            // The rint test keeps fractions: 1.0 becomes "1" and 1.5 stays "1.5"; infinities and
            // NaN fall through to String.valueOf.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        // Values that are not Doubles use String.valueOf, then checkVal maps null and "null" to
        // "".
        return StringUtil.checkVal(value == null ? null : String.valueOf(value));
    }
}
