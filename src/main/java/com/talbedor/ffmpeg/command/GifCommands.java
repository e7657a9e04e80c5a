/*
 * Builds ffmpeg command lines for turning a video into a GIF and passes each one with the caller's
 * listener to FFmpegManager.run. generatePalettePng writes a palette image from a video.
 * makeHighQualityGif reads a palette image as its second input and maps the scaled frames onto it,
 * so that palette file must already exist when the GIF command runs.
 */
package com.talbedor.ffmpeg.command;

import android.text.TextUtils;

import com.talbedor.ffmpeg.FFmpegManager;

import java.util.ArrayList;
import java.util.List;

public class GifCommands {

    /**
     * Samples the source at 15 fps, scales it to 256x256 with lanczos and reduces it to one
     * palette image with palettegen; -y overwrites any file already at gifPalettePngPath.
     */
    public static void generatePalettePng(String srcMp4Path, String gifPalettePngPath, FFmpegManager.onFFmpegListener l) {
        //生成调色板
        String command = String.format("ffmpeg -y -i %s -vf fps=15,scale=256:256:flags=lanczos,palettegen -an -preset ultrafast -strict -2 -threads 12 %s",srcMp4Path,gifPalettePngPath);
        FFmpegManager.run(command,l);
    }

    public static void makeHighQualityGif(String mCameraMergedPath, String mCameraMergedFontPath, String mCameraMergedPngPath, String mTime,String pingpanPath, boolean isfast, final String destGifPath, FFmpegManager.onFFmpegListener l){
        // The command is assembled as a list with one argument per element, unlike the single
        // formatted string used for the palette.
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-y");
        command.add("-i");
        command.add(mCameraMergedPath);
        command.add("-i");
        command.add(mCameraMergedPngPath);
        command.add("-i");
        command.add(pingpanPath);
        command.add("-filter_complex");
        StringBuilder sb = new StringBuilder();
        // Multiplying timestamps by 1/3 plays the clip three times as fast; for example, a 6 s
        // recording becomes a 2 s GIF.
        if(isfast){
            sb.append("setpts=(1/3)*PTS,");
        }
        // The text is centred horizontally at font size 60, with its top 80 px above the bottom
        // edge; a null or empty mTime skips it. The trailing comma chains it into the next filter.
        if(!TextUtils.isEmpty(mTime)){
            sb.append(String.format("drawtext=fontfile=%s:text=%s:fontcolor=white:x=(w-text_w)/2:y=h-80:fontsize=60,",mCameraMergedFontPath,mTime));
        }
        // Frames go to 15 fps and 240x240 and are labelled [x], then paletteuse maps them onto
        // input 1, the second -i (mCameraMergedPngPath). With isfast set and a time given, the
        // graph reads
        // "setpts=(1/3)*PTS,drawtext=...,fps=15,scale=240:240:flags=lanczos[x];[x][1:v]paletteuse".
        sb.append("fps=15,scale=240:240:flags=lanczos[x];[x][1:v]paletteuse");
        command.add(sb.toString());
        command.add("-an");
        command.add("-preset");
        command.add("ultrafast");
        command.add("-threads");
        command.add("12");
        command.add("-strict");
        command.add("2");
        command.add(destGifPath);
        FFmpegManager.run(command,l);
    }
}
