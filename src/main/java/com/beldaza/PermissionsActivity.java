/*
 * Asks for a set of permissions and reports the outcome as the activity result to whoever started
 * it. startActivityForResult puts the permission array into the intent. onCreate finishes at once
 * when all of them are already held or the platform is older than runtime requests; otherwise it
 * asks the system, and onRequestPermissionsResult finishes with the combined outcome.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.beldaza.permissions.ZQPermissions;

/**
 * 权限申请页:申请intent中带来的权限,全部授予时返回 RESULT_OK,否则 RESULT_CANCELED
 */
public class PermissionsActivity extends Activity {

    private static final String TAG = "PermissionsActivity";
    private static final String EXTRA_PERMISSIONS = "com.beldaza.extra_permissions";
    /**
     * Internal code for this activity's own system request, separate from the caller's
     * requestCode, which only comes back with the activity result.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (ZQPermissions.isGranted(this, permissions)) {
            finishWith(true);
            return;
        }
        // Below API 23, permissions not yet held can't be requested, so the result is a cancel
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下在安装时授予,无法再申请
            finishWith(false);
            return;
        }
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Starts true only if the system returned results, so an empty array from an interrupted
        // request counts as not granted; one denial among them makes it false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        finishWith(allGranted);
    }

    private void finishWith(boolean allGranted) {
        Log.d(TAG, "permissions granted:" + allGranted);
        // The caller can only tell success from failure here; which permissions were refused is
        // not passed back.
        setResult(allGranted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
