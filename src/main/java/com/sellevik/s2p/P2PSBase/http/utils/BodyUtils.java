/*
 * Builds OkHttp request bodies that send the caller's parameters along with identity and device
 * fields. Each builder reads company, account, job, department and quarter values from the
 * caller's map and adds fixed platform and version literals. The request's own params go either
 * AES-encrypted into a single json_data field or, in formBody, as plain form fields. formAesBody
 * and formBody return a form body, while getAesMapParams returns one multipart-typed body per
 * field, keyed by field name. The map argument must not be null, because containsKey is called on
 * it directly.
 */
package com.sellevik.s2p.P2PSBase.http.utils;

import android.os.Build;

import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.P2PSBase.utils.AES256Cipher;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.SimulatorUtil;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.utils.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description: Body请求头
 */
public class BodyUtils {

    /**
     * The params are logged in plain form before encryption. If params is null or empty, or
     * encryption throws, json_data stays "" and is left out, so the body then carries only the
     * identity and device fields.
     */
    public static RequestBody formAesBody(HashMap<String, Object> params, Map<String, Object> map) {
        //不加密打印日志
        if (null != params) LogUtils.normal(JsonUtils.gsonString(params));

        FormBody.Builder fb = new FormBody.Builder();
        // account_id falls back to "1" when the map lacks the key, and keeps "1" if reading it
        // throws.
        String accountId ="1";
        if (map.containsKey("account_id")) {
            try {
                accountId = JsonUtils.getMapStr(map, "account_id");
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
        String json_data = "";
        try {
            // The null test comes first so that size() is never called on null.
            if (params != null && params.size() > 0) {
                String obj = JsonUtils.getJobjString(params);
                json_data = AES256Cipher.AES_Encode(obj);
            }
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
        }

        // Sent as "1" when SimulatorUtil reports a simulator and as "0" otherwise.
        String isEmulator = SimulatorUtil.isSimulator() ? "1" : "0";
        // A single readable string such as "品牌->B 型号->M  系统版本号->13", built from the Build brand,
        // model and release.
        String mobile_brand = "品牌->" + Build.BRAND + " 型号->" + Build.MODEL + "  系统版本号->" + Build.VERSION.RELEASE;
        // Unlike account_id, these identity fields get no default here; what a missing key yields
        // is up to JsonUtils.getMapStr.
        fb.add("company_id", JsonUtils.getMapStr(map, "company_id"));
        fb.add("company_code", JsonUtils.getMapStr(map, "company_code"));
        fb.add("account_id", accountId);
        fb.add("job_id", JsonUtils.getMapStr(map, "job_id"));
        fb.add("department_id", JsonUtils.getMapStr(map, "department_id"));
        fb.add("quarter_id", JsonUtils.getMapStr(map, "quarter_id"));
        // platform, version_number and version_code are fixed literals repeated in all three
        // builders, so a change must be made in each one.
        fb.add("platform", "1");
        fb.add("device_number", SystemUtil.getDeviceId(BaseApplication.getGlobalContext()));
        fb.add("version_number", "2023060700");
        fb.add("mobile_brand", mobile_brand);//设备品牌型号
        fb.add("is_emulator", isEmulator);//是否模拟器
        fb.add("version_code", "2.3.8");//版本名
        // json_data is added only when encryption produced non-empty text.
        if (StringUtil.isNotEmpty(json_data)) {
            fb.add("json_data", json_data);
        }
        return fb.build();
    }

    /**
     * 这步的费是不加密的情况
     */
    @Deprecated
    public static RequestBody formBody(HashMap<String, Object> params, Map<String, Object> map) {
        // The unencrypted params are written to the error log on every call.
        LogUtils.error("未加密参数：>>>>>>>>>>>" + JsonUtils.gsonString(params) + "<<<<<<<<<<<<<<");
        FormBody.Builder fb = new FormBody.Builder();
        String accountId = "1";
        if (map.containsKey("account_id")) {
            try {
                accountId = JsonUtils.getMapStr(map, "account_id");
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
        String isEmulator = SimulatorUtil.isSimulator() ? "1" : "0";
        String mobile_brand = "品牌->" + Build.BRAND + " 型号->" + Build.MODEL + "  系统版本号->" + Build.VERSION.RELEASE;
        fb.add("company_id", JsonUtils.getMapStr(map, "company_id"));
        fb.add("company_code", JsonUtils.getMapStr(map, "company_code"));
        fb.add("account_id", accountId);
        fb.add("job_id", JsonUtils.getMapStr(map, "job_id"));
        fb.add("department_id", JsonUtils.getMapStr(map, "department_id"));
        fb.add("quarter_id", JsonUtils.getMapStr(map, "quarter_id"));
        fb.add("platform", "1");
        fb.add("device_number", SystemUtil.getDeviceId(BaseApplication.getGlobalContext()));
        fb.add("version_number", "2023060700");
        fb.add("mobile_brand", mobile_brand);//设备品牌型号
        fb.add("is_emulator", isEmulator);//是否模拟器
        fb.add("version_code", "2.3.8");//版本名
        String value = "";
        // Each param becomes its own form field. The value is the param concatenated with "", so a
        // null value turns into "null" before checkVal, and fields follow HashMap iteration order
        // rather than insertion order.
        if (null != params && params.size() > 0) {
            for (String key : params.keySet()) {
                try {
                    value = StringUtil.checkVal(params.get(key) + "");
                } catch (Exception e) {
                    LogUtils.debug(e.getMessage());
                    value = "";
                }
                fb.add(key, value);
            }
        }
        return fb.build();
    }

    //  mapRequestBody用于okHttp post请求参数Map<String,RequestBody>
    public static Map<String, RequestBody> getAesMapParams(HashMap<String, Object> params, Map<String, Object> map) {
        // Carries the same fields as formAesBody except mobile_brand and is_emulator, with each
        // value wrapped as its own RequestBody. The map keys become the part names.
        Map<String, RequestBody> mapBody = new HashMap<>();
        FormBody.Builder fb = new FormBody.Builder();
        String accountId = "1";
        if (map.containsKey("account_id")) {
            try {
                accountId = JsonUtils.getMapStr(map, "account_id");
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
        // json_data follows the same rules as in formAesBody: it stays "" on null or empty params
        // or on a failed encryption.
        String json_data = "";
        try {
            if (params != null && params.size() > 0) {
                String obj = JsonUtils.getJobjString(params);
                json_data = AES256Cipher.AES_Encode(obj);
            }
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
        }

        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody company_id = RequestBody.create(mediaType, JsonUtils.getMapStr(map, "company_id"));
        RequestBody company_code = RequestBody.create(mediaType, JsonUtils.getMapStr(map, "company_code"));
        RequestBody account_id = RequestBody.create(mediaType, accountId);
        RequestBody job_id = RequestBody.create(mediaType, JsonUtils.getMapStr(map, "job_id"));
        RequestBody department_id = RequestBody.create(mediaType, JsonUtils.getMapStr(map, "department_id"));
        RequestBody quarter_id = RequestBody.create(mediaType, JsonUtils.getMapStr(map, "quarter_id"));
        RequestBody platform = RequestBody.create(mediaType, "1");
        RequestBody device_number = RequestBody.create(mediaType, SystemUtil.getDeviceId(BaseApplication.getGlobalContext()));
        RequestBody version_number = RequestBody.create(mediaType, "2023060700");
        RequestBody version_code = RequestBody.create(mediaType, "2.3.8");//版本名
        mapBody.put("company_id", company_id);
        mapBody.put("company_code", company_code);
        mapBody.put("account_id", account_id);
        mapBody.put("job_id", job_id);
        mapBody.put("department_id", department_id);
        mapBody.put("quarter_id", quarter_id);
        mapBody.put("platform", platform);
        mapBody.put("device_number", device_number);
        mapBody.put("version_number", version_number);
        mapBody.put("version_code", version_code);
        // The encrypted part is added only when it is non-empty, so callers must not assume the
        // "json_data" key is present.
        if (StringUtil.isNotEmpty(json_data)) {
            mapBody.put("json_data", RequestBody.create(mediaType, json_data));
        }
        return mapBody;
    }


    /**
     * 将文件列表转换成multipart/form-data格式的Part列表，文件名经URL编码
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files, String partN) {
        // files must not be null. The list is presized to the input, and every part shares the
        // name partN.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody bodyPart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            try {
                // The file name is URL-encoded, so "a b.jpg" is sent as "a+b.jpg". If the encoding
                // exception were thrown, that file would be skipped and the list would come out
                // shorter than files.
                MultipartBody.Part part = MultipartBody.Part.createFormData(partN, URLEncoder.encode(file.getName(), "UTF-8"), bodyPart);
                parts.add(part);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return parts;
    }

    /**
     * 将file转化为表单请求格式，封装为requestBody
     */
    public static RequestBody convertToRequestBodyMap(File file){
        // Wraps the file's content as a body typed multipart/form-data.
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

}
