/*
 * Runs the sample MainActivity end to end under Robolectric. It puts a small generated video, a
 * palette made by ffmpeg and a font into the Download folder, starts the activity, presses its
 * button, and waits until the GIF file is complete.
 */
package com.talbedor.ffmpeg;

import android.Manifest;
import android.os.Environment;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The sample's button runs its GIF command on test.mp4, palette.png and Arial.ttf in Download. */
    @Test
    public void theButtonMakesTheGifFromTheFilesInDownload() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File video = MainScreen.video(new File(download, "test.mp4"), "64x64");
        MainScreen.ffmpeg("-y", "-i", video.getPath(), "-vf", "palettegen", new File(download, "palette.png").getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try (FileOutputStream font = new FileOutputStream(new File(download, "Arial.ttf"))) {
            // The bundled asset is copied under the Arial.ttf name that the button's command
            // reads.
            font.write(MainScreen.readAll(activity.getAssets().open("fzhtjt.TTF")));
        }
        // The activity must ask for external storage write access first, since its input and
        // output files live in Download.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.findViewById(R.id.btn).performClick();
        final File gif = new File(download, "test.gif");
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // length > 6 is tested first, so lastByte never seeks before the start of a
                // missing or empty file.
                return gif.length() > 6 && lastByte(gif) == ';'; // a GIF ends with its trailer
            }
        }, 20000));
    }

    private static int lastByte(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Seeks to the last byte; read returns it as a value from 0 to 255.
            in.seek(file.length() - 1);
            return in.read();
        }
    }
}
