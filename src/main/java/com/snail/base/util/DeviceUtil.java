/*
 * Reads device facts from Build and from the system build.prop file, and toggles the microphone
 * mute. getMiuiVersion combines the manufacturer check with BuildProperties to read the MIUI
 * version. The manufacturer and OS version getters also log the values they return.
 */
package com.snail.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.base.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 描述:device
 */
public class DeviceUtil {

    public static void toggleMicrophoneMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Switches the audio mode to in-communication before flipping the mute state, and leaves
        // that mode set afterwards.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
    }

    public static String getDeviceManufacturer() {
        L.w("制造产商--》" + Build.MANUFACTURER);
        return Build.MANUFACTURER;
    }


    public static String getDeviceInfo() {
        return TextUtils.concat(Build.MANUFACTURER
                , "-", Build.BRAND, " ", Build.MODEL)
                .toString();
    }


    public static String getAndroidOsVersion() {
        L.w("安卓系统版本--》" + Build.VERSION.RELEASE);
        return Build.VERSION.RELEASE;
    }


    public static class BuildProperties {
        private final Properties properties;

        private BuildProperties() throws IOException {
            properties = new Properties();
            // Loads the whole build.prop file from the system root directory once, when the
            // instance is created; getProperty then returns null for absent keys.
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        }


        public String getProperty(String name) {
            return properties.getProperty(name);
        }

        public static BuildProperties newInstance() throws IOException {
            return new BuildProperties();
        }
    }


    /**
     * @return miui version, -1 is unknown
     */
    public static int getMiuiVersion() {
        int version = -1;
        // Only an exact, case-sensitive "Xiaomi" manufacturer is checked. A name of "V10" loses
        // its V and parses to 10, while "V12.5" becomes "12.5", which parseInt rejects. That
        // exception is swallowed like an unreadable build.prop, leaving -1.
        if ("Xiaomi".equals(getDeviceManufacturer())) {
            try {
                String line = BuildProperties.newInstance().getProperty("ro.miui.ui.version.name");
                L.w("miui viersion--》" + line);
                if (!TextUtils.isEmpty(line) && line.contains("V")) {
                    version = Integer.parseInt(line.replace("V", ""));
                }
            } catch (Exception e) {
            }
        }
        return version;
    }

}
