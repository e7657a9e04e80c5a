/*
 * Groups preference key strings and on-device file paths into nested classes, so callers share one
 * spelling of each key.
 */
package com.snail.base.constant;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 */
public final class C {

    public static final class auth {
        public static String json_user_watermark_info = "json_user_watermark_info";
        public static String user_watermark_local_path = "user_watermark_local_path";
        public static String user_watermark_select_id = "user_watermark_select_index";
        public static String user_id = "user_id";
    }

    public static final class unity {
        public static String has_unity_assets_done = "has_unity_assets_done";
    }

    public static final class sticker {
        public static String last_update_time = "last_update_time";
    }

    public static final class preference {
        public static String first_in = "first_in";
        public static String countdown_switch = "countdown_switch";
    }

    public static final class uploadImage {
        /**
         * Resolved once when the class loads; the trailing separator lets the next two paths
         * append a file name directly, as in IMAGE_PATH followed by temp.jpg.
         */
        public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Magicjoy" + File.separator;
        public static final String UPLOAD_TEMP_PATH = IMAGE_PATH + "temp.jpg";
        public static final String UPLOAD_HEAD_PATH = IMAGE_PATH + "head.jpg";
    }
}
