/*
 * Shows a screen with a button that builds an ffmpeg command when tapped. The command turns
 * Download/test.mp4 plus Download/palette.png into a captioned 240x240 GIF and runs on a new
 * background thread through FFmpegManager. Storage read and write permissions are requested in
 * onCreate, before the button's listener is set, but the tap does not wait for them to be granted.
 */
package com.talbedor.ffmpeg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView tv = (TextView) findViewById(R.id.sample_text);
        // Every file path below is built from this external-storage Download directory, which ends
        // with a slash so names can be appended directly.
        String mainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
        Log.d("FFmpeg", mainPath);
        final String input = mainPath + "test.mp4";
        final String output = mainPath + "testgif.mp4";
        final String output_ys = mainPath + "test_ys.mp4";
        final String output_gif = mainPath + "test.gif";
        final String output_text_gif = mainPath + "test_text.gif";
        final String output_temp_png = mainPath + "palette.png";
        final String output_watermark_png = mainPath + "watermark.png";
        final String font_file = mainPath + "Arial.ttf";
        // Only asks; the answer arrives later, and the click handler does not check it.
        requestPermission();
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain thread keeps the native ffmpeg call, which blocks until done, off the
                // main thread; its return code is not checked here.
                new Thread() {
                    @Override
                    public void run() {
                        Log.d(MainActivity.class.getSimpleName(), "font_file: " + font_file);
                        // The tokens are split on whitespace by FFmpegManager, so no path may
                        // contain a space (the caption's is a no-break space). "[1:v]" is the
                        // second input, palette.png, which must
                        // already exist along with test.mp4. The filter resamples to 15 fps at
                        // 240x240 with lanczos, then paletteuse maps the labelled stream [x] onto
                        // that palette.
                        String cmd = "ffmpeg" +
                                " -i " + input +
                                " -i " + output_temp_png +
                                " -filter_complex fps=15,scale=240:240:flags=lanczos," +
                                "drawtext=fontfile=" + font_file + ":text='Stack\u00a0Overflow':fontcolor=black:x=160:y=-1[x];[x][1:v]paletteuse " +
                                output_gif;
                        FFmpegManager.run(cmd);
                    }
                }.start();
            }
        });
    }

    /**
     * Asks for read access before write access, each through its own request.
     */
    public void requestPermission() {
        requestReadStoragePermissions(this);
        requestWriteStoragePermissions(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void requestReadStoragePermissions(Activity activity) {
        int permission_read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A request is made only when the permission is missing and no rationale is due; when a
        // rationale is due the method returns without asking or explaining.
        if (permission_read != PackageManager.PERMISSION_GRANTED) {//没有权限
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (shouldShow) {  //用户选择】禁止后
                return;
            } else {//从未申请过或用户选择 禁止且不再提示后
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Same steps as the read variant, for WRITE_EXTERNAL_STORAGE.
     */
    public static void requestWriteStoragePermissions(Activity activity) {
        int permission_write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_write != PackageManager.PERMISSION_GRANTED) {//没有权限
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShow) {  //用户选择】禁止后
                return;
            } else {//从未申请过或用户选择 禁止且不再提示后
                // Request code 1 matches the read request, so the two results can only be told
                // apart by the permissions they list.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }
}
