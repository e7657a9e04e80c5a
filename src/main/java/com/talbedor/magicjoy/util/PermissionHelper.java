/*
 * Checks and requests one of four permission groups named by an int code: 1 camera, 2 microphone,
 * 3 storage, 4 phone state. Below API 23 it only probes whether the resource works, through
 * PermissionUtil. From API 23 up it asks AndPermission, except on two manufacturers where the same
 * probe is used. When the check fails there, it starts a runtime request under that code. The
 * listener then hears havePermission or noPermission, and after a request the answer comes from a
 * fresh check, not from the granted or denied list.
 */
package com.talbedor.magicjoy.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.DeviceUtil;
import com.snail.base.util.PermissionUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class PermissionHelper {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile PermissionHelper helper = null;

    private PermissionHelper() {

        ApplicationContext.context = ApplicationContext.context;
    }

    public static PermissionHelper getInstance() {
        if (helper == null) {
            synchronized (PermissionHelper.class) {
                if (helper == null) {
                    helper = new PermissionHelper();
                }
            }
        }
        return helper;
    }

    /**
     * At most one of the two is called per request; if a reply's request code does not match,
     * neither is called.
     */
    public interface OnRequestListener {
        void havePermission();

        void noPermission();
    }


    /**
     * The passed context is used only for the runtime request and the rationale dialog; all checks
     * use ApplicationContext.context. Below API 23 an unknown code, such as 5, matches no case and
     * the listener gets noPermission.
     */
    public void requestPermission(final Context context, final int permission, @NonNull final OnRequestListener listener) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            boolean isHavePermission = checkBelowMPermission(permission);

            if (isHavePermission) {
                L.d("requestPermission-->>23以下有权限");

                listener.havePermission();
            } else {
                L.d("requestPermission-->>23以下没有权限");

                listener.noPermission();
            }
        } else {
            boolean isHavePermission = checkOverMPermission(permission);
            if (isHavePermission) {
                L.d("(PermissionHelper.java:73)requestPermission-->>23以上有权限");

                listener.havePermission();
            } else {
                // The permission code doubles as the request code, which lets the callbacks match
                // a reply to this request.
                AndPermission.with(context).requestCode(permission).permission(getPermission(permission)).rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        L.d("(PermissionHelper.java:91)showRequestPermissionRationale-->>");

                        // The rationale dialog is shown only when the context is an
                        // AppCompatActivity; other contexts show nothing.
                        if (context != null && context instanceof AppCompatActivity) {
                            AndPermission.rationaleDialog(context, rationale).show();
                        }
                    }
                }).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        L.d("onSucceed---" + permission);

                        // A reply for a different code is only logged, and the listener is not
                        // told.
                        if (permission != requestCode) {
                            L.d("(PermissionHelper.java:89)onSucceed-->>请求code不一致");
                        } else {
                            // The result comes from checkOverMPermission again, so on the two
                            // probed manufacturers the probe still decides after a grant.
                            boolean isHavePermission = checkOverMPermission(permission);
                            if (isHavePermission) {
                                L.d("onSucceed-->>申请权限成功，有权限");
                                // Logs the camera grant state whatever permission was asked for;
                                // it has no effect on the outcome.
                                L.d("再次检查" + (PackageManager.PERMISSION_GRANTED == PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.CAMERA)));
                                listener.havePermission();
                            } else {
                                L.d("onSucceed-->>申请权限成功，没权限");
                                listener.noPermission();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        L.d("onFailed---" + permission);

                        if (permission != requestCode) {
                            L.d("(PermissionHelper.java:103)onFailed-->>请求code不一致");
                        } else {
                            // A denial still ends in havePermission if this fresh check passes.
                            boolean isHavePermission = checkOverMPermission(permission);
                            if (isHavePermission) {
                                L.d("(PermissionHelper.java:96)onFailed-->>申请权限失败，有权限");

                                listener.havePermission();
                            } else {
                                L.d("(PermissionHelper.java:99)onFailed-->>申请权限失败，没权限");

                                listener.noPermission();
                            }
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * M以下的权限判断
     */
    private boolean checkBelowMPermission(int permission) {

        // Stays false for any code outside 1 to 4.
        boolean isHavePermission = false;

        switch (permission) {
            case 1:
                isHavePermission = PermissionUtil.isCameraCanUse(ApplicationContext.context);

                break;

            case 2:
                isHavePermission = PermissionUtil.isRecorderCanUse(ApplicationContext.context);
                break;

            case 3:
                isHavePermission = PermissionUtil.isStorageCanUse(ApplicationContext.context);
                break;

            case 4:
                isHavePermission = PermissionUtil.isDeviceCanUse(ApplicationContext.context);
                break;
        }

        return isHavePermission;
    }

    /**
     * M以上的权限判断
     */
    private boolean checkOverMPermission(int permission) {

        String[] perm = getPermission(permission);

        boolean isHavePermission;
        if (perm != null) {
            // The manufacturer string must match exactly: "Meizu" and "vivo" take the probe path,
            // while "MEIZU" or "Vivo" go to AndPermission.
            if (TextUtils.equals("Meizu", DeviceUtil.getDeviceManufacturer())
                    || TextUtils.equals("vivo", DeviceUtil.getDeviceManufacturer())) {
                isHavePermission = checkBelowMPermission(permission);
            } else {
                isHavePermission = AndPermission.hasPermission(ApplicationContext.context, perm);
            }
        } else {
            // Reached only for codes with no mapping, which always count as not granted.
            isHavePermission = false;
        }

        return isHavePermission;
    }

    /**
     * Codes 1 to 3 map to AndPermission's permission groups and code 4 to READ_PHONE_STATE alone;
     * any other code gives null.
     */
    private String[] getPermission(int permission) {
        String[] perm = null;
        switch (permission) {
            case 1:
                perm = Permission.CAMERA;
                break;

            case 2:
                perm = Permission.MICROPHONE;
                break;

            case 3:
                perm = Permission.STORAGE;
                break;

            case 4:
                perm = new String[]{Manifest.permission.READ_PHONE_STATE};
                break;
        }
        return perm;
    }
}
