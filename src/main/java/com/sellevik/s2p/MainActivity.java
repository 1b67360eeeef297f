/*
 * Hosts the Flutter UI and exposes native device features to Dart over several method channels,
 * which are registered two seconds after creation. Calls on the "p2ps_android_ios" channel store
 * their reply object in the shared result field. Screenshot, camera, permission and share work
 * that finishes later therefore replies through whichever call set that field most recently.
 * Android sub-activity results come back through onActivityResult, keyed by request code, while
 * the socket, the fingerprint reader and the screenshot listener push events to Dart by invoking
 * methods on androidChannel. Incoming VIEW or SEND intents record a file path in the application
 * object, which Dart reads over the tools channel.
 */
package com.sellevik.s2p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.internal.LinkedTreeMap;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.P2PSBase.core.MyPlugin;
import com.sellevik.s2p.P2PSBase.utils.FileUtil;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.MapUtil;
import com.sellevik.s2p.P2PSBase.utils.NativeBackFlutterUtils;
import com.sellevik.s2p.P2PSBase.utils.PathUtils;
import com.sellevik.s2p.P2PSBase.utils.ScreenShotListenManager;
import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.utils.SystemUtil;
import com.sellevik.s2p.P2PSBase.utils.ToastUtils;
import com.sellevik.s2p.P2PSBase.utils.UriTopath;
import com.sellevik.s2p.P2PSBase.utils.Util;
import com.sellevik.s2p.P2PSCrm.visit.sign.Location;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.interfaces.OnQueryAllAlbumListener;
import com.luck.picture.lib.loader.LocalMediaLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.SendReqCallback;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FlutterActivity {

    /**
     * Request code for the MediaProjection capture-permission intent started by takeScreenShot
     * below Android 8.0; onActivityResult matches it to run the capture.
     */
    public static final int EVENT_SCREENSHOT = 22;//截屏
    /**
     * Socket.IO connection created by initSocket. Each new initSocket first disconnects the
     * previous one, and disconnect and onDestroy close it.
     */
    Socket mSocket;
    /**
     * True only between onResume and onPause. The socket's disconnect listener reconnects only
     * while this is true, so a drop that happens in the background stays dropped.
     */
    boolean isResume = false;

    /**
     * Static holder set in takeScreenShot just before the capture intent is launched.
     * onActivityResult reads it to turn the granted result into a MediaProjection, so the capture
     * path depends on that ordering.
     */
    private static MediaProjectionManager mediaProjectionManager;

    /**
     * Created only by initFingerprint. openFingerprintVerify, verifyFingerprint and cancelIdentify
     * all dereference it, so Dart must call "initFingerprint" first.
     */
    protected FingerprintIdentify mFingerprintIdentify;//指纹识别
    /**
     * Reply handle of the latest androidChannel call, overwritten on every call. Delayed answers
     * such as screenshot bytes, the camera photo path, permission status and a mini program share
     * success all reply through it, so they reach whichever call arrived last.
     */
    MethodChannel.Result result;
    /**
     * Assigned on the delayed timer thread, so it is null during roughly the first two seconds.
     * Pushes from listeners are guarded against that null.
     */
    MethodChannel androidChannel;
    /**
     * File the camera is told to write to. On Android Q it is replaced after capture by the path
     * resolved from imageUri.
     */
    File mOutFile;
    /**
     * Output URI handed to the camera: a MediaStore URI on Android Q, a FileProvider content URI
     * on Android 7.0 and later, and a plain file URI below that.
     */
    Uri imageUri ;

    /**
     * Frame taken from the ImageReader during a MediaProjection capture. The capture task's
     * finally block closes it.
     */
    private Image image;
    /**
     * Projection granted for a single capture. It is stopped in the capture task's finally block,
     * so each screenshot needs a fresh grant.
     */
    private MediaProjection mediaProjection;

    /**
     * Client returned by the most recent "startLocation" call. "stopLocation" and onDestroy stop
     * it, and the location callback uses it to start indoor mode.
     */
    LocationClient locationClient;

    /**
     * Request code for the camera capture intent from jumpCamera, handled in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 909;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called first so the Flutter engine is created and configured (configureFlutterEngine
        // runs inside it) before anything below touches getFlutterEngine.
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // A failure to lock the orientation is logged and swallowed so that creation still
        // completes.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

        /**
         * 延时注册通道
         */
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once on the Timer's own thread two seconds after onCreate. Until then none
                // of these channels has a handler in this class. The tools channel hands Dart the
                // shared-file path stored by receiveActionSend.
                MethodChannel toolsChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "yzp.cn/tools");
                toolsChannel.setMethodCallHandler(
                        (call, result) -> {
                            // Unknown method names fall out of the switch without any reply; only
                            // a null method name gets notImplemented.
                            if (call.method != null) {
                                switch (call.method + "") {
                                    case "getLastShareFilePath":
                                        // Returns whatever receiveActionSend last stored, or the
                                        // application's initial value if no file has been shared
                                        // yet.
                                        result.success(BaseApplication.getInstance().file_upload_path);
                                        break;
                                    case "clearLastShareFilePath":
                                        // Reset to the empty string so a later
                                        // "getLastShareFilePath" returns empty until a new file is
                                        // shared in.
                                        BaseApplication.getInstance().file_upload_path = "";
                                        result.success("");
                                        break;


                                }
                            } else {
                                result.notImplemented();
                            }

                        });

                // Every non-null method name on this channel is treated the same way: jumpActivity
                // stores the "url" argument, and the reply is the literal string "null".
                MethodChannel jumpActivityChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.sellevik.s2p.jumpActivity");
                jumpActivityChannel.setMethodCallHandler(
                        (call, result) -> {
                            if (call.method != null) {
                                // Arguments are cast without a check, so a non-map argument throws
                                // ClassCastException inside the handler.
                                Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                jumpActivity(call.method, maps);
                                result.success("null");
                            } else {
                                result.notImplemented();
                            }

                        });

                /**
                 * 百度地图定位
                 */
                MethodChannel mapChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.sellevik.s2p.android.Location");
                // The branches below are separate if statements rather than a switch. An unmatched
                // method gets no reply, and "stopLocation" never replies.
                mapChannel.setMethodCallHandler(
                        (call, result) -> {
                            if (call.method != null) {
                                //开始定位
                                if (call.method.equals("startLocation")) {
                                    // The GPS switch is checked before the location permission.
                                    // Each failure replies success with a single "error" key, so
                                    // Dart reads the same map type whether location succeeded or
                                    // failed.
                                    Location location = new Location();
                                    //判断gps的开关
                                    if (!location.isLocationServiceEnabled(MainActivity.this)) {
                                        Map<String, Object> data = new LinkedHashMap<>();
                                        data.put("error", "定位失败：请开启手机GPS定位开关");
                                        result.success(data);
                                        return;
                                    }

                                    //判断是否有手机gps权限
                                    if (!location.isLocationEnabled(MainActivity.this)) {
                                        Map<String, Object> data = new LinkedHashMap<>();
                                        data.put("error", "定位失败：需要您授予销讯通位置权限");
                                        result.success(data);
                                        return;
                                    }


                                    // The returned client is stored before any callback can fire,
                                    // because the callback calls startIndoorMode on this field.
                                    locationClient = location.initLocationOption(10, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position, Object object) {
                                            // Position 1 marks an object that is already a result
                                            // map (the else branch casts it). Any other position
                                            // with a non-null object carries a BDLocation.
                                            if (object != null && position != 1) {
                                                BDLocation bdLocation = (BDLocation) object;
                                                // A non-null floor marks an indoor fix. The three
                                                // getters' results are discarded, and indoor mode is
                                                // then started on the stored client.
                                                if (bdLocation.getFloor() != null) {
                                                    bdLocation.getBuildingID();// 百度内部建筑物（楼宇）ID（非POIID）
                                                    bdLocation.getBuildingName();// 建筑物名称
                                                    bdLocation.getFloor();// 百度内部楼层唯一ID
                                                    //启动室内定位
                                                    locationClient.startIndoorMode();
                                                }

                                                Map<String, Object> maps = new LinkedHashMap<>();
                                                // 地址描述
                                                String address = bdLocation.getAddress().address;
                                                if (StringUtil.isEmpty(address)) {
                                                    address = bdLocation.getAddrStr();
                                                }
                                                // 国-省-市-区-
                                                String province = bdLocation.getAddress().province;
                                                if (StringUtil.isEmpty(province)) {
                                                    province = bdLocation.getProvince();
                                                }
                                                String city = bdLocation.getAddress().city;
                                                if (StringUtil.isEmpty(city)) {
                                                    city = bdLocation.getCity();
                                                }
                                                String district = bdLocation.getAddress().district;
                                                if (StringUtil.isEmpty(district)) {
                                                    district = bdLocation.getDistrict();
                                                }
                                                // 乡镇
                                                String town = bdLocation.getAddress().town;
                                                if (StringUtil.isEmpty(town)) {
                                                    town = bdLocation.getTown();
                                                }
                                                // 路名-门号
                                                String street = bdLocation.getAddress().street;
                                                if (StringUtil.isEmpty(street)) {
                                                    street = bdLocation.getStreet();
                                                }
                                                String streetNumber = bdLocation.getAddress().streetNumber;
                                                if (StringUtil.isEmpty(streetNumber)) {
                                                    streetNumber = bdLocation.getStreetNumber();
                                                }
                                                String countryCode = bdLocation.getAddress().countryCode;
                                                if (StringUtil.isEmpty(countryCode)) {
                                                    countryCode = bdLocation.getCountryCode();
                                                }

                                                //定位到的位置信息
                                                maps.put("province", province);
                                                maps.put("city", city);
                                                maps.put("district", district);
                                                maps.put("street", street);
                                                maps.put("streetNumber", streetNumber);
                                                maps.put("countryCode", countryCode);
                                                maps.put("address", address);
                                                maps.put("town", town);
                                                maps.put("latitude", bdLocation.getLatitude());
                                                maps.put("longitude", bdLocation.getLongitude());
                                                maps.put("adcode", bdLocation.getAdCode());
                                                maps.put("citycode", bdLocation.getCityCode());
                                                maps.put("country", bdLocation.getCountry());
                                                // "poiList" is filled with the same address string,
                                                // not a list.
                                                maps.put("poiList", address);


                                                //这里是定位到位置的作弊概率评估
                                                int mockGnssProbability = bdLocation.getMockGnssProbability();
                                                maps.put("getMockGnssProbability", mockGnssProbability);

                                                //获取真实定位,目前SDK中获取到 GNSS定位有作弊、可以 通过GetMockGnssProbability() 进行概率检测，给出 GPS 的检测概率，当检测到 GNSS的概率高于设定的阈值时，可以走真实GPS定位的过程。
                                                BDLocation bdReallLocation = bdLocation.getReallLocation();
                                                // When a mock strategy is active and the SDK also
                                                // supplies a real location, its coordinates replace
                                                // the reported ones, but only if both are positive.
                                                // Real 30.5 and 114.3 replace the reported values,
                                                // while a real latitude of 0 keeps the reported
                                                // pair.
                                                if (bdLocation.getMockGnssStrategy() > 0 && bdReallLocation != null) {
                                                    bdLocation.getDisToRealLocation();
                                                    int locType = bdReallLocation.getLocType();
                                                    String time = bdReallLocation.getTime(); //真实位置返回的时间
                                                    double reallLatitude = bdReallLocation.getLatitude();
                                                    double reallLongitude = bdReallLocation.getLongitude();
                                                    String coorType = bdReallLocation.getCoorType();
                                                    if (reallLatitude > 0 && reallLongitude > 0) {
                                                        //经纬度是真实值
                                                        maps.put("latitude", reallLatitude);
                                                        maps.put("longitude", reallLongitude);
                                                    }
                                                }
                                                //定位概率返回出去
                                                maps.put("bdLocation", JsonUtils.gsonString(MapUtil.bdLocationForMap(bdLocation, mockGnssProbability, false)));

                                                // Replies on this call's own result parameter, not
                                                // on the shared result field.
                                                result.success(maps);

                                            } else {
                                                // A null object at any position other than 1 yields
                                                // an empty map; position 1 forwards the callback's
                                                // own map.
                                                Map<String, Object> maps = new LinkedHashMap<>();
                                                if (position == 1) {
                                                    maps = (Map<String, Object>) object;
                                                }
                                                result.success(maps);

                                            }
                                        }
                                    }, MainActivity.this);
                                }

                                //注销定位,并结束室内定位
                                if (call.method.equals("stopLocation")) {
                                    // Stops the client only if one was started; nothing is replied
                                    // to Dart.
                                    if (locationClient != null) {
                                        locationClient.stop();
                                        //关闭室内定位
                                        locationClient.stopIndoorMode();
                                    }
                                }

                                //SDK定位
                                if (call.method.equals("startSDKLocation")) {
                                    // Replies only when the callback delivers a Map. Any other
                                    // object leaves the Dart call without an answer.
                                    Location location = new Location();
                                    location.initLocation(MainActivity.this, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position, Object object) {
                                            if (object != null && object instanceof Map) {
                                                Map<String, Object> maps = (Map<String, Object>) object;
                                                result.success(maps);
                                            }
                                        }
                                    });
                                }

                                //获取GPS信号强度
                                if (call.method.equals("getGpsSignalStrength")) {
                                    // The callback object is cast straight to a map and replied,
                                    // so whatever Location passes must be a Map or null.
                                    Location location = new Location();
                                    location.getGpsSignalStrength(MainActivity.this, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position, Object object) {
                                            Map<String, Object> maps = (Map<String, Object>) object;
                                            result.success(maps);
                                        }
                                    });
                                }

                            } else {
                                result.notImplemented();
                            }

                        });

                // Created before shotPicture and before its handler is set, so the screenshot
                // listener and later pushes have a channel to invoke on.
                androidChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "p2ps_android_ios");

                // Registers the system screenshot listener; it forwards the saved image path to
                // Dart as "takeScreenShot".
                shotPicture();

                androidChannel.setMethodCallHandler(
                        (call, callResult) -> {
                            try {
                                // Stored before dispatch so that asynchronous branches
                                // (screenshot, camera, permissions, mini program share) can reply
                                // later through the field.
                                result = callResult;
                                if (call.method != null) {
                                    // Brings the launcher to the front. This branch sends no
                                    // reply, and neither do initFingerprint, cancelIdentify,
                                    // verifyFingerprint, initSocket, socket_disconnect,
                                    // openAppSettings, initSdk and image or webpage shares.
                                    if ("backHome".equals(call.method)) {
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        startActivity(intent);
                                    } else if ("initFingerprint".equals(call.method)) {//初始化
                                        initFingerprint();
                                    } else if ("openFingerprintVerify".equals(call.method)) {//打开指纹验证
                                        // Replies with an empty string when fingerprint
                                        // identification is usable, or with the first failing
                                        // check's message otherwise.
                                        String msg = openFingerprintVerify();
                                        callResult.success(msg);
                                    } else if ("cancelIdentify".equals(call.method)) {//停止验证
                                        cancelIdentify();
                                    } else if ("verifyFingerprint".equals(call.method)) {//指纹验证
                                        verifyFingerprint();
                                    } else if ("takeScreenShot".equals(call.method)) {//截屏
                                        // The PNG bytes are replied later from screenSaveQuestion,
                                        // either from the PixelCopy callback or from
                                        // onActivityResult.
                                        takeScreenShot(MainActivity.this);
                                    } else if ("initSocket".equals(call.method)) {//初始化socket连接
                                        // Reads "uid" and "url" from the argument map and opens a
                                        // new socket, replacing any connected one.
                                        Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                        String uid = JsonUtils.getMapStr(maps, "uid");
                                        String socketUrl = JsonUtils.getMapStr(maps, "url");
                                        initSocket(uid, socketUrl);
                                    } else if ("socket_disconnect".equals(call.method)) {
                                        disconnect();
                                    } else if ("checkPermissions".equals(call.method)) {  //申请多个权限
                                        // "permission" is one comma-separated string of Android
                                        // permission names, split in checkPermissions.
                                        Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                        String type = JsonUtils.getMapStr(maps, "permission");
                                        checkPermissions(type);
                                    } else if ("hasPermissions".equals(call.method)) {  //检测多个权限
                                        Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                        String type = JsonUtils.getMapStr(maps, "permission");
                                        // Replies synchronously through the shared result with an
                                        // "isGranted" flag.
                                        hasPermissions(type);
                                    } else if ("openAppSettings".equals(call.method)) {  //打开应用权限设置界面
                                        openAppSettings();
                                    } else if ("camera".equals(call.method)) {
                                        Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                        jumpCamera(maps);
                                    } else if ("getFilePath".equals(call.method)) {  //获取file工作目录地址
                                        // The reply is the app's working directory path as
                                        // returned by PathUtils.
                                        callResult.success(PathUtils.getFilePath());
                                    } else if ("getJpushId".equals(call.method)) {   //获取极光推送ID
                                        // The reply is the JPush registration ID, which can be
                                        // empty until registration has completed.
                                        callResult.success(JPushInterface.getRegistrationID(MainActivity.this));
                                    } else if ("initSdk".equals(call.method)) {   //极光推送&Bugly监控
                                        initSdk();
                                    } else if ("PictureSelector".equals(call.method)) {   //获取相册图片- 手机相册选择
                                        // 获取选择配置对象
                                        SelectorConfig config = new SelectorConfig();
                                        // Single-selection config is passed only so the loader can
                                        // be built; it queries every album without showing a
                                        // picker.
                                        config.selectionMode = SelectModeConfig.SINGLE;

                                        LocalMediaLoader loader = new LocalMediaLoader(getActivity(), config);
                                        loader.loadAllAlbum(new OnQueryAllAlbumListener<LocalMediaFolder>() {
                                            @Override
                                            public void onComplete(List<LocalMediaFolder> folders) {
                                                // A null folder list produces no reply at all.
                                                if (folders != null) {
                                                    List<Map<String, Object>> folderList = new ArrayList<>();
                                                    for (int i = 0; i < folders.size(); i++) {
                                                        LocalMediaFolder folder = folders.get(i);

                                                        Map<String, Object> map = new LinkedHashMap<>();
                                                        map.put("folderName", folder.getFolderName());
                                                        // Each folder becomes a map holding its name, its
                                                        // total count and a "photoList" of per-photo maps.
                                                        map.put("folderTotalNum", folder.getFolderTotalNum());
                                                        List<Map<String, Object>> photoList = new ArrayList<>();

                                                        // Copies path, real path, size, MIME type, bucket
                                                        // id, dimensions and file name for each media item
                                                        // in the folder.
                                                        for (int j = 0; j < folder.getData().size(); j++) {
                                                            Map<String, Object> photoMap = new LinkedHashMap<>();
                                                            LocalMedia localMedia = folder.getData().get(j);
                                                            photoMap.put("path", localMedia.getPath());
                                                            photoMap.put("realPath", localMedia.getRealPath());
                                                            photoMap.put("size", localMedia.getSize());
                                                            photoMap.put("mimeType", localMedia.getMimeType());
                                                            photoMap.put("bucketId", localMedia.getBucketId());
                                                            photoMap.put("width", localMedia.getWidth());
                                                            photoMap.put("height", localMedia.getHeight());
                                                            photoMap.put("fileName", localMedia.getFileName());
                                                            photoList.add(photoMap);
                                                        }

                                                        map.put("photoList", photoList);
                                                        folderList.add(map);
                                                    }

                                                    // The final reply has the form {"list": [folder
                                                    // maps]}.
                                                    Map<String, Object> map = new LinkedHashMap<>();
                                                    map.put("list", folderList);

                                                    callResult.success(map);
                                                }
                                            }
                                        });
                                    } else if ("isWeixinAvilible".equals(call.method)) {   //检测微信组件是否安装
                                        Map<String, Object> data = new LinkedHashMap<>();
                                        // The boolean is wrapped in a map under the same key that
                                        // Dart reads.
                                        data.put("isWeixinAvilible", SystemUtil.isWeixinAvilible(MainActivity.this));
                                        callResult.success(data);
                                    } else if ("wxShare".equals(call.method)) {   //微信组件分享
                                        Map<String, Object> maps = (Map<String, Object>) call.arguments;
                                        wxShare(maps);
                                    } else {
                                        // Method names not matched above are handed to
                                        // NativeBackFlutterUtils together with this call's reply
                                        // handle.
                                        NativeBackFlutterUtils.callUtils(MainActivity.this, call, callResult);      //其余方法交给工具类处理
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in a branch is logged and swallowed, so the Dart
                                // call gets no reply.
                                LogUtils.debug("androidChannel ==> " + e.getMessage());
                            }

                        });
            }
        }, 2000);//延时两秒


    }

    /**
     * 微信组件分享
     *
     * @param maps
     */
    private void wxShare(Map<String, Object> maps) {
        // Dispatches on the "type" argument; a type other than image, miniProgram or webpage does
        // nothing.
        switch (JsonUtils.getMapStr(maps, "type")) {
            case "image":
                wxShareImage(maps);
                break;
            case "miniProgram":     //小程序分享
                miniProgram(maps);
                break;
            case "webpage":
                wxShareWebpage(maps);
                break;

        }

    }

    /**
     * 微信图片分享
     *
     * @param maps
     */
    private void wxShareImage(Map<String, Object> maps) {
        // The "text" value chooses the target: the chat label sends to a chat session, and any
        // other value posts to the timeline.
        String text = JsonUtils.getMapStr(maps, "text");
        // The raw image bytes arrive from Dart as a byte array under "source" and are recompressed
        // before they are wrapped for the share.
        byte[] source = (byte[]) maps.get("source");

        byte[] thumb = Util.compressImageToMaxFileSizeKb(source, 1024);    //图片原数据压质量小于1m

        WXImageObject imageObject = new WXImageObject(thumb);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.description = JsonUtils.getMapStr(maps, "share_description");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" followed by the current milliseconds, so it differs from one
        // share to the next.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = "微信".equals(text) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.api.sendReq(req);

        //处理结果
        BaseApplication.api.handleIntent(this.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * 微信小程序分享, 目前只有微信
     *
     * @param maps
     */
    private void miniProgram(Map<String, Object> maps) {

        // Only the chat-session label is handled; any other "text" returns without sharing and
        // without a reply.
        String text = JsonUtils.getMapStr(maps, "text");
        if ("微信".equals(text)) {           //微信小程序分享

            String companyId = JsonUtils.getMapStr(maps, "company_id");
            String accountId = JsonUtils.getMapStr(maps, "account_id");
            String studyMaterialId = JsonUtils.getMapStr(maps, "study_material_id");

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //正式版:0，测试版:1，体验版:2
            miniProgramObj.webpageUrl = JsonUtils.getMapStr(maps, "share_url");              // 兼容低版本的网页链接
            // Built by plain concatenation with no encoding. For example, wx_applets_id "7",
            // account_id "3", company_id "1" and study_material_id "9" give
            // pages/welcome/welcome?scene=7&account_id=3&company_id=1&study_material_id=9.
            miniProgramObj.path = "pages/welcome/welcome?scene=" + JsonUtils.getMapStr(maps, "wx_applets_id") + "&account_id=" + accountId + "&company_id=" + companyId + "&study_material_id=" + studyMaterialId;

            miniProgramObj.userName = "gh_000000000000"; // 小程序原始id

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = JsonUtils.getMapStr(maps, "share_title");              //小程序消息title
            msg.description = JsonUtils.getMapStr(maps, "share_description");   //小程序消息desc

            String shareThumb = JsonUtils.getMapStr(maps, "share_thumb");//Json数据里面的分享字段
            // The cover comes from a bundled resource chosen by name in getShareThumb, not from
            // the URL Dart sends.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), getShareThumb(shareThumb));
            msg.thumbData = Util.bmpToByteArray(bm, true);  // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话


            // Success replies {"result": "分享成功"} through the shared result field. Failure only
            // shows a toast, so the Dart call gets no reply in that case.
            BaseApplication.api.sendReq(req, new SendReqCallback() {
                @Override
                public void onSendFinish(boolean isSuccess) {
                    if (isSuccess) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("result", "分享成功");

                        result.success(maps);
                    } else {
                        ToastUtils.normal("分享失败");
                    }
                }
            });
        }
    }

    /**
     * 链接的分享
     *
     * @param maps
     */
    private void wxShareWebpage(Map<String, Object> maps) {
        // Webpage share: the title is used both as the title and as the description, and this path
        // never replies to Dart.
        String text = JsonUtils.getMapStr(maps, "text");
        String share_url = JsonUtils.getMapStr(maps, "share_url");
        String share_title = JsonUtils.getMapStr(maps, "share_title");
        String share_thumb = JsonUtils.getMapStr(maps, "share_thumb");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_title;
        msg.description = share_title;
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), getShareThumb(share_thumb));
        msg.thumbData = Util.bmpToByteArray(bm, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = "微信".equals(text) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.api.sendReq(req);
    }

    private String buildTransaction(String type) {
        // A null type yields the milliseconds alone; otherwise the type is prefixed, e.g.
        // "webpage" plus the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private int getShareThumb(String fileName) {
        // Substring tests run in this order and the first hit wins, e.g. "files/excel.png" picks
        // the Excel icon. A name matching none of them falls back to the app logo.
        if (fileName.contains("img_questionnaire.png")) { //问卷调查
            return R.mipmap.img_questionnaire;
        } else if (fileName.contains("img_article_information.png")) {//文章资讯
            return R.mipmap.img_article_information;
        } else if (fileName.contains("excel.png")) {
            return R.mipmap.icon_enclosure_excel;
        } else if (fileName.contains("pdf.png")) {
            return R.mipmap.icon_enclosure_pdf;
        } else if (fileName.contains("ppt.png")) {
            return R.mipmap.icon_enclosure_ppt;
        } else if (fileName.contains("word.png")) {
            return R.mipmap.icon_enclosure_word;
        } else if (fileName.contains("txt.png")) {
            return R.mipmap.icon_enclosure_txt;
        } else if (fileName.contains("video.png")) {
            return R.mipmap.icon_enclosure_video;
        } else if (fileName.contains("picture.png")) {
            return R.mipmap.icon_enclosure_picture;
        } else if (fileName.contains("unknow.png")) {
            return R.mipmap.icon_enclosure_unknow;
        } else {//默认
            return R.mipmap.app_logo;
        }
    }

    /**
     * 截屏
     *
     * @param activity
     */
    private void takeScreenShot(Activity activity) {
        try {
            // From Android 8.0 the window is copied with PixelCopy into a bitmap the size of the
            // decor view. The listener runs on a Handler bound to the calling thread's looper.
            View decorView = activity.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(),
                        decorView.getHeight(), Bitmap.Config.ARGB_8888);
                PixelCopy.request(activity.getWindow(), bitmap,
                        new PixelCopy.OnPixelCopyFinishedListener() {
                            @Override
                            public void onPixelCopyFinished(int copyResult) {
                                if (copyResult == PixelCopy.SUCCESS) {
                                    // On success the bitmap is PNG-encoded and replied through the
                                    // shared result field.
                                    screenSaveQuestion(bitmap);
                                } else {
                                    // On copy failure only a toast is shown, so the Dart call is
                                    // left without a reply.
                                    ToastUtils.normal("系统截屏失败，请手动截取当前屏幕至\"我的\"-\"问题反馈\"，提交反馈");
                                }
                            }
                        }, new Handler());
            } else {
                //低于Android 8.0 使用MediaProjection截屏
                mediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
                // Below Android 8.0, user consent is requested; the capture itself continues in
                // onActivityResult under EVENT_SCREENSHOT.
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                startActivityForResult(intent, EVENT_SCREENSHOT);
            }
        } catch (Exception e) {
            // Any exception while starting the capture produces the same toast and likewise no
            // reply.
            ToastUtils.normal("系统截屏失败，请手动截取当前屏幕至\"我的\"-\"问题反馈\"，提交反馈");
            e.printStackTrace();
        }
    }

    /**
     * 监听手机自带识屏工具的截屏功能
     */
    private void shotPicture() {
        // 在主线程中注册截屏监听
        runOnUiThread(new Runnable() {
            // Registration runs on the UI thread because shotPicture is called from the timer
            // thread. The manager instance is not kept, so the listener stays active for as long
            // as the manager keeps itself running.
            @Override
            public void run() {
                // 初始化截屏监听管理类
                ScreenShotListenManager manager = ScreenShotListenManager.newInstance(MainActivity.this);
                // 设置监听回调
                manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(Bitmap bitmap, String imagePath) {
                        if (androidChannel != null) {
                            // Pushes the saved screenshot's file path to Dart as a method call
                            // rather than as a reply.
                            androidChannel.invokeMethod("takeScreenShot", imagePath);
                        }
                    }
                });
                // 启动监听
                manager.startListen();
            }
        });
    }

    /**
     * 初始化极光推送和Bugly
     */
    private void initSdk() {
        // Turns on JPush debug logging, then initializes push, then crash reporting; Dart triggers
        // it once with "initSdk".
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initBugly();
    }

    private void initBugly() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // The strategy tags crash reports with a fixed channel name, a fixed version string and
        // this app's package name before Bugly is started.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel("crm_android");
        strategy.setAppVersion("2.3.8");
        strategy.setAppPackageName(packageName);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initSocket(String uid, String url) {
        // Drops any connected socket first, so only one connection and one set of listeners exists
        // at a time.
        disconnect();
        try {
            IO.Options options = new IO.Options();
            // The user id is sent both as the connect query ("login=chat_user_" + uid) and as the
            // payload of the "login" event after connecting.
            options.query = "login=chat_user_" + uid;
            options.reconnection = true;
            options.reconnectionDelayMax = 100;

            mSocket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            // A malformed URL is rethrown unchecked; the channel handler's catch logs it and Dart
            // gets no reply.
            throw new RuntimeException(e);
        }

        if (mSocket != null) {
            mSocket.connect();
            // The login event is emitted again after every connect, including automatic
            // reconnections.
            mSocket.on(Socket.EVENT_CONNECT,//连接
                    args -> mSocket.emit("login", "chat_user_" + uid));

            mSocket.on(Socket.EVENT_CONNECT_ERROR,//连接错误
                    args -> {
                    });

            mSocket.on(Socket.EVENT_DISCONNECT,//连接断开
                    new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            // A drop is reconnected manually only while the activity is in the
                            // foreground.
                            if (!mSocket.connected() && isResume) {
                                mSocket.connect();
                            }
                        }
                    });

            // Only the first event argument is forwarded, stringified under "new_msg". It is
            // posted to the UI thread because Flutter channel methods must be invoked on the
            // platform thread.
            mSocket.on("new_msg", args -> {//新消息
                if (args.length >= 1) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("new_msg", args[0] + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            androidChannel.invokeMethod("listenSocketMsg", map);
                        }
                    });
                }
            });
        }
    }

    private void disconnect() {
        // Acts only on a connected socket. off() removes every listener before disconnect(), so
        // the disconnect listener cannot trigger a reconnect.
        if (mSocket != null && mSocket.connected()) {
            mSocket.off();
            mSocket.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables reconnection by the socket's disconnect listener.
        isResume = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Within this class, only intents delivered to an already running activity reach
        // receiveActionSend; the launch intent is not passed to it.
        super.onNewIntent(intent);

        /**
         * 获取接受内容并转发内容
         */
        receiveActionSend(intent);

    }

    /**
     * 获取接受内容并转发内容
     *
     * @param intent
     */
    public void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        LogUtils.error("type" + type);
        LogUtils.error("action" + action);
        // Only typed VIEW or SEND intents are handled. The URI comes from the intent data, or from
        // EXTRA_STREAM when the data is empty.
        if (type != null) {//文件的类型 Intent.ACTION_VIEW 用其他应用打开, ACTION_SEND 分享到工作台
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
                //直接用其他应用的打开本文件的处理边界
                Uri uri = intent.getData();
                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                // The path is resolved first through UriTopath and then through FileUtil; if both
                // return empty, the intent is ignored.
                String filePath = UriTopath.getFileFromUri(this, uri);
                LogUtils.error("filePath" + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    filePath = FileUtil.getFileAbsolutePath(this, uri);
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                }
                Map<String, Object> maps = new LinkedHashMap<>();
                File file = new File(filePath);
                maps.put("file_name_ext", file.getName());
                maps.put("file_path", filePath);
                // The flag is true above 1024 * 1024 * 10 = 10485760 bytes, so a 12 MB file sets
                // it and a 10 MB file does not.
                maps.put("show_size_tips", file.length() > (1024 * 1024 * 10));
                maps.put("file_size", FileUtil.getAutoFileOrFilesSize(filePath));

                // Stored on the application object, where the tools channel's
                // "getLastShareFilePath" reads the path.
                BaseApplication.getInstance().file_upload_path = filePath;
                BaseApplication.getInstance().file_upload_map = maps;
            }
        }

    }

    public static <T> T nvl(T var, T defaultVal) {
        // Returns var unless it is null, in which case defaultVal is returned.
        return var == null ? defaultVal : var;
    }

    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only fields declared directly on the runtime class are read, static ones included, and
        // inherited fields are skipped. Null values become "", so fields a = null and b = 5 map to
        // {a: "", b: 5}.
        Field[] fs = obj.getClass().getDeclaredFields();
        for (Field f : fs) {
            f.setAccessible(true);
            Object val = f.get(obj);
            val = nvl(val, "");
            map.put(f.getName(), val);
        }
        return map;
    }

    private void jumpActivity(String key, Map<String, Object> maps) {
        // Saves the "url" argument in shared preferences under "company_url" for later reads.
        String value = JsonUtils.getMapStr(maps, "url");
        SharePreUtil.putString("company_url", BaseApplication.getGlobalContext(), "company_url", value);
        // Throws NullPointerException for a null key, though the channel handler calls this only
        // with a non-null method name.
        Objects.requireNonNull(key);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delegates to FlutterActivity without extra handling.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 相机获取图片
     *
     * @param maps
     */
    private void jumpCamera(Map<String, Object> maps) {
        // Targets the system camera package when it has a launch intent; otherwise any app that
        // handles IMAGE_CAPTURE may answer.
        Intent pkg = getPackageManager().getLaunchIntentForPackage("com.android.camera");
        Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (pkg != null) {               //部分手机返回是null
            mIntent.setPackage("com.android.camera");
        }

        // The file is named "s2p_" plus the year-to-second timestamp plus ".png", so two captures
        // in the same second share a name.
        String tmpPath = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mOutFile = new File(PathUtils.getPhotoPath(), "s2p_" + tmpPath + ".png");
            // Android Q writes through a MediaStore URI. From Android 7.0, a FileProvider content
            // URI is used because exposing a file URI to another app throws there.
            if (SystemUtil.isAndroidQ) {
                imageUri = SystemUtil.createImageUri(this);
            } else {
                imageUri = Uri.fromFile(mOutFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", mOutFile);
                }
            }
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The photo path is replied later from onActivityResult under REQUEST_CAMERA.
            startActivityForResult(mIntent, REQUEST_CAMERA);
        } else {
            // Without mounted external storage only a toast appears and Dart gets no reply.
            ToastUtils.normal("设备没有SD卡！");
        }
    }

    private void openAppSettings() {
        // Opens this app's permission settings screen through XXPermissions, without any reply to
        // Dart.
        XXPermissions.startPermissionActivity(this);
    }

    private boolean hasPermissions(String type) {
        // Splits the comma list, so "android.permission.CAMERA,android.permission.RECORD_AUDIO"
        // checks two permissions and is true only if both are granted.
        String[] types = type.split(",");
        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("isGranted", XXPermissions.isGranted(this, types));

        // Replies {"isGranted": flag} through the shared result field.
        result.success(data);

        return false;
    }

    /**
     * 获取多个权限
     */
    private boolean checkPermissions(String type) {
        // The request is issued from the UI thread, and the outcome comes back later through the
        // callbacks below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] types = type.split(",");
                XXPermissions.with(MainActivity.this)
                        .permission(types)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When only some permissions are granted, the reply
                                        // carries the partial-success title and status.
                                        if (all == false) {
                                            //授权失败的权限名称拼接
                                            String tips = getPermissionsName(permissions);
                                            Map<String, Object> data = new LinkedTreeMap<>();
                                            data.put("title", "获取部分权限成功，但部分权限未正常授予");
                                            data.put("status", "部分成功");
                                            result.success(data);
                                            return;
                                        } else {
                                            //定位需要打开gps开关
                                            if (type.contains("ACCESS_FINE_LOCATION")) {
                                                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                                                // 判断GPS和网络定位是否开启，都未开启则提示用户
                                                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                                    ToastUtils.normal("请打开手机GPS定位");
                                                } else {
                                                    Map<String, Object> data = new LinkedTreeMap<>();
                                                    data.put("title", "");
                                                    data.put("status", "全部成功");
                                                    result.success(data);
                                                }
                                            } else {
                                                Map<String, Object> data = new LinkedTreeMap<>();
                                                data.put("title", "");
                                                data.put("status", "全部成功");
                                                // Full grant of non-location permissions replies
                                                // with an empty title and the all-success status.
                                                result.success(data);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                //授权失败的权限名称拼接
                                String tips = getPermissionsName(permissions);
                                // Permanent denial is pushed to Dart as a "checkPermissions"
                                // method call carrying the denied labels. An ordinary denial only
                                // shows a toast, so the pending Dart call gets no reply in either
                                // case.
                                if (never) {
                                    Map<String, Object> data = new LinkedTreeMap<>();
                                    data.put("title", tips);
                                    data.put("status", "永久禁止");
                                    androidChannel.invokeMethod("checkPermissions", data);
                                } else {
                                    Toast.makeText(MainActivity.this, "获取" + tips + "权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        return false;
    }

    //授权失败的权限名称拼接
    private String getPermissionsName(List<String> permissions) {
        // Maps each known permission to a label and joins the labels with "/". For example CAMERA,
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE give "相机/存储", and unknown permissions
        // are skipped.
        StringBuffer tips = new StringBuffer();
        for (int i = 0; i < permissions.size(); i++) {
            switch (permissions.get(i)) {
                case "android.permission.CAMERA":
                    append(tips, "相机", "/");
                    break;
                case "android.permission.USE_FINGERPRINT":
                    append(tips, "指纹", "/");
                    break;
                case "android.permission.READ_CONTACTS":
                    append(tips, "通讯录", "/");
                    break;
                case "android.permission.RECORD_AUDIO":
                    append(tips, "麦克风", "/");
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    append(tips, "存储", "/");
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    append(tips, "位置", "/");
                    break;

            }
        }
        return tips.toString();
    }

    private void append(StringBuffer sb, String permission, String separate) {
        // The first label goes in without a separator. Later labels are added only if the buffer
        // does not already contain them as a substring, which collapses the read/write storage
        // pair into one label.
        if (sb.length() == 0 || TextUtils.isEmpty(permission)) {
            sb.append(permission);
        } else if (!sb.toString().contains(permission)) {
            sb.append(separate);
            sb.append(permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled capture, pick or photo leaves the
        // matching Dart call without a reply.
        if (resultCode == Activity.RESULT_OK) {
            /**
             * 截屏回调
             */
            if (requestCode == EVENT_SCREENSHOT) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtils.debug("captureScreen...");
                //处理获取的截屏返回结果
                //把Activity返回的resultCode和data传给MediaProjectionManager获取MediaProjection
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(metrics);
                // The virtual display and reader use the real display size. The reader holds up to
                // 2 RGBA_8888 frames, and the lint suppression covers passing a PixelFormat
                // constant where an ImageFormat is expected.
                final int screenWidth = metrics.widthPixels;
                final int screenHeight = metrics.heightPixels;
                @SuppressLint("WrongConstant") final ImageReader mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
                // A null projection replies an empty string so that the Dart call still completes.
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    result.success("");
                    return;
                }
                // Mirrors the screen into the reader's surface; the frame is read after the delay
                // below.
                final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                        screenWidth, screenHeight, metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(),
                        null, null);

                Handler handler = new Handler();
                //延时启动任务
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //因为开启截屏是异步的，这里调用acquireLatestImage方法的时候可能Image对象还没有准备好，所以这里有可能获取到为null的Image对象
                            image = mImageReader.acquireLatestImage();
                            if (image != null) {
                                Image.Plane[] planes = image.getPlanes();
                                ByteBuffer buffer = planes[0].getBuffer();

                                int width = image.getWidth();
                                int height = image.getHeight();

                                LogUtils.debug("image width=" + width + ", height=" + height);

                                int pixelStride = planes[0].getPixelStride();
                                int rowStride = planes[0].getRowStride();
                                // Each buffer row is rowStride bytes long, which can be more than
                                // width * pixelStride. The bitmap is widened by that padding so
                                // copyPixelsFromBuffer gets exactly one bitmap row per buffer row.
                                // For example, width 1080, pixelStride 4 and rowStride 4352 give
                                // rowPadding 4352 - 4320 = 32 bytes, and a bitmap 1080 + 32 / 4 =
                                // 1088 pixels wide whose last 8 columns hold the padding and are
                                // cropped off below.
                                int rowPadding = rowStride - pixelStride * width;
                                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);

                                // Crops the padded bitmap back to the true width, discarding the
                                // padding columns.
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                if (newBitmap != null) {
                                    LogUtils.debug("屏幕截图成功!");
                                    // The bitmap is fully PNG-encoded and replied before it is
                                    // recycled, so recycling here is safe for the reply.
                                    screenSaveQuestion(newBitmap);
                                    newBitmap.recycle();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.debug("截图出现异常：" + e.toString());
                            result.success("");
                        } finally {
                            // Releases the frame, the reader and the virtual display, then stops
                            // the projection. Each consent therefore yields exactly one
                            // screenshot.
                            if (image != null) {
                                image.close();
                            }
                            if (mImageReader != null) {
                                mImageReader.close();
                            }
                            if (virtualDisplay != null) {
                                virtualDisplay.release();
                            }
                            mImageReader.setOnImageAvailableListener(null, null);
                            mediaProjection.stop();
                        }

                    }
                }, 500);
            }
            /**
             * 读取通讯录回调
             */
            else if (requestCode == 0) {

                // Request code 0 is treated as a contact pick. Missing data returns silently.
                if (data == null) {
                    return;
                }
                Uri contentUri = data.getData();

                String[] strings = SystemUtil.getPhoneContacts(contentUri, getContentResolver());
                Map<String, Object> maps = new LinkedHashMap<>();
                // A two-element result supplies the name and number; any other result sends an
                // empty map.
                if (strings != null && strings.length == 2) {
                    maps.put("fullName", strings[0]);
                    maps.put("phoneNumber", strings[1]);
                }

                // Contact data is pushed as an "addressBookCallBack" method call, not replied on
                // the shared result.
                androidChannel.invokeMethod("addressBookCallBack", maps);

            }
            /**
             * 拍照回调
             */
            else if (requestCode == REQUEST_CAMERA) {
                try {
                    // Without a target file there is nothing to report, so only a toast is shown.
                    if (mOutFile == null) {
                        ToastUtils.normal("相片获取失败，请重试");
                        return;
                    } else {
                        // On Android Q the camera wrote through the MediaStore URI, so the real
                        // path is resolved from imageUri. If resolution fails, a toast is shown
                        // and nothing is replied.
                        if (SystemUtil.isAndroidQ) {
                            String filePath = UriTopath.getFileFromUri(this, imageUri);
                            LogUtils.error("filePath" + filePath);
                            if (TextUtils.isEmpty(filePath)) {
                                filePath = FileUtil.getFileAbsolutePath(this, imageUri);
                                if (TextUtils.isEmpty(filePath)) {
                                    ToastUtils.normal("获取照片失败");
                                    return;
                                }
                            }
                            mOutFile = new File(filePath);
                        }

                        Map<String, Object> maps = new LinkedHashMap<>();
                        maps.put("path", mOutFile.getAbsolutePath());
                        // On these two brands the resolved path is also logged to crash reporting
                        // through the utility's "bugly" method, with no reply handle.
                        if ("huawei".equalsIgnoreCase(android.os.Build.BRAND) || "meizu".equalsIgnoreCase(android.os.Build.BRAND)) {
                            Map<String, Object> buglyArgs = new LinkedHashMap<>();
                            buglyArgs.put("bugly", "拍照后获取照片 ==>" + JsonUtils.gsonString(maps));
                            NativeBackFlutterUtils.callUtils(this, new MethodCall("bugly", buglyArgs), null);
                        }
                        // Replies {"path": absolute path} through the shared result field.
                        result.success(maps);
                    }
                } catch (Exception e) {
                    // Failures are only reported to crash logging; Dart gets no reply.
                    Map<String, Object> buglyArgs = new LinkedHashMap<>();
                    buglyArgs.put("bugly", "获取照片失败 ==>" + e.getMessage());
                    NativeBackFlutterUtils.callUtils(this, new MethodCall("bugly", buglyArgs), null);
                }
            } else {
                // Any other successful request code notifies Dart on the jumpActivity_Calback
                // channel with is_refresh "1".
                Map<String, Object> maps = new HashMap<>();
                maps.put("is_refresh", "1");
                MethodChannel jumpChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.sellevik.s2p.jumpActivity_Calback");
                jumpChannel.invokeMethod("jumpActivity_Calback", maps);
            }
        }
    }

    private void screenSaveQuestion(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the bytes reach Dart as a byte
        // list.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        result.success(baos.toByteArray());

    }

    /**
     * 初始化指纹识别
     */
    protected void initFingerprint() {
        // Must run before any other fingerprint call. Library exceptions are swallowed by the
        // empty listener, which is set before init().
        mFingerprintIdentify = new FingerprintIdentify(this);
        mFingerprintIdentify.setSupportAndroidL(true);

        mFingerprintIdentify.setExceptionListener(new BaseFingerprint.ExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                // 忽略异常
            }
        });

        mFingerprintIdentify.init();
    }

    /**
     * 验证设备是否支持指纹识别
     *
     * @return 1、不支持指纹识别功能，2、没有注册指纹，3、指纹识别不可用
     */
    protected String openFingerprintVerify() {
        // Checks run in order hardware, enrolled fingerprint, enabled. The first failure's message
        // is returned, and an empty string means ready.
        if (!mFingerprintIdentify.isHardwareEnable()) {
            return "指纹验证初始化失败：设备硬件不支持指纹识别";
        } else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            return "指纹验证初始化失败：未注册指纹";
        } else if (!mFingerprintIdentify.isFingerprintEnable()) {
            return "指纹验证初始化失败：指纹识别不可用";
        }

        return "";
    }

    /**
     * 指纹识别
     */
    protected void verifyFingerprint() {
        // Results are pushed to Dart as "verifyFingerprintCallback" strings. Success and final
        // failure also cancel identification, and a mismatch reports the remaining attempt count,
        // e.g. "还剩余3次". A locked device sends nothing.
        mFingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                if (androidChannel != null) {
                    androidChannel.invokeMethod("verifyFingerprintCallback", "成功");
                }
                //注销识别
                mFingerprintIdentify.cancelIdentify();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                if (androidChannel != null) {
                    androidChannel.invokeMethod("verifyFingerprintCallback", "指纹不匹配 还剩余" + availableTimes + "次");
                }
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                if (androidChannel != null) {
                    androidChannel.invokeMethod("verifyFingerprintCallback", "指纹验证错误次数超过上限！");
                }
                //注销识别
                mFingerprintIdentify.cancelIdentify();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                //当设备不可用的时候
            }
        });
    }

    /**
     * 停止指纹验证
     */
    private void cancelIdentify() {
        // Stops an identification started by verifyFingerprint; Dart gets no reply.
        mFingerprintIdentify.cancelIdentify();
    }

    /**
     * 初始化基础配置
     *
     * @param flutterEngine
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Runs during super.onCreate, so MyPlugin is attached to the engine well before the
        // delayed channels are registered.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new MyPlugin());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disables the socket's manual reconnect while the activity is in the background.
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells Dart "onDestroy" on the callback channel only while the engine and its executor
        // still exist.
        if (getFlutterEngine() != null && getFlutterEngine().getDartExecutor() != null) {
            MethodChannel jumpChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.sellevik.s2p.jumpActivity_Calback");
            jumpChannel.invokeMethod("onDestroy", null);
        }

        // Stops indoor mode and the location client, then drops the socket so that no listener
        // outlives the activity.
        if (locationClient != null) {
            //关闭室内定位
            locationClient.stopIndoorMode();
            locationClient.stop();
        }

        disconnect();
        isResume = false;
    }


}
