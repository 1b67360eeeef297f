/*
 * Robolectric tests that drive the app's Flutter method channels through AppHarness, using its
 * activity, its controller and its Dart-side recorder. Each test builds its own harness. The
 * helpers build maps, wait for replies, write files into the activity's files directory and fetch
 * the last call made to Dart on a channel. The tests cover channel registration and the PWebView
 * factory, shared files, the company url and installed apps. They also cover file preview, contact
 * picking, install source, crash-report data, going home, and activity results with destroy.
 */
package com.sellevik.s2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Jobs 1-3, 15, 16, 18, 20-23: the app's channels as Dart uses them. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    static final String TOOLS = "yzp.cn/tools", JUMP = "com.sellevik.s2p.jumpActivity", ANDROID = "p2ps_android_ios";
    static final String CALLBACK = "com.sellevik.s2p.jumpActivity_Calback";

    /**
     * Arguments alternate key and value, so map("a", 1, "b", 2) gives {a=1, b=2}. Keys must be
     * strings, and an odd count throws. HashMap equality ignores order, so the same helper builds
     * both call args and expected results.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Waits up to 2000 ms and fails if no reply came; the returned value may itself be null.
     */
    static Object value(AppHarness app, String channel, String method, Object args) {
        AppHarness.Reply r = app.callAndWait(channel, method, args, 2_000);
        assertTrue(method + " answered", r.done);
        return r.value;
    }

    /**
     * Writes the text as UTF-8, replacing any earlier file of that name.
     */
    static File file(Activity a, String name, String text) throws Exception {
        File f = new File(a.getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Returns null when no call on that channel has reached Dart yet.
     */
    static MethodCall lastCall(AppHarness app, String channel) {
        List<MethodCall> calls = app.dart.callsToDart(channel);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    // Job 1: all four channels answer; MyPlugin's "PWebView" factory makes a WebView loading the given url.
    @Test
    public void startRegistersChannelsAndWebViewFactory() {
        AppHarness app = new AppHarness();
        for (String ch : new String[]{TOOLS, JUMP, "com.sellevik.s2p.android.Location", ANDROID}) {
            assertTrue(ch, app.dart.hasHandler(ch));
        }
        // A fresh app has no shared file yet, so the path is "".
        assertEquals("", value(app, TOOLS, "getLastShareFilePath", null));
        // The factory is looked up in the engine's registry under the same "PWebView" name that
        // Dart uses.
        PlatformViewFactory f = app.activity.getFlutterEngine().getPlatformViewsController().getRegistry().getFactory("PWebView");
        WebView byMap = (WebView) f.create(app.activity, 1, map("url", "https://example.com/a")).getView();
        assertEquals("https://example.com/a", shadowOf(byMap).getLastLoadedUrl());
        // a plain url string works too; no url loads nothing
        WebView byString = (WebView) f.create(app.activity, 2, "https://example.com/b").getView();
        assertEquals("https://example.com/b", shadowOf(byString).getLastLoadedUrl());
        // An empty map has no "url", so the view never loads and the last loaded url stays null.
        assertNull(shadowOf((WebView) f.create(app.activity, 3, map()).getView()).getLastLoadedUrl());
    }

    // Job 2: a file shared (SEND, content uri) or opened (VIEW, file uri) becomes the last share path; clear empties it.
    @Test
    public void sharedFileIsKeptUntilCleared() throws Exception {
        AppHarness app = new AppHarness();
        File shared = file(app.activity, "report.pdf", "pdf-bytes");
        // The authority must match the app's FileProvider, or getUriForFile throws.
        Uri content = FileProvider.getUriForFile(app.activity, "com.sellevik.s2p.fileprovider", shared);
        app.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, content));
        String path = (String) value(app, TOOLS, "getLastShareFilePath", null);
        // Only the name and bytes are checked, not where the file is stored.
        assertEquals("report.pdf", new File(path).getName());
        assertEquals("pdf-bytes", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // no MIME type, or another action: ignored
        File other = file(app.activity, "notes.txt", "x");
        // The VIEW has no MIME type and the EDIT is another action; neither may replace the stored
        // path.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
        app.controller.newIntent(new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(other), "text/plain"));
        assertEquals(path, value(app, TOOLS, "getLastShareFilePath", null));

        app.controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(other), "text/plain"));
        // A file Uri with a type yields the file's own absolute path.
        assertEquals(other.getAbsolutePath(), value(app, TOOLS, "getLastShareFilePath", null));
        assertEquals("", value(app, TOOLS, "clearLastShareFilePath", null));
        assertEquals("", value(app, TOOLS, "getLastShareFilePath", null));
    }

    // Job 3: any method on jumpActivity answers "null" and saves the url as company_url.
    @Test
    public void jumpActivitySavesCompanyUrl() {
        AppHarness app = new AppHarness();
        // The reply is the string "null", not a null value.
        assertEquals("null", value(app, JUMP, "openCompany", map("url", "http://127.0.0.1:8080/api/")));
        assertEquals("http://127.0.0.1:8080/api/", SharePreUtil.getString("company_url", app.activity, "company_url"));
    }

    // Job 15: installed launcher apps are listed; getRunningApp leaves out system and stopped apps.
    @Test
    public void installedAppsAreListed() {
        AppHarness app = new AppHarness();
        // Flags 0 marks an ordinary third-party app; the next two carry the system and stopped
        // flags.
        install("com.example.notes", "Notes", 0);
        install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
        List<?> apps = (List<?>) value(app, ANDROID, "scanLocalInstallAppList", null);
        // Per this assertion, "packageName" carries the app label and "packageId" the package
        // name.
        assertTrue(apps.toString(), apps.contains(map("packageName", "Notes", "packageId", "com.example.notes")));
        List<?> running = (List<?>) value(app, ANDROID, "getRunningApp", null);
        assertTrue(running.toString(), running.contains("com.example.notes"));
        assertFalse(running.contains("com.example.sys"));
        assertFalse(running.contains("com.example.stopped"));
    }

    /**
     * Registers a package and gives it a launcher activity, so it shows up in a MAIN/LAUNCHER
     * query.
     */
    private static void install(String pkg, String label, int flags) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, launcher);
    }

    // Job 16: preViewFile starts a VIEW of the file through the FileProvider; a missing file only shows a toast.
    @Test
    public void preViewFileStartsViewIntent() throws Exception {
        AppHarness app = new AppHarness();
        File doc = file(app.activity, "doc.pdf", "hello");
        // call is used without waiting for a reply; the effect is read from the shadow activity.
        app.call(ANDROID, "preViewFile", map("file_path", doc.getAbsolutePath()));
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.sellevik.s2p.fileprovider", view.getData().getAuthority());
        // The read grant lets the viewing app open the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver shows that the Uri really maps to the written file.
        try (java.io.InputStream in = app.activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        app.call(ANDROID, "preViewFile", map("file_path", new File(app.activity.getFilesDir(), "gone.pdf").getPath()));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        // A missing file starts nothing and shows this toast text instead.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    /** The contacts provider: contact 7 is 张三 with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the app's projection, so each row must have as many values as the
            // app requested.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/contacts/") && "7".equals(uri.getLastPathSegment())) {
                c.addRow(new Object[]{"张三", "7"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
                c.addRow(new Object[]{"13800000000"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // Job 18: openAddressBook starts the contact picker; the picked contact reaches Dart; a cancel sends nothing,
    // an unknown contact sends an empty map.
    @Test
    public void addressBookPickReachesDart() {
        // Registered before the harness starts, so the app's contact queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppHarness app = new AppHarness();
        ShadowActivity sa = shadowOf(app.activity);
        ShadowActivity.IntentForResult picker = pickContact(app);
        assertEquals(0, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // The result carries contact 7's Uri, the one the provider knows.
        sa.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        MethodCall back = lastCall(app, ANDROID);
        assertEquals("addressBookCallBack", back.method);
        assertEquals(map("fullName", "张三", "phoneNumber", "13800000000"), back.arguments);

        sa.receiveResult(pickContact(app).intent, Activity.RESULT_CANCELED, null);
        // The count stays at 1 because a cancel sends nothing to Dart.
        assertEquals(1, app.dart.callsToDart(ANDROID).size());
        sa.receiveResult(pickContact(app).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Contact 8 is unknown to the provider, so Dart receives an empty map.
        assertEquals(map(), lastCall(app, ANDROID).arguments);
    }

    /**
     * Each pick sends openAddressBook again and returns the newly started for-result intent.
     */
    private static ShadowActivity.IntentForResult pickContact(AppHarness app) {
        app.call(ANDROID, "openAddressBook", null);
        return shadowOf(app.activity).getNextStartedActivityForResult();
    }

    // Job 20: the installer is reported ("" when sideloaded); this build's signature is not the company's.
    @Test
    public void installSourceAndSignatureCheck() {
        AppHarness app = new AppHarness();
        // With no installer set, install_source is ""; "is_signature_true" is "0" for this build.
        assertEquals(map("install_source", "", "is_signature_true", "0"), value(app, ANDROID, "getInstallSource", null));
        // Sets an installer package for this app, which must then be reported as it is.
        app.activity.getPackageManager().setInstallerPackageName("com.sellevik.s2p", "com.android.vending");
        assertEquals(map("install_source", "com.android.vending", "is_signature_true", "0"),
                value(app, ANDROID, "getInstallSource", null));
    }

    // Job 21: bugly puts the user data for the crash service (the posted exception is not observable before
    // Bugly is initialised, which would contact its servers) and sends no reply.
    @Test
    public void buglyIsHandledWithoutReply() {
        AppHarness app = new AppHarness();
        AppHarness.Reply r = app.call(ANDROID, "bugly", map("account_id", "3", "userName", "li", "exception_str", "boom"));
        // done stays false because this method never replies.
        assertFalse(r.done);
        assertEquals("3", CrashReport.getUserData(app.activity, "account_id"));
        assertEquals("li", CrashReport.getUserData(app.activity, "userName"));
    }

    // Job 22: backHome starts the home screen.
    @Test
    public void backHomeStartsHome() {
        AppHarness app = new AppHarness();
        app.call(ANDROID, "backHome", null);
        Intent home = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    // Job 23: another screen's OK result asks Dart to refresh; a cancel does not; onDestroy is told to Dart.
    @Test
    public void otherResultsAndDestroyReachCallbackChannel() {
        AppHarness app = new AppHarness();
        // An arbitrary action with request code 5 stands for any other screen started for a
        // result.
        Intent edit = new Intent("com.example.EDIT");
        app.activity.startActivityForResult(edit, 5);
        shadowOf(app.activity).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // A cancelled result sends nothing on the callback channel.
        assertTrue(app.dart.callsToDart(CALLBACK).isEmpty());
        app.activity.startActivityForResult(edit, 5);
        shadowOf(app.activity).receiveResult(edit, Activity.RESULT_OK, null);
        MethodCall refresh = lastCall(app, CALLBACK);
        assertEquals("jumpActivity_Calback", refresh.method);
        // An OK result asks Dart to refresh with is_refresh "1".
        assertEquals(map("is_refresh", "1"), refresh.arguments);
        // Driving the lifecycle to destroy must send onDestroy as the latest callback call.
        app.controller.pause().stop().destroy();
        assertEquals("onDestroy", lastCall(app, CALLBACK).method);
    }
}
