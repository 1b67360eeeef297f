/*
 * Sends real HTTP requests from a ToolbarActivity, through createObservable and baseAPiFactory, to
 * a MockWebServer on loopback. setUp saves the server's url as company_url, so the app's requests
 * go there. Rec stands in for the screen's callbacks and refresh layout and records what arrived.
 * Tests wait on its fields with AppHarness.waitFor and then read the request the server recorded.
 * The cases cover the AES-encoded form body and reply, the kept cookie, status 9, API caching by
 * response type, and the no-network and refused-connection errors.
 */
package com.sellevik.s2p.P2PSBase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellevik.s2p.AppHarness;
import com.sellevik.s2p.P2PSBase.core.BaseActivityTest.ToolbarActivity;
import com.sellevik.s2p.P2PSBase.http.api.ApiFactory;
import com.sellevik.s2p.P2PSBase.http.api.NoNetworkException;
import com.sellevik.s2p.P2PSBase.http.callbacks.BaseRetrofitService;
import com.sellevik.s2p.P2PSBase.http.callbacks.IHttpCallback;
import com.sellevik.s2p.P2PSBase.http.callbacks.IHttpCallback2;
import com.sellevik.s2p.P2PSBase.http.utils.BodyUtils;
import com.sellevik.s2p.P2PSBase.utils.AES256Cipher;
import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 25: backend requests from a screen (createObservable + baseAPiFactory) to the saved company_url. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Each test gets a fresh server, and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private ToolbarActivity a;
    private final Rec cb = new Rec();

    /** Records what the screen's callback got. */
    static class Rec implements IHttpCallback, IHttpCallback2, RefreshLayout {
        /**
         * volatile, so a write made on another thread is seen by the waitFor poll.
         */
        volatile boolean completed;
        Throwable error;
        /**
         * status starts at -1 so a test can tell that onNext never ran; finished counts calls to
         * finishRefresh.
         */
        int status = -1, finished;
        String msg, response;

        public void onCompleted() { completed = true; }
        public void onError(Throwable e) { error = e; }
        public void onTimeOut(Throwable e) { }
        public void onNext(int s, String m, String r) { status = s; msg = m; response = r; }
        public RefreshLayout finishRefresh() { finished++; return this; }
        public RefreshLayout finishLoadMore() { return this; }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        a = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        // Runs after the activity exists, because the preference is written through its context.
        SharePreUtil.putString("company_url", a, "company_url", url());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    private BaseRetrofitService api() {
        return a.createObservable(BaseRetrofitService.class);
    }

    /**
     * Parses a urlencoded body into a map; the split limit of 2 keeps any later = signs inside the
     * value.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    /** Job 25: an AES body reaches the company server; its encrypted reply comes back decoded; the cookie is kept. */
    @Test
    public void requestToCompanyUrlWithEncryptedRoundTrip() throws Exception {
        // The reply's json_data is encrypted the same way, so the app has to decode it before
        // onNext.
        String data = AES256Cipher.AES_Encode("{\"name\":\"张三\"}");
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/")
                .setBody("{\"status\":1,\"msg\":\"ok\",\"json_data\":\"" + data + "\"}"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 2);
        Map<String, Object> user = new HashMap<>();
        user.put("company_id", "7");

        // This form of the call shows the loading dialog while the request runs.
        a.baseAPiFactory(api().globalSetting(BodyUtils.formAesBody(params, user)), true, false, cb);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(AppHarness.waitFor(() -> cb.completed, 5000));

        // Waits at most one second for the request that the server recorded.
        RecordedRequest req = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/masterdata/phone/setting/globalSetting", req.getPath());
        // No url_name header reaches the server.
        assertNull(req.getHeader("url_name"));
        Map<String, String> sent = form(req.getBody().readUtf8());
        assertEquals("7", sent.get("company_id"));
        // account_id arrives as 1 even though neither map passed in holds it.
        assertEquals("1", sent.get("account_id"));
        // The params map is sent as encrypted JSON in json_data.
        assertEquals("{\"page\":2}", AES256Cipher.AES_Decode(sent.get("json_data")));

        assertEquals(1, cb.status);
        assertEquals("ok", cb.msg);
        // json_data comes back decoded and inlined as an object, not as a string.
        assertTrue(cb.response, cb.response.contains("\"json_data\":{\"name\":\"张三\"}"));
        // The Set-Cookie value is kept without its Path attribute.
        assertEquals("sid=abc", CookieUtil.getCookie());
        // The dialog is closed by the time the call completes.
        assertFalse(loading.isShowing());
    }

    /** Status 9 never reaches the screen; a refresh layout replaces the loading dialog and is finished. */
    @Test
    public void status9DroppedAndRefreshFinished() {
        server.enqueue(new MockResponse().setBody("{\"status\":9,\"msg\":\"登录失效\"}"));
        // Rec is passed as the refresh layout in place of the dialog flag, so no dialog is
        // created.
        a.baseAPiFactory(api().jobList(BodyUtils.formAesBody(new HashMap<>(), new HashMap<>())), cb, false, cb);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AppHarness.waitFor(() -> cb.completed, 5000));
        // status left at -1 shows that onNext never ran for status 9.
        assertEquals(-1, cb.status);
        assertTrue(cb.finished > 0);
    }

    /** An API made earlier with another response type does not stand in for the screen's string API. */
    @Test
    public void stringApiAfterAnotherType() {
        // Clearing the cache and then creating the API with another response type leaves a cached
        // entry that the screen's string API must not reuse.
        ApiFactory.getInstance().apis.clear();
        ApiFactory.getInstance().createApi(BaseRetrofitService.class, 0);
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"msg\":\"ok\"}"));
        a.baseAPiFactory(api().jobList(BodyUtils.formAesBody(new HashMap<>(), new HashMap<>())), false, false, cb);
        // Waiting for either outcome lets a wrong-type failure show up as an error rather than as
        // a timeout.
        assertTrue(AppHarness.waitFor(() -> cb.completed || cb.error != null, 5000));
        assertNull(cb.error);
        assertEquals(1, cb.status);
    }

    /** Errors: no network stops the request with a toast; a refused connection is reported as a broken network. */
    @Test
    public void errorsReported() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // A null active network simulates having no connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.baseAPiFactory(api().redTips(BodyUtils.formAesBody(null, new HashMap<>())), false, false, "tag", cb);
        assertTrue(AppHarness.waitFor(() -> cb.error != null, 5000));
        assertTrue(cb.error instanceof NoNetworkException);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The request is stopped before it reaches the server.
        assertEquals(0, server.getRequestCount());

        // The network is restored, so the next failure comes from the connection itself.
        shadowOf(cm).setActiveNetworkInfo(on);
        server.shutdown(); // the saved url now refuses connections
        // Cleared so that the wait sees the new error, not the old one.
        cb.error = null;
        a.baseAPiFactory(api().redTips(BodyUtils.formAesBody(null, new HashMap<>())), false, false, "tag", cb);
        assertTrue(AppHarness.waitFor(() -> cb.error != null, 5000));
        assertTrue(cb.error instanceof ConnectException);
        assertEquals("网络中断，请检查您的网络状态", ShadowToast.getTextOfLatestToast());
    }
}
