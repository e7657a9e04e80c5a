/*
 * Runs video cropping and GIF rendering for another component through a Messenger: a client binds,
 * sends a message whose what code picks the job (99999 crop, 99998 GIF, 99997 fast GIF), and gets
 * back a message with the same code and arg1 set to 0 on success or 1 on failure. The jobs share
 * fixed FolderUtil paths instead of passing files between them, so the crop request must finish
 * first: both GIF jobs read the cropped video and the palette image that a crop in GIF mode leaves
 * behind.
 */
package com.talbedor.magicjoy.module.home.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.talbedor.ffmpeg.FFmpegManager;
import com.talbedor.ffmpeg.command.GifCommands;
import com.talbedor.ffmpeg.command.VideoCommands;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.util.FolderUtil;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.FileUtil;
import com.snail.base.util.ScreenUtil;

import java.io.File;
import java.io.IOException;

public class FFmpegService extends Service {
    /**
     * One handler instance serves every bound client; its binder is what onBind returns.
     */
    private final Messenger serverMessenger = new Messenger(new MessengerHandler());

    /**
     * Reads the request fields, resets the working folders, then dispatches on msg.what;
     * msg.replyTo is captured first because each job reports through callbacks rather than a
     * return value.
     */
    private static class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Messenger clientMessenger = msg.replyTo;
            Bundle bundle = msg.getData();
            String path = null;

            final boolean isGifModel = bundle.getBoolean("isGifMode");
            final String frontPath = bundle.getString("frontPath");
            final String waterPath = bundle.getString("waterPath");
            final String desc = bundle.getString("gifText");

            // Every request, crop included, deletes and recreates the GIF folder, so files left
            // there by an earlier request are gone before any job runs.
            FileUtil.mkdirs(FolderUtil.tempDirPath);
            FileUtil.delete(FolderUtil.gif_dir_path);
            FileUtil.mkdirs(FolderUtil.gif_dir_path);

            FileUtil.mkdirs(FolderUtil.temp_jpg_dir_path);
            FileUtil.mkdirs(FolderUtil.temp_jpg_dir_path);

