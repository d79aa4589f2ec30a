/*
 * Runtime permission requests built by chaining: with takes the activity, permission adds each
 * name once, and request either answers at once or hands the work to a fragment with no view.
 * isGranted checks each name against this process's pid and uid, and answer splits a list into
 * granted and denied names and calls onGranted, then onDenied, each only when its list is not
 * empty. The fragment holds its array and callback in plain fields, so an instance the system
 * rebuilds has neither and removes itself.
 */
package com.beldaza.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请:
 * ZQPermissions.with(activity).permission(p1).permission(p2).request(callback)
 *
 * 已全部授予时直接回调 onGranted(all=true)。否则向activity添加一个无界面的 PermissionFragment,
 * 由它调用 requestPermissions 弹出系统申请框;用户的选择由系统回到该Fragment的
 * onRequestPermissionsResult(activity本身不必转发),在那里按各权限当前是否已授予
 * 分别回调 onGranted / onDenied,然后移除Fragment。
 */
public class ZQPermissions {

    private static final String TAG = "ZQPermissions";
    private static final String FRAGMENT_TAG = "ZQPermissionFragment";
    /**
     * Sent with the fragment's request and checked on the answer, so results for any other request
     * code are ignored.
     */
    private static final int REQUEST_CODE = 1024;

    private final Activity activity;
    /**
     * Kept in the order names were first added, which is also the order the callback lists follow.
     */
    private final List<String> permissions = new ArrayList<String>();

    private ZQPermissions(Activity activity) {
        this.activity = activity;
    }

    public static ZQPermissions with(Activity activity) {
        return new ZQPermissions(activity);
    }

    public ZQPermissions permission(String permission) {
        // A name added twice is kept only once, so it is asked for and reported once.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // With no permissions added, isGranted over an empty array returns true, so onGranted gets
        // an empty list with all set to true.
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<String>(permissions), true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以下在安装时授予,无法再申请
            answer(activity, permissions, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // A copy taken now, so permissions added to this builder later do not reach the running
        // request.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; that transaction is then not restored with the activity.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // The first missing permission ends the check with false; an empty list gives true.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已授予的交给 onGranted,被拒绝的交给 onDenied
     */
    private static void answer(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean never = false;
        for (String permission : permissions) {
            // Each name is judged by its state right now, not by the system's grantResults array.
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Below API 23 every denied name sets never, since no request can be shown; from
                // API 23, shouldShowRequestPermissionRationale returning false also sets it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        Log.d(TAG, "granted:" + granted + " denied:" + denied + " never:" + never);
        if (!granted.isEmpty()) {
            // all is true only when nothing was denied; with a mix, both callbacks fire, onGranted
            // first.
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /**
     * 无界面Fragment,负责弹出系统申请框并接收结果
     */
    public static class PermissionFragment extends Fragment {

        private String[] permissions;
        /**
         * Set by request before the fragment is added; the system does not carry it over when it
         * rebuilds the fragment.
         */
        private OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 系统重建的实例没有申请内容
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asking from the fragment means the system sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A null callback means this fragment has already answered, so a second delivery is
            // dropped here.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Taken before removal, because answer needs the activity for its checks.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnPermissionCallback cb = callback;
            // Cleared before answering, so a repeat result stops at the check above.
            callback = null;
            // this.permissions is the array first requested, not the system's copy passed in the
            // parameter of the same name.
            answer(activity, Arrays.asList(this.permissions), cb);
        }
    }
}
