/*
 * Opens the system or vendor permission screen for this app, and probes whether the camera,
 * microphone, device id and external storage actually work. startPermissionActivity picks a
 * Xiaomi, vivo or generic screen by manufacturer, and each vendor path falls back to
 * startAppInfoActivity when its intent throws. The probes first check the runtime permission, then
 * try to use the real resource and return false if that fails, releasing what they opened.
 */
package com.snail.base.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.snail.base.log.L;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 描述:permission
 */
public class PermissionUtil {


    /**
     * 打开权限页面
     *
     * @param context
     */
    public static void startPermissionActivity(Context context) {
        String manufacturer = DeviceUtil.getDeviceManufacturer();
        // Manufacturer names are compared exactly, so any other spelling goes to the app info
        // screen.
        if (TextUtils.equals("Xiaomi", manufacturer)) {
            startMiuiPermissionActivity(context);
        } else if (TextUtils.equals("vivo", manufacturer)) {
            startVivoPermissionActivity(context);
        } else {
            startAppInfoActivity(context);
        }
    }

    /*
    * 跳转miui的权限管理页面
    **/
    public static void startMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = null;
        int miuiVersion = DeviceUtil.getMiuiVersion();
        L.w("MiuiVersion--》" + miuiVersion);
        // An unknown version (-1) and versions below 8 use the older editor activity, while 8 and
        // up use the newer one.
        if (miuiVersion >= 8) {
            componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        } else {
            componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        }

        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            // App info is started first and the MIUI editor right after it; if either start
            // throws, app info is started again.
            startAppInfoActivity(context);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startAppInfoActivity(context);
        }
    }


    /*
    * 跳转vivo的权限管理页面
    * */
    public static void startVivoPermissionActivity(Context context) {
        Intent intent = new Intent();
        // Opens the main Settings screen by component with the package extra added, and uses the
        // app info screen instead if that start throws.
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
        intent.setComponent(comp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startAppInfoActivity(context);
        }
    }


    /*
    * 适配于vivo手机
    * */
    public static boolean isCameraCanUse(Context context) {
        boolean isCanUse = true;
        boolean hasPermission = PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED;
        System.out.println("Permission of camera is ok ?  ->" +  hasPermission);
        if (hasPermission) {
            Camera mCamera = null;
            try {
                // Opening the camera and writing its own parameters back throws when the camera is
                // not usable, and the catch turns that into false.
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);

                /*
                如果是vivo手机，Camera.open() 和  open.setParameters  无法判断，需要反射遍历 mHasPermission属性判断
                 */
                String deviceManufacturer = DeviceUtil.getDeviceManufacturer();
                if ("vivo".equals(deviceManufacturer)) {
                    // On vivo, reads the camera's private mHasPermission field by reflection. A
                    // missing field throws and also gives false, and an early false return still
                    // passes through finally, which releases the camera.
                    Field field = mCamera.getClass().getDeclaredField("mHasPermission"); //反射出我们要知道的信息
                    field.setAccessible(true);
                    boolean canUse = (boolean) field.get(mCamera);
                    L.d("vivo 反射权限----" + canUse);
                    if (!canUse) {
                        return false;
                    }
                }

            } catch (Exception e) {
                isCanUse = false;
            } finally {
                if (mCamera != null) {
                    try {
                        mCamera.stopPreview();
                        mCamera.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            System.out.println("camera can be used->" + isCanUse);
            // hasPermission is always true here, so this returns isCanUse.
            return hasPermission && isCanUse;
        }

        return hasPermission;
    }


    /*
     * 通过实际开始录音判断录音是否可用
     */
    public static boolean isRecorderCanUse(Context context) {
        boolean isAvailable = false;
        boolean hasPermission = PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                == PermissionChecker.PERMISSION_GRANTED;
        if (!hasPermission) {
            return hasPermission;
        } else {
            isAvailable = true;
        }

        // Probes with 8000 Hz mono 16-bit PCM and a buffer ten times the minimum size.
        int minBuffer = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 10 * minBuffer);
        // A recorder that fails to initialise, cannot start, or does not report
        // RECORDSTATE_RECORDING counts as unavailable. Inside the try, the finally block releases
        // it on every path.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.d("PermissionUtil", "(PermissionUtil.java:142)isRecorderCanUse-->>不可用，无法进入初始化状态");
            releaseAudioRecorder(audioRecord);
            return false;
        }
        try {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d("PermissionUtil", "(PermissionUtil.java:150)isRecorderCanUse-->>不可用，无法开始录制");
                return false;
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Log.d("PermissionUtil", "(PermissionUtil.java:154)isRecorderCanUse-->>不可用, 被占用了");
                releaseAudioRecorder(audioRecord);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAvailable = false;
        } finally {
            releaseAudioRecorder(audioRecord);
        }
        return isAvailable;
    }

    public static boolean isDeviceCanUse(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The device id counts as usable when it is non-empty, and any exception from the
            // telephony service gives false.
            String deviceId = tm.getDeviceId();
            Log.d("PermissionUtil", "(PermissionUtil.java:170)isDeviceCanUse-->>deviceId" + deviceId);
            return !TextUtils.isEmpty(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isStorageCanUse(Context context) {
        boolean canWrite = false;
        boolean hasPermission = PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PermissionChecker.PERMISSION_GRANTED;
        if (!hasPermission) {
            return hasPermission;
        } else {
            canWrite = true;
        }
        // Toggles a marker file named PermissionUtil in the external cache dir: a call that finds
        // it missing creates it, and a call that finds it present deletes it. Either step
        // succeeding means writable, so consecutive calls alternate between creating and deleting.
        File f = new File(context.getExternalCacheDir(), "PermissionUtil");
        if (f.getParentFile() != null && !f.getParentFile().exists())
            f.getParentFile().mkdirs();
        if (!f.exists()) {
            try {
                canWrite = f.createNewFile();
                // hasPermission is already true here, so canWrite just keeps the result of
                // createNewFile.
                if (canWrite && hasPermission) {
                    canWrite = true;
                } else {
                    canWrite = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                canWrite = false;
            }
        } else {
            if (f.delete() && hasPermission) {
                canWrite = true;
            } else {
                canWrite = false;
            }
        }
        return canWrite;
    }

    /*
    * 跳转app信息页面
    * */
    public static void startAppInfoActivity(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context. There is no catch here, so a failed start reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * Accepts null, so callers can release on any path without checking.
     */
    private static void releaseAudioRecorder(AudioRecord audioRecord) {
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

}