            // Both preview outputs are created empty up front; a failure here is only logged and
            // the job still runs.
            final File previewGif = new File(FolderUtil.previewGifPath);
            final File previewFastGif = new File(FolderUtil.previewFastGifPath);
            try {
                previewGif.createNewFile();
                previewFastGif.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 99999: 裁剪视频, 99998: 生成gif, 99997: 生成fast gif
            switch (msg.what) {
                case 99999:
                    path = bundle.getString("path");
                    L.i("FFmpegService", "received msg from Client: " + msg.getData().getString("msg"));
                    // The cropped result always goes to cropVideoPath, which the two GIF cases
                    // below read.
                    cropVideo(clientMessenger, path, FolderUtil.cropVideoPath, isGifModel);
                    break;
                case 99998:

                    L.w("FFmpegService", "desc-->" + desc);

                    // frontPath is passed as the font file and waterPath as the user image, in
                    // that order.
                    createGif(clientMessenger, FolderUtil.cropVideoPath, frontPath, waterPath, desc, FolderUtil.previewGifPath);
                    break;
                case 99997:
                    createFastGif(clientMessenger, FolderUtil.cropVideoPath, frontPath, waterPath, desc, FolderUtil.previewFastGifPath);
                    break;
                default:
                    break;
            }


        }
    }

    /**
     * 裁剪视频，gif模式下接着生成中间图
     */
    private static void cropVideo(final Messenger clientMessenger, String path, final String newPath, final boolean isGifModel) {
        // deltaHeight is the action bar height minus the status bar height, both in pixels; for
        // example 168 px and 72 px give 96.
        int surfaceHeight = ApplicationContext.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int deltaHeight = surfaceHeight - ScreenUtil.getStatusBarHeight(ApplicationContext.context);
        VideoCommands.cropVideo(path, newPath, deltaHeight, new FFmpegManager.onFFmpegListener() {
            @Override
            public void onFailure() {
                L.d("转换失败");

                fail(clientMessenger, 99999);
            }

            @Override
            public void onSuccess() {
                L.d("转换成功");

                // In GIF mode the client gets no reply yet: the palette step sends the single
                // 99999 answer, success or failure.
                if (isGifModel) {
                    generatePalettePng(clientMessenger, newPath, FolderUtil.tempPalettePng);
                } else {
                    success(clientMessenger, 99999);
                }
            }
        });
    }

    /**
     * 生成调色板中间图
     */
    private static void generatePalettePng(final Messenger clientMessenger, final String videoPath, final String tempPanneletPngPath) {
        // Writes the palette image to the path given, which cropVideo sets to tempPalettePng, the
        // file both GIF jobs later read.
        GifCommands.generatePalettePng(videoPath, tempPanneletPngPath, new FFmpegManager.onFFmpegListener() {
            @Override
            public void onFailure() {
                L.d("generatePalettePng failed");

                fail(clientMessenger, 99999);
            }

            @Override
            public void onSuccess() {
                L.d("升成中间图成功");

                success(clientMessenger, 99999);
            }
        });
    }

    /**
     * 生成gif
     */
    private static void createGif(final Messenger clientMessenger, final String videoPath, final String fontFile, final String userJpg, final String text, final String outputGif) {
        // Runs on a new thread so handleMessage returns at once; replies are still sent through
        // the captured client Messenger.
        new Thread(new Runnable() {
            @Override
            public void run() {
                L.w("FFmpegService", "desc-->" + text);

                GifCommands.makeHighQualityGif(videoPath, fontFile, FolderUtil.tempPalettePng, text, userJpg, false, outputGif, new FFmpegManager.onFFmpegListener() {
                    @Override
                    public void onFailure() {
                        L.d("生成gif失败");

                        fail(clientMessenger, 99998);
                    }

                    @Override
                    public void onSuccess() {
                        L.d("生成gif成功");

                        success(clientMessenger, 99998);
                    }
                });
            }
        }).start();
    }

    /**
     * Same as createGif but with true for the fast flag, and called directly on the handler's
     * thread rather than on a new one.
     */
    private static void createFastGif(final Messenger clientMessenger, final String videoPath, final String fontFile, final String userJpg, final String text, final String outputGif) {
        GifCommands.makeHighQualityGif(videoPath, fontFile, FolderUtil.tempPalettePng, text, userJpg, true, outputGif, new FFmpegManager.onFFmpegListener() {
            @Override
            public void onFailure() {
                L.d("生成fast gif失败");

                fail(clientMessenger, 99997);
            }

            @Override
            public void onSuccess() {
                L.d("生成fast gif成功");

                success(clientMessenger, 99997);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        L.d("FFmpegService", "bind serverice");
        // Each bind returns the binder of the one shared serverMessenger.
        return serverMessenger.getBinder();
    }

    /**
     * Message.obtain with a null target only builds the reply; arg1 0 marks success. The outer
     * catch also absorbs exceptions other than RemoteException, such as a null clientMessenger
     * when the request had no replyTo.
     */
    private static void success(Messenger clientMessenger, int msgId, Bundle bundle) {
        try {
            Message response = Message
                    .obtain(null, msgId);
            response.arg1 = 0;
            response.setData(bundle);
            try {
                clientMessenger.send(response);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void success(Messenger clientMessenger, int msgId) {
        success(clientMessenger, msgId, null);
    }

    /**
     * Mirror of the success reply with arg1 set to 1, which the client treats as failure.
     */
    private static void fail(Messenger clientMessenger, int msgId, Bundle bundle) {
        try {
            Message response = Message
                    .obtain(null, msgId);
            response.arg1 = 1;
            response.setData(bundle);
            try {
                clientMessenger.send(response);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fail(Messenger clientMessenger, int msgId) {
        fail(clientMessenger, msgId, null);
    }
}
