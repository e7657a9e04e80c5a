/*
 * Drives a Unity scene from Android by sending command strings through
 * UnityPlayer.UnitySendMessage to the "message" method of the "GameManager" object. Each command
 * is pipe-separated key=value pairs, starting with a FunctionName and then its arguments. Most
 * methods drop their command silently unless isUnitInited is true; switchUnityLog, initCamera and
 * changeAudioVolume send whatever its value. Neither flag is written in this class, so the Unity
 * lifecycle code has to set isUnitInited before the gated commands take effect.
 */
package com.talbedor.magicjoy.util;

import android.support.annotation.FloatRange;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnityPlayerManager {

    /**
     * Gate for most commands here; this class only reads it.
     */
    public static boolean isUnitInited = false;
    public static boolean isUnitIniting = false;

    public static void load2dMaterial(String materialPath) {
        if (!materialPath.equals("")) {
            materialPath = "file://" + materialPath;
        }
        if (isUnitInited) {
            String str = "FunctionName=SpinePath|Path=" + materialPath;
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }
    }

    public static void takePhoto() {
        if (isUnitInited) {
            String str = "FunctionName=TakePicture";
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }
    }

    public static void startRecordVideo() {
        if (isUnitInited) {
            String str = "FunctionName=RecorderScene|Recorder=StartRecorder";
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }

    }

    public static void stopRecordVideo() {
        if (isUnitInited) {
            String str = "FunctionName=RecorderScene|Recorder=StopRecorder";
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }

    }

    /**
     * Not gated on isUnitInited, so it can be sent while Unity is still starting.
     */
    public static void switchUnityLog(boolean open) {
        String str = "FunctionName=DebugLog|Bool=" + open;
        UnityPlayer.UnitySendMessage("GameManager", "message", str);
    }

    public static void sceneFilter(String filterName) {
        if (isUnitInited) {
            String str = "FunctionName=CameraFilter|Context=" + filterName;
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }

    }

    /**
     * Sent without checking isUnitInited, like switchUnityLog.
     */
    public static void initCamera() {
        String str = "FunctionName=InitUnityWebCam|Bool=true";
        UnityPlayer.UnitySendMessage("GameManager", "message", str);
    }

    public static void changeAudioVolume(@FloatRange(from = 0.0, to = 1.0) float value) {
        // The float is appended with Float.toString, so 0.5f gives "Value=0.5".
        String str = "FunctionName=AudioVolume|Value=" + value;
        UnityPlayer.UnitySendMessage("GameManager", "message", str);
    }

    public static void changeFaceBeauty(@FloatRange(from = 0.0, to = 5.0) float value) {
        if (isUnitInited) {
            String str = "FunctionName=FaceLevel|Value=" + value;
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }
    }

    public static void changeStickerEyeFace(@FloatRange(from = 0.0, to = 100.0) float faceLevel, float eyeLevel) {
        if (isUnitInited) {
            // US symbols keep a dot as decimal separator on every device locale, so the comma
            // between the two values stays unambiguous.
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            StringBuilder sb = new StringBuilder();
            // Face 0–100 maps to 0–1.9 and eye to 0–0.2; for face 50 and eye 50 the message is
            // "Value=0.95,0.10".
            float shou = faceLevel * 1.9f / 100.0f;
            float yan = eyeLevel * 0.2f / 100.0f;
            sb.append("FunctionName=StickerEyeFace|Value=").append(decimalFormat.format(shou)).append(",").append(decimalFormat.format(yan));
            String str = sb.toString();
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }
    }

    public static void changeSystemEyeFace(@FloatRange(from = 0.0, to = 100.0) float faceLevel, float eyeLevel) {

        if (isUnitInited) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            StringBuilder sb = new StringBuilder();
            // Same scaling and format as changeStickerEyeFace, but sent under SysEyeFace and also
            // logged.
            float shou = faceLevel * 1.9f / 100.0f;
            float yan = eyeLevel * 0.2f / 100.0f;
            sb.append("FunctionName=SysEyeFace|Value=").append(decimalFormat.format(shou)).append(",").append(decimalFormat.format(yan));
            String str = sb.toString();
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
            Log.d("ldx", "(UnityPlayerManager.java:272)changeSystemEyeFace-->>" + sb.toString());
        }
    }

    public static void changeScreenSize(String size) {

        if (isUnitInited) {
            // The size string is passed through unchanged as the Context value.
            String str = "FunctionName=ChangeResolution|Context=" + size;
            UnityPlayer.UnitySendMessage("GameManager", "message", str);
        }
    }



}
