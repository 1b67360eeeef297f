/*
 * Runs BaseActivity through ToolbarActivity, whose layout is widget_toolbar. Checks its toolbar
 * setup methods, its loading dialog, its handling of files shared in by intent, and its
 * permission-denial path. Each test gets a fresh activity from the controller, and incoming
 * intents go through controller.newIntent so that they reach onNewIntent. Shared-file results land
 * in the BaseApplication singleton's file_upload_path and file_upload_map. The denial message
 * comes from the static PermissionUtil.mPermissionDeniedMsg, which tearDown clears.
 */
package com.sellevik.s2p.P2PSBase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevik.s2p.P2PSBase.utils.PermissionUtil;
import com.sellevik.s2p.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Job 24: BaseActivity as a native screen uses it (toolbar, loading dialog, shared files, permission denial). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen whose layout is the toolbar layout itself. */
    public static class ToolbarActivity extends BaseActivity {
        /**
         * Counts right-button clicks so a test can confirm that the button reaches
         * onToolbarRightClickListener.
         */
        int rightClicks;

        @Override
        public int bindLayoutID() {
            return R.layout.widget_toolbar;
        }

        /**
         * Left empty, because the tests call the toolbar methods themselves.
         */
        @Override
        public void prepareActivity() {
        }

        @Override
        protected void onToolbarRightClickListener(View view) {
            rightClicks++;
        }
    }

    /**
     * The controller is kept because newIntent must go through it to reach onNewIntent.
     */
    private final ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
    private final ToolbarActivity a = controller.get();

    @After
    public void tearDown() {
        // The field is static, so a supplier set in one test would otherwise carry over into the
        // next.
        PermissionUtil.mPermissionDeniedMsg = null;
    }

    /**
     * setLength makes a file of exactly size bytes without writing any content, and size is all
     * the shared-file rules look at.
     */
    private static File file(File dir, String name, long size) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    /** Job 24: toolbar with back and right button, the loading dialog, a file shared in through onNewIntent. */
    @Test
    public void screenToolbarDialogAndSharedFile() throws Exception {
        // true shows the back button; the two ids give the title text and the right-button text.
        a.initNormalToolbar(true, R.string.app_name, R.string.widget_ok);
        assertEquals("s2p", a.getToolbarTitle().getText().toString());
        assertEquals("确定", a.mTvRightButton.getText().toString());
        // The normal toolbar hides the second right button.
        assertEquals(View.GONE, a.mTvRightButton2.getVisibility());
        assertEquals(View.VISIBLE, a.mTvLeftButton.getVisibility());
        a.mTvRightButton.performClick();
        assertEquals(1, a.rightClicks);

        // The loading text given here must appear in the dialog's text view.
        a.showDialog(false, "提交中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("提交中", ((TextView) loading.findViewById(R.id.tv_widget_loading_text)).getText().toString());
        a.endDialog();
        assertFalse(loading.isShowing());

        // 1536 bytes is 1.5 × 1024, which the size label renders as 1.5KB.
        File pdf = file(a.getCacheDir(), "report.pdf", 1536);
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)));
        BaseApplication app = BaseApplication.getInstance();
        assertEquals(pdf.getAbsolutePath(), app.file_upload_path);
        assertEquals("report.pdf", app.file_upload_map.get("file_name_ext"));
        assertEquals("1.5KB", app.file_upload_map.get("file_size"));
        // The file is under 10 MB, so no size warning is flagged.
        assertEquals(false, app.file_upload_map.get("show_size_tips"));

        // The back button finishes the screen.
        a.mTvLeftButton.performClick();
        assertTrue(a.isFinishing());
    }

    /** Shared-file rules: no type is ignored; ACTION_VIEW takes the data uri; over 10 MB gets the size warning. */
    @Test
    public void sharedFileRules() throws Exception {
        // One byte over 10 × 1024 × 1024, the smallest size that trips the warning.
        File big = file(a.getCacheDir(), "big.zip", 10L * 1024 * 1024 + 1);
        Uri uri = Uri.fromFile(big);
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setData(uri));
        // An ACTION_VIEW with data but no type leaves the upload path empty and is_third_file
        // false.
        assertEquals("", BaseApplication.getInstance().file_upload_path);
        assertFalse(a.is_third_file);

        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip"));
        Map<String, Object> map = BaseApplication.getInstance().file_upload_map;
        assertEquals(big.getAbsolutePath(), map.get("file_path"));
        assertEquals(true, map.get("show_size_tips"));
        // The label reads 10MB even though the file is one byte larger.
        assertEquals("10MB", map.get("file_size"));
    }

    /** The other toolbar forms: strings with empty buttons hidden, no back button, the gradient's two colours. */
    @Test
    public void toolbarForms() {
        LinearLayout bar = a.findViewById(R.id.toolbar);
        // An empty string for the second right button hides it, and the third right button is
        // hidden as well.
        a.initGeneralToolbar(R.color.base_color, "客户", "新增", "", bar);
        assertEquals("客户", a.mTvToolbarTitle.getText().toString());
        assertEquals("新增", a.mTvRightButton.getText().toString());
        assertEquals(View.GONE, a.mTvRightButton2.getVisibility());
        assertEquals(View.GONE, a.mTvRightButton3.getVisibility());
        assertEquals(View.VISIBLE, a.mTvLeftButton.getVisibility());

        // false here hides the back button, which the previous form left visible.
        a.initRight2Toolbar(false, R.string.app_name, R.string.widget_cancel, R.string.widget_ok);
        assertEquals(View.GONE, a.mTvLeftButton.getVisibility());
        assertEquals("取消", a.mTvRightButton2.getText().toString());
        assertEquals(View.VISIBLE, a.mTvRightButton2.getVisibility());

        // one colour: nothing changes
        a.initGradientToolbar(bar, true, R.string.widget_choose, 0, 0, "#ff0000");
        // The title still reads the app name set by initRight2Toolbar, showing that the one-colour
        // call changed nothing.
        assertEquals("s2p", a.mTvToolbarTitle.getText().toString());
        a.initGradientToolbar(bar, true, R.string.widget_choose, 0, 0, "#ff0000", "#0000ff");
        assertEquals("请选择", a.mTvToolbarTitle.getText().toString());
        assertTrue(bar.getBackground() instanceof GradientDrawable);
        // The bar and the title use the same drawable instance.
        assertSame(bar.getBackground(), a.mTvToolbarTitle.getBackground());

        a.setTitle("详情");
        assertEquals("详情", a.mTvToolbarTitle.getText().toString());
    }

    /** Permission denial: a permanent one opens the settings dialog; one that may still be asked opens nothing. */
    @Test
    public void permanentDenialOpensSettingsDialog() {
        String[] camera = {"android.permission.CAMERA"};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A rationale that can still be shown marks a denial the user may be asked about again.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        // Delivers a denied CAMERA result, as the system would after the request dialog.
        a.onRequestPermissionsResult(7, camera, denied);
        assertNull(shadowOf(a).getNextStartedActivity());

        // A rationale of false after a denial is the permanent case.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        // The supplier gives the text that the settings dialog shows.
        PermissionUtil.mPermissionDeniedMsg = () -> "请开启相机权限";
        a.onRequestPermissionsResult(7, camera, denied);
        Intent settings = shadowOf(a).getNextStartedActivity();
        // The settings dialog is opened through its holder activity, and the intent is checked by
        // the holder's class name.
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());

        // the holder shows the dialog with the screen's rationale
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message view holds the supplier's text.
        assertEquals("请开启相机权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
