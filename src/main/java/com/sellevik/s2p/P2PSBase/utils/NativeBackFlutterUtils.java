/*
 * Dispatches Flutter method-channel calls by call.method to native helpers and answers through
 * MethodChannel.Result. Most branches reply at once. filePicker and ImageCompress reply later,
 * from loader or compressor callbacks that hold on to the captured Result. A null Result is a
 * separate mode: the arguments are serialized with JsonUtils.gsonString and posted to CrashReport
 * as a caught exception. The compression callbacks use this mode to report failures by calling
 * callUtils themselves. Method names with no matching case fall to the default branch and do
 * nothing.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sellevik.s2p.P2PSBase.widget.loader.EssMimeTypeCollection;
import com.sellevik.s2p.P2PSBase.widget.loader.model.EssFile;
import com.sellevik.s2p.P2PSBase.widget.loader.utils.FileSizeUtil;
import com.sellevik.s2p.P2PSBase.widget.loader.utils.FileUtils;
import com.sellevik.s2p.R;
import com.netease.image.library.CompressImageManager;
import com.netease.image.library.bean.Photo;
import com.netease.image.library.listener.CompressImage;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明: 供底层调用flutter的工具
 */
public class NativeBackFlutterUtils {
    /**
     * result decides the mode. A non-null result dispatches on call.method. A null result skips
     * the switch and reports call.arguments, so a "bugly" call made with a null result never
     * reaches the bugly case below.
     */
    public static void callUtils(final Activity activity, MethodCall call, final MethodChannel.Result result) {
        if (result == null) {
            Map arguments = (Map) call.arguments;
            // The whole argument map becomes the Throwable's message. For example, the compression
            // callbacks produce a JSON object with exception_stackTrace and exception_str keys.
            CrashReport.postCatchedException(new Throwable(JsonUtils.gsonString(arguments)));
            return;
        }
        // Prefixing "" turns a null method name into the string "null", which matches no case
        // instead of throwing in the String switch.
        switch ("" + call.method) {
            case "scanLocalInstallAppList":
                result.success(ApkTool.scanLocalInstallAppList(activity.getPackageManager()));
                break;
            case "getRunningApp":
                result.success(ApkTool.getRunningApp(activity));
                break;
            case "preViewFile":
                String previewPath = JsonUtils.getMapStr((Map<String, Object>) call.arguments, "file_path");
                FileUitls.preViewFile(activity, new File(previewPath));
                break;
            case "filePicker":
                Map arguments = (Map) call.arguments;
                // Each requested type starts its own asynchronous load. Results are collected per
                // type in allFileType, which all the callbacks share.
                final ArrayList<String> fileType = JsonUtils.getArrayStr(arguments, "fileType");
                final Map<String, String> allFileType = new LinkedHashMap<>();
                for (final String type : fileType) {
                    EssMimeTypeCollection collection = new EssMimeTypeCollection();
                    collection.onCreate(activity, new EssMimeTypeCollection.EssMimeTypeCallbacks() {
                        @Override
                        public void onFileLoad(List<EssFile> filePath) {
                            if (filePath != null && filePath.size() > 0) {
//                                返回到flutter中去的集合
                                for (int i = 0; i < filePath.size(); i++) {
                                    EssFile essFile = filePath.get(i);
                                    // Each file's description is built from the R.string.file_desc
                                    // format with its date and readable size. Its extension is
                                    // then overwritten with the requested type key.
                                    essFile.setDesc(String.format(activity.getString(R.string.file_desc), FileUtils.getDateTime(essFile.getAbsolutePath()), FileSizeUtil.getAutoFileOrFilesSize(essFile.getFile())));
                                    essFile.setExtension(type);
                                }
                                /* 返回给flutter的数据结构是Map<String,String>，
                                 * 所以将list转换成json*/
                                allFileType.put(type, JsonUtils.gsonString(filePath));
                            } else {
                                // An empty or null result still gets an entry, the JSON of the
                                // list or "null", so that type counts toward completion.
                                allFileType.put(type, JsonUtils.gsonString(filePath));
                            }
                            // The reply fires when the number of answered types equals the number
                            // requested. For example, with two types the first callback leaves 2
                            // against 1, and the second makes them equal and sends the whole map.
                            if (fileType.size() == allFileType.size()) {
                                result.success(allFileType);
                            }
                        }

                        @Override
                        public void onFileReset() {

                        }
                    });
                    collection.load(type, 0, 3);
                }
                break;
            case "openAddressBook":
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Nothing is sent on this call's Result. The picked contact comes back through the
                // activity's onActivityResult with request code 0.
                activity.startActivityForResult(intent, 0);
                break;
            case "ImageCompress":
                final Map compressArgs = (Map) call.arguments;
                ArrayList<Photo> list = new ArrayList<>();
                final String imagePath = JsonUtils.getMapStr2(compressArgs, "file_path");
                list.add(new Photo(imagePath));
                // The single path is wrapped as one Photo. Pixel and quality compression are both
                // enabled and the raw image is kept. The maximum size 1572864 is 1.5 × 1024 ×
                // 1024.
                CompressImageManager.builder(activity).setUnCompressMinPixel(1000) // 压缩最小像素大小
                        .setUnCompressNormalPixel(1440) // 最大像素大小（裁剪）
                        .setMaxPixel(1440).setMaxSize(1572864) // 　压缩最大尺寸
                        .enablePixelCompress(true) // 是否启用像素压缩
                        .enableQualityCompress(true) // 是否启用质量压缩
                        .enableReserveRaw(true) // 缓存原图
                        .setShowCompressDialog(true).loadPhtos(list).setCompressListener(new CompressImage.CompressListener() {
                    @Override
                    public void onCompressSuccess(ArrayList<Photo> images) {
                        Map<String, Object> map = new LinkedHashMap<>();
                        // An empty success list is handled like a failure: the original path is
                        // returned as compressPath with compressed false, so Flutter still gets a
                        // usable path.
                        if (images.size() > 0) {
                            com.coorchice.library.utils.LogUtils.e("netease >>> 压缩成功" + images.get(0).getCompressPath());
                            map.put("compressPath", images.get(0).getCompressPath());
                            map.put("compressed", images.get(0).isCompressed());
                            map.put("originalPath", images.get(0).getOriginalPath());
                        } else {
                            map.put("compressPath", imagePath);
                            map.put("compressed", false);
                            map.put("originalPath", imagePath);

                            Map<String, Object> buglyArgs = new LinkedHashMap<>();
                            buglyArgs.put("exception_stackTrace", JsonUtils.gsonString(map));
                            buglyArgs.put("exception_str", "图片压缩失败");
                            // Passing null as the result sends this through the reporting branch
                            // at the top of callUtils, not through the bugly case.
                            callUtils(activity, new MethodCall("bugly", buglyArgs), null);
                        }
                        result.success(map);
                    }

                    @Override
                    public void onCompressFailed(ArrayList<Photo> images, String error) {
                        com.coorchice.library.utils.LogUtils.e("netease >>> " + error);
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("compressPath", imagePath);
                        map.put("compressed", false);
                        map.put("originalPath", imagePath);

                        Map<String, Object> buglyArgs = new LinkedHashMap<>();
                        buglyArgs.put("exception_stackTrace", JsonUtils.gsonString(map));
                        buglyArgs.put("exception_str", "flutter图片压缩失败");
                        callUtils(activity, new MethodCall("bugly", buglyArgs), null);
                        // Failure also calls success rather than error, carrying the original
                        // path, so the Dart side receives the same map shape either way.
                        result.success(map);
                    }
                }).compress();
                break;
            case "getInstallSource":
                String install_source = SystemUtils.checkInstaller(activity);
                String is_signature_true = StringUtil.checkCertificate(activity);
                Map<String, Object> map0 = new LinkedHashMap<>();
                map0.put("install_source", install_source);
                // 软工签名标识 fc6b540d89cd1cf05a1c626e5bff5995
                String MD5_STR = "fc6b540d89cd1cf05a1c626e5bff5995";
                // The flag is "1" only when checkCertificate's result equals this fixed string,
                // and "0" otherwise, including when the result is null.
                map0.put("is_signature_true", MD5_STR.equals(is_signature_true) ? "1" : "0");
                result.success(map0);
                break;
            case "bugly":
                Map argMap = (Map) call.arguments;
                String account_id = JsonUtils.getMapStr2(argMap, "account_id");
                String exception_id = JsonUtils.getMapStr2(argMap, "exception_id");
                String quarter_id = JsonUtils.getMapStr2(argMap, "quarter_id");
                String date_time = JsonUtils.getMapStr2(argMap, "date_time");
                String userName = JsonUtils.getMapStr2(argMap, "userName");
                String company_code = JsonUtils.getMapStr2(argMap, "company_code");
                String company_id = JsonUtils.getMapStr2(argMap, "company_id");
                String exception_stackTrace = JsonUtils.getMapStr2(argMap, "exception_stackTrace");
                String exception_str = JsonUtils.getMapStr2(argMap, "exception_str");
                String realName = JsonUtils.getMapStr2(argMap, "realName");
                // Each field is attached as user data before posting, so the report carries these
                // values. exception_str becomes the Throwable's message.
                CrashReport.putUserData(activity, "exception_id", exception_id);
                CrashReport.putUserData(activity, "quarter_id", quarter_id);
                CrashReport.putUserData(activity, "account_id", account_id);
                CrashReport.putUserData(activity, "date_time", date_time);
                CrashReport.putUserData(activity, "company_id", company_id);
                CrashReport.putUserData(activity, "company_code", company_code);
                CrashReport.putUserData(activity, "userName", userName);
                CrashReport.putUserData(activity, "realName", realName);
                CrashReport.putUserData(activity, "exception_stackTrace", exception_stackTrace);
                CrashReport.postCatchedException(new Throwable(exception_str));
                break;

            default:
                break;
        }
    }
}
