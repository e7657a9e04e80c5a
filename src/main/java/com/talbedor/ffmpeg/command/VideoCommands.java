package com.talbedor.ffmpeg.command;

import com.talbedor.ffmpeg.FFmpegManager;

public class VideoCommands {

    /**
     * Cuts the square that the square preview shows: the full video width, as high as it is wide,
     * starting deltaHeight px from the top, below the top bar. The audio is copied unchanged. -y
     * overwrites an existing file at destMp4Path.
     */
    public static void cropVideo(String srcMp4Path, String destMp4Path, int deltaHeight, FFmpegManager.onFFmpegListener l) {
        //裁剪成正方形
        String command = String.format("ffmpeg -y -i %s -vf crop=iw:iw:0:%d -c:a copy -preset ultrafast -strict -2 -threads 12 %s", srcMp4Path, deltaHeight, destMp4Path);
        FFmpegManager.run(command, l);
    }
}
