/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A runtime permission request: permissions already granted call back at once; the others are
 * asked for, and the answer arrives through onRequestPermissionsResult.
 */
public class SqPermissionUtil {
    public static final int REQUEST_CODE = 0x5351;

    private static SqPermissionUtil sPending;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private OnPermissionCallback mCallback;

    private SqPermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static SqPermissionUtil with(Activity activity) {
        return new SqPermissionUtil(activity);
    }

    public SqPermissionUtil permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        mCallback = callback;
        List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(mPermissions, true);
            return;
        }
        sPending = this;
        mActivity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /** Hands the answer to the request waiting for it; other request codes are not ours. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SqPermissionUtil req = sPending;
        if (requestCode != REQUEST_CODE || req == null) {
            return;
        }
        sPending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                never |= !req.mActivity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            req.mCallback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            req.mCallback.onDenied(denied, never);
        }
    }
}
