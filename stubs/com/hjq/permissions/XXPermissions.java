// Stand-in for XXPermissions (com.hjq.permissions): permission checks and requests over Android's own permission API.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * with(activity).permission(...).request(callback)：全部已授予时直接 onGranted(all, true)；
 * 否则往 activity 加一个无界面的 PermissionFragment 发起系统权限申请，由它的 onRequestPermissionsResult 回调结果。
 */
public final class XXPermissions {
    private final Activity activity;
    private String[] permissions = new String[0];

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only an Activity is taken here; XXPermissions also offers with() for a Context or a
     * Fragment.
     */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted(Arrays.asList(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
    }

    /** 全部已授予才为 true */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 打开本应用的系统设置页（在那里手动授权） */
    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 无界面 Fragment：创建时申请权限，收到结果后移除自己并回调：
     * 有授予的 onGranted(授予的, 是否全部)，有拒绝的 onDenied(拒绝的, 是否有不再询问的)。
     */
    public static class PermissionFragment extends Fragment {
        public static final String TAG = "XXPermissions";
        public static final int REQUEST_CODE = 1025;

        String[] permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every permission goes through this one requestPermissions call. Special permissions
            // such as SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE, which XXPermissions sends to
            // their own settings pages, get no separate handling.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !getActivity().shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
