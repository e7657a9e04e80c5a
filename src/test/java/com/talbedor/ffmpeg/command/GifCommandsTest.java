/*
 * Runs GifCommands for real under Robolectric. From a small generated clip it builds a palette
 * PNG, then a captioned GIF using that palette, and finally asks for a palette from a missing
 * video. The shared listener records each outcome in call order, so one list check covers all
 * three calls.
 */
package com.talbedor.ffmpeg.command;

import com.talbedor.ffmpeg.FFmpegManager;
import com.talbedor.magicjoy.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class GifCommandsTest {

    private final List<String> outcomes = new ArrayList<>();
    private final FFmpegManager.onFFmpegListener listener = new FFmpegManager.onFFmpegListener() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFailure() {
            outcomes.add("failure");
        }
    };

    @Test
    public void thePaletteAndTheCaptionedGifAreWrittenAndAMissingInputFails() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = MainScreen.video(new File(dir, "clip.mp4"), "64x64");
        File palette = new File(dir, "palette.png");
        File font = new File(dir, "font.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(MainScreen.readAll(RuntimeEnvironment.getApplication().getAssets().open("fzhtjt.TTF")));
        }
        File gif = new File(dir, "clip.gif");

        GifCommands.generatePalettePng(video.getPath(), palette.getPath(), listener);
        // Checks the file signature too, so a success callback without a real PNG is not enough.
        assertEquals("\u0089PNG", head(palette, 4));
        GifCommands.makeHighQualityGif(video.getPath(), font.getPath(), palette.getPath(), "Hi you",
                palette.getPath(), true, gif.getPath(), listener);
        assertEquals("GIF89a", head(gif, 6));

        GifCommands.generatePalettePng(new File(dir, "missing.mp4").getPath(), palette.getPath(), listener);
        assertEquals(Arrays.asList("success", "success", "failure"), outcomes);
        // FFmpegManager.run must also return non-zero for the missing input when called directly
        // with a command string.
        assertNotEquals(0, FFmpegManager.run("ffmpeg -i " + new File(dir, "missing.mp4") + " " + palette));
    }

    private static String head(File file, int length) throws Exception {
        byte[] bytes = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(bytes);
        }
        return new String(bytes, "ISO-8859-1");
    }
}
