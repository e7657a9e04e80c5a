/*
 * Stores four beauty levels, eye and face for the system and sticker modes, as decimal strings in
 * SecurePreferences and reads them back as ints.
 */
package com.talbedor.magicjoy.module.sticker.data.source.cache;

import android.text.TextUtils;

import com.snail.base.util.SecurePreferences;

public class BeautyLevelManger {

    public static void saveSystemEye(int value) {
        SecurePreferences.getInstance().put("system_eye", String.valueOf(value));
    }

    public static void saveSystemFace(int value) {
        SecurePreferences.getInstance().put("system_face", String.valueOf(value));
    }

    public static void saveStickerEye(int value) {
        SecurePreferences.getInstance().put("sticker_eye", String.valueOf(value));
    }

    public static void saveStickerFace(int value) {
        SecurePreferences.getInstance().put("sticker_face", String.valueOf(value));
    }

    /**
     * A null or empty stored string yields 0, so an unsaved level reads as 0; saveSystemEye(35)
     * stores "35" and this returns 35. A non-numeric string would make Integer.valueOf throw
     * NumberFormatException. The other three getters follow the same rule.
     */
    public static int getSystemEye() {
        String value = SecurePreferences.getInstance().getString("system_eye");
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    public static int getSystemFace() {
        String value = SecurePreferences.getInstance().getString("system_face");
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    public static int getStickerEye() {
        String value = SecurePreferences.getInstance().getString("sticker_eye");
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    public static int getStickerFace() {
        String value = SecurePreferences.getInstance().getString("sticker_face");
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }


}
