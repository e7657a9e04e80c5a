/*
 * Static helpers that share local media through the Android chooser, burn a watermark into a
 * picture before sharing it, and copy media into the camera folder. shareImage runs
 * generateWaterMarkImage on an IO thread and sends the resulting JPEG from the main thread, while
 * GIFs and videos are sent as they are. generateWaterMarkImage chooses the mark from the login
 * state and a stored preference, then one of two createWatermark overloads (drawable resource or
 * image file) draws it at the bottom-right of a new copy of the bitmap. insert2Dcim names its copy
 * from the current time and a type code.
 */
package com.talbedor.magicjoy.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talbedor.magicjoy.R;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.log.L;
import com.snail.base.util.BitmapUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:分享工具类
 *
 */

public class ShareUtil {
    /**
     * Decoding and drawing run off the main thread, and the chooser starts on the main thread once
     * the new path arrives. An error is only logged, so the user sees no chooser and no message.
     */
    public static void shareImage(final Context context, @NonNull String path) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return generateWaterMarkImage(context, path);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("生成水印图失败");
                    }

                    @Override
                    public void onNext(String newPath) {
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("image/jpeg");

                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://".concat(newPath)));
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
                    }
                });
    }

    /**
     * Sends the GIF unchanged, with no watermark, under a generic image type.
     */
    public static void shareGif(Context context, @NonNull String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://".concat(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * Sends the video file unchanged under a generic video type.
     */
    public static void shareVideo(Context context, @NonNull String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("video/*");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://".concat(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * 添加水印
     *
     * @return 添加水印后的图片文件地址
     */
    public static String generateWaterMarkImage(Context context, @NonNull String originPath) {
        Bitmap origin = null;
        Bitmap watermarkBmp = null;
        String savedPath;
        try {
            // inPurgeable lets the decoded pixels be reclaimed under memory pressure on platform
            // versions that still honour the flag.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            origin = BitmapFactory.decodeFile(originPath, options);

            final String userToken = UserManager.getInstance().getUserToken();

            // Decision order: no token gives the default drawable; with a token, a stored id of
            // "-1" keeps the picture as it is, "0" gives the default drawable, and any other id
            // gives the user's own mark file.
            if (TextUtils.isEmpty(userToken)) {
                // 如果是未登录状态,使用默认水印
                watermarkBmp = ShareUtil.createWatermark(context, origin, null, R.drawable.watermark);
            } else {
                // 1. 先根据默认值,判断是不是需要使用
                String id = SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id);
                // 如果是-1,跳过
                if (TextUtils.equals(id, "-1")) {
                    // In this case both variables point to one bitmap; the finally block recycles
                    // it once, and the isRecycled check skips the second recycle.
                    watermarkBmp = origin;
                } else if (TextUtils.equals(id, "0")) {
                    // 使用默认图
                    watermarkBmp = ShareUtil.createWatermark(context, origin, null, R.drawable.watermark);
                } else {
                    // The custom mark's file path is stored in SecurePreferences under the user
                    // token as the key. An empty value makes createWatermark return the original
                    // bitmap.
                    final String watermarkPath = SecurePreferences.getInstance().getString(
                            userToken);
                    watermarkBmp = ShareUtil.createWatermark(context, origin, null, watermarkPath);
                }
            }

            // The output goes to the app files directory as <millis>.jpg, so each call writes a
            // new file.
            savedPath = TextUtils.concat(StorageUtil.getFilesDirectory(context), File.separator,
                    System.currentTimeMillis() + "", ".jpg").toString();

            L.d("新的水印图地址是-》" + savedPath);
            // Must be saved here, before the finally block recycles the bitmaps; the caller
            // receives only the path.
            BitmapUtil.saveBitmap(watermarkBmp, savedPath);
        } catch (Exception e) {
            // Any failure, including a decode or save error, yields null, and the finally block
            // still frees both bitmaps.
            e.printStackTrace();
            return null;
        } finally {
            if (origin != null && !origin.isRecycled()) {
                origin.recycle();
            }
            if (watermarkBmp != null && !watermarkBmp.isRecycled()) {
                watermarkBmp.recycle();
            }
        }

        return savedPath;
    }

    /**
     * Returns the input bitmap when there is neither text nor a resource id. Otherwise it returns
     * a new ARGB_8888 bitmap of the same size with the original drawn first, then the text, then
     * the resource mark, each anchored at the bottom-right. The caller owns both bitmaps.
     */
    public static Bitmap createWatermark(Context context, @NonNull Bitmap bitmap, @Nullable String markText, @DrawableRes int markBitmapId) {
        if (TextUtils.isEmpty(markText) && markBitmapId == 0) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // 先画原始Bitmap
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 画文本
        if (!TextUtils.isEmpty(markText)) {
            if (TextUtils.isEmpty(markText)){
                return bmp;
            }
            Paint mPaint = new Paint();
            Rect textBounds = new Rect();
            //用于画默认文字
            mPaint.setTextSize(20);
            //文字阴影效果
            mPaint.setShadowLayer(0.5f, 0, 1, Color.BLACK);
            mPaint.setAntiAlias(true);
            //用于拿到文字所占的大小

            mPaint.getTextBounds(markText, 0, markText.length(), textBounds);
            //设置文字颜色
            mPaint.setColor(Color.WHITE);
            // Text wider or taller than a third of the picture gives up and returns the unmarked
            // original. For example, on a 900x600 picture a 120x15 text fits and is drawn at x =
            // 900-120-10 = 770, y = 600-15+6 = 591, while text 350 wide exceeds 300 and is
            // dropped.
            if (textBounds.width() > bitmapWidth / 3 ||
                    textBounds.height() > bitmapHeight / 3) {
                return bitmap;
            }
            float textX = bitmapWidth - textBounds.width() - 10;
            float textY = bitmapHeight - textBounds.height() + 6;
            canvas.drawText(markText, textX, textY, mPaint);
        }
        // 在画一层自定义的图片
        if (markBitmapId != 0) {
            // The resource is decoded at the device's density and placed 10 px from the right and
            // bottom edges. A 200x80 mark on a 900x600 picture lands at (690, 510); a mark larger
            // than the picture gets negative coordinates and is clipped.
            Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), markBitmapId);

            int markBitmapWidth = markBitmap.getWidth();
            int markBitmapHeight = markBitmap.getHeight();
            float bitmapX = bitmapWidth - markBitmapWidth - 10;
            float bitmapY = bitmapHeight - markBitmapHeight - 10;
            canvas.drawBitmap(markBitmap, bitmapX, bitmapY, null);
        }
        // 保存前，执行这句代码
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    /**
     * Works like the resource overload, but the mark is decoded from a file path and sits 20 px
     * above the bottom edge instead of 10.
     */
    public static Bitmap createWatermark(Context context, @NonNull Bitmap bitmap, @Nullable String markText, String path) {
        if (TextUtils.isEmpty(markText) && TextUtils.isEmpty(path)) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // 先画原始Bitmap
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 画文本
        if (!TextUtils.isEmpty(markText)) {
            if (TextUtils.isEmpty(markText)){
                return bmp;
            }
            Paint mPaint = new Paint();
            Rect textBounds = new Rect();
            //用于画默认文字
            mPaint.setTextSize(20);
            //文字阴影效果
            mPaint.setShadowLayer(0.5f, 0, 1, Color.BLACK);
            mPaint.setAntiAlias(true);
            //用于拿到文字所占的大小

            mPaint.getTextBounds(markText, 0, markText.length(), textBounds);
            //设置文字颜色
            mPaint.setColor(Color.WHITE);
            if (textBounds.width() > bitmapWidth / 3 ||
                    textBounds.height() > bitmapHeight / 3) {
                return bitmap;
            }
            float textX = bitmapWidth - textBounds.width() - 10;
            float textY = bitmapHeight - textBounds.height() + 6;
            canvas.drawText(markText, textX, textY, mPaint);
        }
        // 在画一层自定义的图片
        if (!TextUtils.isEmpty(path)) {
            Bitmap markBitmap = BitmapFactory.decodeFile(path);
            // A mark file that is gone or unreadable leaves the picture without it.
            if (markBitmap == null) return bmp;

            int markBitmapWidth = markBitmap.getWidth();
            int markBitmapHeight = markBitmap.getHeight();
            // A 200x80 mark on a 900x600 picture lands at (690, 500).
            float bitmapX = bitmapWidth - markBitmapWidth - 10;
            float bitmapY = bitmapHeight - markBitmapHeight - 20;
            canvas.drawBitmap(markBitmap, bitmapX, bitmapY, null);
        }
        // 保存前，执行这句代码
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    /**
     * Copies the file into DCIM/Camera, which is created first if needed. Type code 557 names the
     * copy .gif, 558 names it .jpg and 559 names it .mp4, each from the current millis.
     */
    public static String insert2Dcim(String path, int type) {
        File DCIM_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
        FileUtil.mkdirs(DCIM_dir.getAbsolutePath());
        File to = null;
        switch (type) {
            case 557:
                 to = new File(DCIM_dir, System.currentTimeMillis() + ".gif");
                break;
            case 558:
                 to = new File(DCIM_dir, System.currentTimeMillis() + ".jpg");
                break;
            case 559:
                 to = new File(DCIM_dir, System.currentTimeMillis() + ".mp4");
                break;
            default:
                break;
        }

        // A missing source file is only logged, and the target path is still returned even though
        // nothing was copied.
        try {
            FileUtil.copy(new FileInputStream(new File(path)), to);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return to.getAbsolutePath();
    }
}
