/*
 * Drives the app's Dart channel through AppHarness against an in-memory media store, and checks
 * the native replies and pushes for screenshots, the camera, album listing and the file picker.
 * setUp installs MediaStoreProvider before it builds the harness, so each insert made through
 * insertImage or the resolver lands in that provider and notifies its uri. pushed then reads back,
 * in call order, what the app sent to Dart on the channel. Tests that wait on background work poll
 * with AppHarness.waitFor, while AppHarness.idle runs the tasks queued on the main looper.
 */
package com.sellevik.s2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Jobs 8, 11, 13 and 17 on p2ps_android_ios: the window, the camera and the media store (played by MediaStoreProvider). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Channel name used by every call and every pushed-message lookup in this class.
     */
    private static final String CH = "p2ps_android_ios";
    private AppHarness app;

    @Before
    public void setUp() {
        // Must run before AppHarness is built, so the app's content resolver finds this provider
        // at the media authority from the start.
        MediaStoreProvider.install();
        app = new AppHarness();
    }

    /**
     * Builds a full image row as the media store would hold it. addedSeconds is in seconds, so
     * callers pass currentTimeMillis divided by 1000.
     */
    private void insertImage(String path, long addedSeconds) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", new File(path).getName());
        v.put("mime_type", "image/jpeg");
        v.put("media_type", 1);
        v.put("width", 40);
        v.put("height", 30);
        v.put("_size", 2048);
        v.put("bucket_id", 7);
        v.put("bucket_display_name", "Camera");
        v.put("date_added", addedSeconds);
        app.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Returns the arguments of each call the app made to Dart on CH with the given method, in the
     * order sent, so a repeated push shows up as a second entry.
     */
    private List<Object> pushed(String method) {
        return app.dart.callsToDart(CH).stream().filter(c -> c.method.equals(method)).map(c -> c.arguments)
                .collect(Collectors.toList());
    }

    /** Job 8: takeScreenShot answers with the window as PNG bytes. */
    @Test
    public void takeScreenShotRepliesPngBytes() {
        AppHarness.Reply r = app.callAndWait(CH, "takeScreenShot", null, 5_000);
        assertTrue(r.value instanceof byte[]);
        // Only the first eight bytes are compared: the fixed signature that opens every PNG
        // stream.
        byte[] png = Arrays.copyOf((byte[]) r.value, 8);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, png);
    }

    /** Job 8: a new system screenshot reaches Dart as takeScreenShot(path); other new images, and the same one again, do not. */
    @Test
    public void newSystemScreenshotIsPushedOnce() {
        long now = System.currentTimeMillis() / 1000;
        // A camera path: the watcher sees this insert but must not treat it as a screenshot.
        insertImage("/sdcard/DCIM/Camera/IMG_1.jpg", now);
        AppHarness.idle();
        assertTrue(pushed("takeScreenShot").isEmpty());

        String shot = "/sdcard/Pictures/Screenshots/Screenshot_20260101.png";
        insertImage(shot, now);
        // The push comes from the insert's change notification, so the test waits for it rather
        // than assuming it arrives after one idle.
        assertTrue(AppHarness.waitFor(() -> !pushed("takeScreenShot").isEmpty(), 2_000));
        // A second notification for the same uri, while the screenshot is still the newest row,
        // checks that it is not pushed again.
        app.activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        AppHarness.idle();
        assertEquals(Collections.singletonList(shot), pushed("takeScreenShot"));
    }

    /** Job 11: camera starts a capture writing to a MediaStore uri (request 909); RESULT_OK answers {path}, a cancel nothing. */
    @Test
    public void cameraCaptureRepliesPhotoPath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity sa = shadowOf(app.activity);
        // This reply is kept to show later that a cancelled capture never completes it.
        AppHarness.Reply cancelled = app.call(CH, "camera", Collections.emptyMap());
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // REQUEST_CAMERA is the request code the result must carry back to the activity.
        assertEquals(MainActivity.REQUEST_CAMERA, started.requestCode);
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must belong to the media store authority, which MediaStoreProvider serves
        // here.
        assertEquals(MediaStore.AUTHORITY, out.getAuthority());
        sa.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppHarness.idle();
        // done stays false: a cancelled capture sends no answer at all, not even an empty one.
        assertFalse(cancelled.done);

        AppHarness.Reply r = app.call(CH, "camera", Collections.emptyMap());
        started = sa.getNextStartedActivityForResult();
        // An empty Intent carries no data, so the path has to come from the output uri given at
        // start.
        sa.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppHarness.waitFor(() -> r.done, 2_000));
        String path = (String) ((Map<?, ?>) r.value).get("path");
        assertTrue(path, path.endsWith(".jpg") && path.contains("Pictures"));
        // A successful capture answers the call only; it does not also fire the jump-activity
        // callback channel.
        assertTrue(app.dart.callsToDart("com.sellevik.s2p.jumpActivity_Calback").isEmpty());
    }

    /** Job 11 rule: without mounted storage the camera is not started and the user is told. */
    @Test
    public void cameraWithoutStorageOnlyToasts() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppHarness.Reply r = app.call(CH, "camera", Collections.emptyMap());
        // Null means no activity was started for a result.
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
        assertEquals("设备没有SD卡！", ShadowToast.getTextOfLatestToast());
        assertFalse(r.done);
    }

    /** Job 13: PictureSelector lists the albums with their photos from the media store. */
    @Test
    public void pictureSelectorListsAlbums() {
        // The provider keeps the given _data path as it is, so realPath can be compared with this
        // exact string.
        String photo = app.activity.getCacheDir() + "/IMG_2.jpg";
        insertImage(photo, System.currentTimeMillis() / 1000);
        AppHarness.Reply r = app.callAndWait(CH, "PictureSelector", null, 5_000);
        List<?> albums = (List<?>) ((Map<?, ?>) r.value).get("list");
        boolean found = false;
        for (Object a : albums) {
            Map<?, ?> album = (Map<?, ?>) a;
            List<?> photos = (List<?>) album.get("photoList");
            // For each album, the count field must match the length of its photo list.
            assertEquals(album.get("folderTotalNum"), photos.size());
            // Only one image exists, so the first photo of every listed album has to be that
            // image.
            Map<?, ?> p = (Map<?, ?>) photos.get(0);
            assertEquals(photo, p.get("realPath"));
            assertEquals("image/jpeg", p.get("mimeType"));
            found |= "Camera".equals(album.get("folderName"));
        }
        assertTrue(found);
    }

    /** Job 17: filePicker lists existing files of each asked type only, each with its desc. */
    @Test
    public void filePickerListsExistingFilesOfType() throws Exception {
        File dir = app.activity.getCacheDir();
        File pdf = new File(dir, "report.pdf");
        File doc = new File(dir, "notes.doc");
        // Real files of 2048 and 10 bytes are written, because the picker lists only files that
        // exist.
        Files.write(pdf.toPath(), new byte[2048]);
        Files.write(doc.toPath(), new byte[10]);
        Uri files = MediaStore.Files.getContentUri("external");
        // gone.pdf is indexed in the store but never written to disk.
        for (String path : new String[]{pdf.getPath(), doc.getPath(), dir + "/gone.pdf"}) {
            ContentValues v = new ContentValues();
            v.put("_data", path);
            app.activity.getContentResolver().insert(files, v);
        }
        // filePicker takes a list of extensions and answers with a map keyed by each of them.
        AppHarness.Reply r = app.callAndWait(CH, "filePicker",
                Collections.singletonMap("fileType", Arrays.asList("pdf", "doc")), 5_000);
        // Each type maps to a JSON string rather than a list, hence the Gson parse.
        String json = (String) ((Map<?, ?>) r.value).get("pdf");
        List<?> list = new com.google.gson.Gson().fromJson(json, List.class);
        // A single entry proves that gone.pdf was dropped and that notes.doc was not filed under
        // pdf.
        assertEquals(json, 1, list.size());
        Map<?, ?> f = (Map<?, ?>) list.get(0);
        assertEquals(pdf.getPath(), f.get("filePath"));
        // 2048 bytes is 2 × 1024, so the size part of desc reads 2KB.
        assertTrue(f.get("desc").toString().endsWith("2KB"));
        assertTrue(((Map<?, ?>) r.value).get("doc").toString().contains(doc.getPath()));
        // No toast means the picker took no error path.
        assertNull(ShadowToast.getLatestToast());
    }
}
