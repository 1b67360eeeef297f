/*
 * Drives the p2ps_android_ios channel from Dart's side through an AppHarness built before each
 * test, then checks replies, calls the app pushed back toward Dart, toasts, started intents and
 * files. Android state is staged through Robolectric shadows before or between calls: fingerprint
 * hardware and enrolment, granted and denied permissions, location providers and installed
 * packages. Some paths never reply and only toast or push to Dart, so those tests read ShadowToast
 * or pushed() and assert the reply is not done. WeChat is replaced by a dynamic proxy stored in
 * BaseApplication.api, so share requests are captured in a list.
 */
package com.sellevik.s2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.hjq.permissions.XXPermissions;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.SendReqCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import okhttp3.mockwebserver.MockWebServer;

/** Jobs 7, 10, 12, 14 and 19 on p2ps_android_ios, and a handler that throws. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Every call in this class goes on this channel, and pushed() reads back only the calls the
     * app made toward Dart on it.
     */
    private static final String CH = "p2ps_android_ios";
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    /**
     * Rebuilt by setUp for each test, which launches MainActivity again and waits until the
     * delayed channel registration has run.
     */
    private AppHarness app;

    @Before
    public void setUp() {
        app = new AppHarness();
    }

    /**
     * Sets the shadow's hardware flag and enrolled-finger count first, then sends initFingerprint
     * so the app reads that state; openFingerprintVerify and verifyFingerprint rely on it, as the
     * throwing-handler test shows. The shadow is returned so a test can play failed and successful
     * scans.
     */
    private ShadowFingerprintManager fingerprint(boolean hardware, int enrolled) {
        ShadowFingerprintManager fm = Shadow.extract(app.activity.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(hardware);
        fm.setDefaultFingerprints(enrolled);
        app.call(CH, "initFingerprint", null);
        return fm;
    }

    /**
     * Keeps the arguments of each matching call in the order the app made them, so tests can index
     * them, e.g. get(3) is the fourth push.
     */
    private List<Object> pushed(String method) {
        List<Object> args = new ArrayList<>();
        for (MethodCall c : app.dart.callsToDart(CH)) {
            if (c.method.equals(method)) {
                args.add(c.arguments);
            }
        }
        return args;
    }

    /**
     * Permissions travel as one comma-separated string under the single key permission, e.g.
     * CAMERA + "," + MIC.
     */
    private static Map<String, Object> perm(String permissions) {
        return Collections.singletonMap("permission", permissions);
    }

    /** Job 7: ready device → ""; a wrong finger leaves 4 tries, a right one → 成功 and the scan ends. */
    @Test
    public void fingerprintVerifies() {
        // Hardware present and one enrolled finger, so openFingerprintVerify answers the empty
        // string.
        ShadowFingerprintManager fm = fingerprint(true, 1);
        assertEquals("", app.call(CH, "openFingerprintVerify", null).value);
        app.call(CH, "verifyFingerprint", null);
        // One miss and then a match; the pushes show the count of tries left going from five to 4
        // after the miss, then the success text.
        fm.authenticationFails();
        fm.authenticationSucceeds();
        AppHarness.idle();
        assertEquals(List.of("指纹不匹配 还剩余4次", "成功"), pushed("verifyFingerprintCallback"));
        // The shadow throws IllegalStateException when no authentication is pending, so this
        // proves the scan ended on success.
        assertThrows(IllegalStateException.class, fm::authenticationFails);
    }

    /** Job 7 rules: no hardware / no enrolled finger are reported; five misses → 超过上限; cancelIdentify ends a scan. */
    @Test
    public void fingerprintRules() {
        // Each fingerprint() call sends initFingerprint again, so the later openFingerprintVerify
        // answers reflect the new shadow state.
        fingerprint(false, 1);
        assertEquals("指纹验证初始化失败：设备硬件不支持指纹识别", app.call(CH, "openFingerprintVerify", null).value);
        ShadowFingerprintManager fm = fingerprint(true, 0);
        assertEquals("指纹验证初始化失败：未注册指纹", app.call(CH, "openFingerprintVerify", null).value);

        fm = fingerprint(true, 1);
        app.call(CH, "verifyFingerprint", null);
        // Five misses push four countdown texts (4, 3, 2, 1 left at indexes 0 to 3) and then the
        // over-the-limit text at index 4.
        for (int i = 0; i < 5; i++) {
            fm.authenticationFails();
        }
        AppHarness.idle();
        List<Object> got = pushed("verifyFingerprintCallback");
        assertEquals("指纹不匹配 还剩余1次", got.get(3));
        assertEquals("指纹验证错误次数超过上限！", got.get(4));

        // A new scan is started and cancelled at once; the shadow then has no pending
        // authentication to succeed.
        app.call(CH, "verifyFingerprint", null);
        app.call(CH, "cancelIdentify", null);
        assertThrows(IllegalStateException.class, fm::authenticationSucceeds);
    }

    /** A handler that throws (openFingerprintVerify before initFingerprint) gives no reply; the channel still answers. */
    @Test
    public void throwingCallGetsNoReplyAndChannelGoesOn() {
        // No initFingerprint was sent, so the handler throws and the Reply is never completed.
        AppHarness.Reply r = app.call(CH, "openFingerprintVerify", null);
        assertFalse(r.done);
        // A later call on the same channel still answers, so the exception did not drop the
        // channel's handler.
        assertTrue(app.call(CH, "getFilePath", null).value instanceof String);
    }

    /** Job 10: all granted → 全部成功; one answered no for good → 部分成功 and a pushed 永久禁止 with its name. */
    @Test
    public void checkPermissionsAllAndPartly() {
        Application ctx = RuntimeEnvironment.getApplication();
        // Both permissions granted beforehand, so the app reports success without asking;
        // callAndWait lets the looper run until the reply lands.
        shadowOf(ctx).grantPermissions(CAMERA, MIC);
        AppHarness.Reply all = app.callAndWait(CH, "checkPermissions", perm(CAMERA + "," + MIC), 2_000);
        assertEquals("全部成功", ((Map<?, ?>) all.value).get("status"));

        // With the microphone denied the app asks through XXPermissions' fragment, and the test
        // plays the user's answer by calling its onRequestPermissionsResult directly with the
        // fragment's request code.
        shadowOf(ctx).denyPermissions(MIC);
        AppHarness.Reply part = app.call(CH, "checkPermissions", perm(CAMERA + "," + MIC));
        Fragment asking = app.activity.getFragmentManager().findFragmentByTag(XXPermissions.PermissionFragment.TAG);
        // No rationale is set for the microphone here, so its denial is read as a permanent one,
        // unlike permissionRules where the rationale flag turns it into a plain denial.
        asking.onRequestPermissionsResult(XXPermissions.PermissionFragment.REQUEST_CODE, new String[]{CAMERA, MIC},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AppHarness.waitFor(() -> part.done, 2_000);
        assertEquals("部分成功", ((Map<?, ?>) part.value).get("status"));
        // The permanent denial is also pushed to Dart, carrying its status and the permission's
        // display title.
        Map<?, ?> never = (Map<?, ?>) pushed("checkPermissions").get(0);
        assertEquals("永久禁止", never.get("status"));
        assertEquals("麦克风", never.get("title"));
    }

    /** Job 10 rules: a plain denial only toasts; fine location with GPS and network off only toasts; hasPermissions; openAppSettings. */
    @Test
    public void permissionRules() {
        Application ctx = RuntimeEnvironment.getApplication();
        // With rationale true the denial is a plain one: it only toasts, pushes nothing and never
        // replies.
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        AppHarness.Reply denied = app.call(CH, "checkPermissions", perm(MIC));
        Fragment asking = app.activity.getFragmentManager().findFragmentByTag(XXPermissions.PermissionFragment.TAG);
        asking.onRequestPermissionsResult(XXPermissions.PermissionFragment.REQUEST_CODE, new String[]{MIC},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHarness.idle();
        assertEquals("获取麦克风权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pushed("checkPermissions").isEmpty());
        assertFalse(denied.done);

        // Fine location is granted but both GPS and network providers are off, so the app toasts
        // and gives no reply.
        LocationManager lm = ctx.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHarness.Reply gpsOff = app.call(CH, "checkPermissions", perm(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals("请打开手机GPS定位", ShadowToast.getTextOfLatestToast());
        assertFalse(gpsOff.done);

        shadowOf(ctx).grantPermissions(CAMERA);
        // isGranted is true only when every listed permission is granted; the camera is granted
        // but the microphone never is here, so the pair answers false.
        assertEquals(false, ((Map<?, ?>) app.call(CH, "hasPermissions", perm(CAMERA + "," + MIC)).value).get("isGranted"));
        assertEquals(true, ((Map<?, ?>) app.call(CH, "hasPermissions", perm(CAMERA)).value).get("isGranted"));

        // openAppSettings starts the application-details settings screen for this package, read
        // back as the next started activity.
        app.call(CH, "openAppSettings", null);
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.sellevik.s2p", settings.getDataString());
    }

    /** Job 12: getFilePath is the created working folder; initSdk starts push (getJpushId "" before, a lasting id after) and crash reporting. */
    @Test
    public void workingFolderPushIdAndCrashReporting() throws Exception {
        // The path is the P2PS folder under the external files directory, and it exists as a
        // directory once getFilePath has answered.
        String path = (String) app.call(CH, "getFilePath", null).value;
        assertEquals(new File(app.activity.getExternalFilesDir(null), "P2PS").getPath(), path);
        assertTrue(new File(path).isDirectory());

        // Before initSdk the push id is the empty string.
        assertEquals("", app.call(CH, "getJpushId", null).value);
        // The crash service (real Bugly) sends through a proxy on 127.0.0.1, so it never reaches its servers.
        MockWebServer crashProxy = new MockWebServer();
        // Port 0 lets the system pick a free port; the proxy is set before initSdk so the crash
        // service's first upload goes to this server.
        crashProxy.start(InetAddress.getByName("127.0.0.1"), 0);
        CrashReport.setHttpProxy("127.0.0.1", crashProxy.getPort());
        try {
            app.call(CH, "initSdk", null);
            String id = (String) app.call(CH, "getJpushId", null).value;
            assertNotEquals("", id);
            // A second initSdk keeps the same push id.
            app.call(CH, "initSdk", null);
            assertEquals(id, app.call(CH, "getJpushId", null).value);
            // At least one request reaching the proxy within ten seconds is taken as proof that
            // crash reporting started.
            assertTrue(AppHarness.waitFor(() -> crashProxy.getRequestCount() > 0, 10_000));
        } finally {
            // Shut down in finally so the server stops even when an assertion fails.
            crashProxy.shutdown();
        }
    }

    /** Job 14: isWeixinAvilible follows whether com.tencent.mm is installed. */
    @Test
    public void weixinAvailability() {
        // The answer follows the installed-package list: false with nothing installed, true once a
        // package named com.tencent.mm is added.
        assertEquals(false, ((Map<?, ?>) app.call(CH, "isWeixinAvilible", null).value).get("isWeixinAvilible"));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.activity.getPackageManager()).installPackage(wx);
        assertEquals(true, ((Map<?, ?>) app.call(CH, "isWeixinAvilible", null).value).get("isWeixinAvilible"));
    }

    /** Plays the WeChat SDK in place of BaseApplication.api: keeps each request; a mini program share finishes with {@code sent}. */
    private List<SendMessageToWX.Req> wechat(boolean sent) {
        // The proxy records every sendReq request; for the two-argument form it also calls the
        // SendReqCallback with sent. Methods returning boolean answer true, all others null.
        List<SendMessageToWX.Req> reqs = new ArrayList<>();
        BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        reqs.add((SendMessageToWX.Req) args[0]);
                        if (args.length == 2) {
                            ((SendReqCallback) args[1]).onSendFinish(sent);
                        }
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        return reqs;
    }

    /**
     * source feeds image shares, share_url and share_thumb the webpage share, and the last four
     * ids fill the mini program path.
     */
    private static Map<String, Object> share(String type, String text) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("text", text);
        args.put("source", new byte[]{1, 2, 3});
        args.put("share_url", "https://share.test/a");
        args.put("share_thumb", "pdf.png");
        args.put("wx_applets_id", "7");
        args.put("account_id", "3");
        args.put("company_id", "2");
        args.put("study_material_id", "9");
        return args;
    }

    /** Job 14: image, webpage and mini program shares become WeChat requests (微信 → chat, else Moments); a sent mini program answers 分享成功. */
    @Test
    public void wxShareSendsRequests() {
        List<SendMessageToWX.Req> reqs = wechat(true);
        // text 微信 sends to the chat scene; any other text, such as 朋友圈, sends to Moments.
        app.call(CH, "wxShare", share("image", "微信"));
        app.call(CH, "wxShare", share("webpage", "朋友圈"));
        AppHarness.Reply mini = app.call(CH, "wxShare", share("miniProgram", "微信"));
        assertTrue(reqs.get(0).message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneSession, reqs.get(0).scene);
        assertEquals("https://share.test/a", ((WXWebpageObject) reqs.get(1).message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, reqs.get(1).scene);
        // The path is built from the share() ids in order: wx_applets_id 7 as scene, then
        // account_id 3, company_id 2 and study_material_id 9.
        assertEquals("pages/welcome/welcome?scene=7&account_id=3&company_id=2&study_material_id=9",
                ((WXMiniProgramObject) reqs.get(2).message.mediaObject).path);
        assertEquals("分享成功", ((Map<?, ?>) mini.value).get("result"));
    }

    /** Job 14 rules: an unknown type and a mini program for other than 微信 send nothing; a failed mini program only toasts. */
    @Test
    public void wxShareRules() {
        // The callback reports the mini program share as not sent.
        List<SendMessageToWX.Req> reqs = wechat(false);
        // An unknown type and a mini program aimed at Moments both produce no request.
        AppHarness.Reply video = app.call(CH, "wxShare", share("video", "微信"));
        app.call(CH, "wxShare", share("miniProgram", "朋友圈"));
        assertTrue(reqs.isEmpty());
        // The mini program for chat does send one request, but with the callback reporting failure
        // it only toasts and neither call replies.
        AppHarness.Reply mini = app.call(CH, "wxShare", share("miniProgram", "微信"));
        assertEquals(1, reqs.size());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(video.done || mini.done);
    }

    /** Job 19: a large photo is compressed into a smaller new file; a missing file comes back uncompressed. */
    @Test
    public void imageCompress() throws Exception {
        // A 2000x1200 bitmap saved as JPEG at quality 100 gives a file large enough for
        // compression to shrink.
        File big = new File(app.activity.getCacheDir(), "big.jpg");
        Bitmap bmp = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(big)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Waits up to ten seconds, letting the looper run until the compression result comes back.
        AppHarness.Reply r = app.callAndWait(CH, "ImageCompress", Collections.singletonMap("file_path", big.getPath()), 10_000);
        Map<?, ?> m = (Map<?, ?>) r.value;
        assertEquals(true, m.get("compressed"));
        assertEquals(big.getPath(), m.get("originalPath"));
        File small = new File((String) m.get("compressPath"));
        assertTrue(small.isFile() && small.length() < big.length() && !small.equals(big));

        // A path with no file behind it answers compressed false with both paths equal to the
        // input.
        String gone = app.activity.getCacheDir() + "/gone.jpg";
        r = app.callAndWait(CH, "ImageCompress", Collections.singletonMap("file_path", gone), 10_000);
        m = (Map<?, ?>) r.value;
        assertEquals(false, m.get("compressed"));
        assertEquals(gone, m.get("originalPath"));
        assertEquals(gone, m.get("compressPath"));
    }
}
