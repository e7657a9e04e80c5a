/*
 * Passes an ffmpeg-style command line to a native run function, either as one whitespace-separated
 * string or as a ready list of arguments. Both public entry points time the native call, treat
 * only a return of 0 as success, turn any exception into -1, and report the outcome to an optional
 * listener as well as returning the code.
 */
package com.talbedor.ffmpeg;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;

public class FFmpegManager {

    static {
        // Both native libraries load once, when the class is first used, so they are present
        // before the native run is reached.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg-manager");
    }

    public static int run(@NonNull String cmdLine) {
        return run(cmdLine, null);
    }

    public static int run(@NonNull List<String> cmdLineList, final onFFmpegListener listener) {
        // Each list element becomes one argument unchanged, so this form can carry paths that
        // contain spaces.
        String[] cmd = cmdLineList.toArray(new String[0]);
        Log.d("ffmpeg", "开始处理 个数" + cmd.length);
        long startTime = System.currentTimeMillis();
        int result = -1;
        try {
            result = run(cmd.length, cmd);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        long endTime = System.currentTimeMillis();
        // Whole seconds by integer division: 2500 ms logs 2s.
        Log.d("ffmpeg", "处理完成-->" + (endTime - startTime) / 1000 + "s");
        if (result == 0) {
            if (listener != null) listener.onSuccess();
        } else {
            Log.e("ffmpeg", "处理命令行失败！！！");
            if (listener != null) listener.onFailure();
        }
        return result;
    }

    public static int run(@NonNull String cmdLine, final onFFmpegListener listener) {
        // Splits on every single whitespace character, so two adjacent spaces yield an empty
        // argument; "ffmpeg -i a.mp4 b.gif" yields 4 arguments and argc 4.
        String[] cmd = cmdLine.split("\\s");
        Log.d("ffmpeg", "开始处理 个数" + cmd.length);
        long startTime = System.currentTimeMillis();
        int result = -1;
        try {
            result = run(cmd.length, cmd);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        long endTime = System.currentTimeMillis();
        Log.d("ffmpeg", "处理完成-->" + (endTime - startTime) / 1000 + "s");
        if (result == 0) {
            if (listener != null) listener.onSuccess();
        } else {
            Log.e("ffmpeg", "处理命令行失败！！！");
            if (listener != null) listener.onFailure();
        }
        return result;
    }

    /**
     * @param argc  命令长度
     * @param argvs 命令
     * @return 执行结果
     */
    private native static int run(int argc, String[] argvs);

    public interface onFFmpegListener {
        void onSuccess();

        void onFailure();
    }

}
