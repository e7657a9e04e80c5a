/*
 * Static file paths for temporary media, built once when the class loads. temp holds the cropped
 * video, temp/gif holds the palette image and the two preview GIFs, and temp/gif/gif_temp_jpg
 * holds the frame images. tempFrameJpg is a format pattern, so frame 7 becomes temp-007.png.
 * Nothing here creates the folders.
 */
package com.talbedor.magicjoy.util;

import android.text.TextUtils;

import com.snail.base.util.ApplicationContext;
import com.snail.base.util.StorageUtil;

import java.io.File;

/**
 * The fields initialise in declaration order, and each path uses the one above it. Moving a field
 * above the one it uses would make it read a field that is still null.
 */
public class FolderUtil {

    //cache目录
    public static String cacheDirPath = TextUtils.concat(StorageUtil.getCacheDirectory(ApplicationContext.context), File.separator , "lidcv").toString();

    // 临时缓存目录
    public static String tempDirPath = TextUtils.concat(cacheDirPath, File.separator , "temp").toString();

    // 为了把解析的图片顺序写入本地的子文件夹路径
    public static String gif_dir_path = TextUtils.concat(tempDirPath, File.separator , "gif").toString();

    // gif调色板临时图片
    public static String tempPalettePng = TextUtils.concat(gif_dir_path, File.separator , "temp_palette.png").toString();

    // 裁剪视频缓存的目录
    public static String cropVideoPath = TextUtils.concat(tempDirPath, File.separator , "cropVideoName.mp4").toString();

    // 单个图片的缓存目录
    public static String temp_jpg_dir_path = TextUtils.concat(gif_dir_path, File.separator , "gif_temp_jpg").toString();

    // 每一帧的缓存图片的文件名
    public static String tempFrameJpg = TextUtils.concat(temp_jpg_dir_path, File.separator , "temp-%03d.png").toString();
    // 预览的gif图片保存路径和名称
    public static String previewGifPath = TextUtils.concat(gif_dir_path, File.separator , "gif_normal_speed.gif").toString();
    /**
     * Fast-speed preview GIF, stored next to the normal-speed one in temp/gif.
     */
    public static String previewFastGifPath = TextUtils.concat(gif_dir_path, File.separator , "gif_fast_speed.gif").toString();


}
