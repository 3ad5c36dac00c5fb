/*
 * Builds a request with with(), fills it through addPermission, setListener and the
 * settingDialog() builder, then starts it with request(). request() checks each permission and
 * adds a headless RequestFragment that carries only the missing ones. The fragment asks the system
 * in onCreate, removes itself when the answer arrives and hands the answer to onResult. onResult
 * sorts every added permission into granted, denied and forever denied, reports to the listener if
 * one is set, and may then show the settings dialog.
 */
package com.yg.step.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 * 已全部授予时立即回调onGranted；否则通过一个无界面的Fragment向系统申请，结果交给PermissionListener。
 * 申请结果只送到该Fragment，不经过Activity的onRequestPermissionsResult。
 * 有权限被永久拒绝且启用了设置弹窗时，弹窗引导用户到应用设置页开启权限。
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "PermissionRequestFragment";
    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    /**
     * Insertion order is kept and addPermission skips duplicates, so each permission is checked
     * once and appears once in the arrays given to the listener.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;
    private boolean settingDialogEnabled = false;
    private String settingDialogMessage;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new, independent request, so the listener and dialog settings are not
     * shared between requests.
     */
    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public void addPermission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置弹窗（永久拒绝时引导到应用设置页）的配置
     */
    public SettingDialog settingDialog() {
        // The returned builder changes nothing until its build() copies its values into this
        // request; settings left without build() are ignored.
        return new SettingDialog();
    }

    /**
     * 发起申请
     */
    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted go to the fragment. For example, with camera
            // granted and location not, the system is asked for location only.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.permissions = denied.toArray(new String[0]);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. The fragment has no view, so it is added by tag alone.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void onResult(String[] requested, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> foreverDenied = new ArrayList<>();
        // Looping over all added permissions lets the listener also see those granted before the
        // request. The current check is the default value, and a matching entry in the system's
        // answer overrides it.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            // Both array lengths bound the loop, so shorter arrays, such as the empty ones given
            // when a request is interrupted, leave those permissions at their checked state.
            for (int i = 0; i < requested.length && i < grantResults.length; i++) {
                if (requested[i].equals(permission)) {
                    result = grantResults[i];
                }
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a denial, shouldShowRequestPermissionRationale is false, for example when
                // the user chose not to be asked again, so such permissions are counted as forever
                // denied.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    foreverDenied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        if (listener != null) {
            listener.onDenied(denied.toArray(new String[0]), granted.toArray(new String[0]),
                    foreverDenied.toArray(new String[0]));
        }
        // The listener hears about the denial first. The dialog appears only when it was enabled
        // and at least one permission is forever denied.
        if (settingDialogEnabled && !foreverDenied.isEmpty()) {
            showSettingDialog();
        }
    }

    private void showSettingDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(settingDialogMessage)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The intent opens this app's details screen in system settings, where
                        // permissions can be turned on by hand; the negative button just closes
                        // the dialog.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 设置弹窗配置
     */
    public class SettingDialog {
        /**
         * By default the dialog stays off and has no message.
         */
        private boolean enabled = false;
        private String message;

        public SettingDialog setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SettingDialog setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionRequest build() {
            settingDialogEnabled = enabled;
            settingDialogMessage = message;
            // Returns the outer request so the chain can continue with request().
            return PermissionRequest.this;
        }
    }

    /**
     * 无界面Fragment，只负责向系统申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {
        private PermissionRequest request;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removing a restored fragment that has no request keeps it from asking the system
            // with a null permissions array.
            if (request == null) {
                // 被系统重建后已没有对应的申请
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The fragment's own requestPermissions is used, so the answer arrives in
            // onRequestPermissionsResult below.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment removes itself before handing over the result, so a later request()
            // adds a fresh fragment under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.onResult(permissions, grantResults);
            }
        }
    }
}
