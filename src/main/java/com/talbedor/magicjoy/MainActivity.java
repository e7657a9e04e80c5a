/*
 * Runs a camera screen whose preview passes through an embedded Unity player. Camera frames arrive
 * in onPreviewFrame as NV21, are converted to I420 under a class-wide lock, and are split into Y,
 * U and V planes when getI420Data is called. Startup is a permission chain (storage, then camera,
 * then audio) that copies assets, starts Unity and opens the camera. The @Keep callbacks (Init,
 * OnTakePicture, OnRecorderVideoPath and others) switch to the UI thread to show previews. The
 * aspect switches keep switchType in step with Unity, CameraHelper, preferences, the frame buffers
 * and the top and bottom masks.
 */
package com.talbedor.magicjoy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.home.AspectPopupWindow;
import com.talbedor.magicjoy.module.home.FeedbackFragmentNew;
import com.talbedor.magicjoy.module.home.HintPopupWindow;
import com.talbedor.magicjoy.module.home.MenuPopupWindow;
import com.talbedor.magicjoy.module.home.PermissionFragment;
import com.talbedor.magicjoy.module.home.PreviewFragment;
import com.talbedor.magicjoy.module.home.PreviewGifFragment;
import com.talbedor.magicjoy.module.home.PreviewVideoFragment;
import com.talbedor.magicjoy.module.home.SplashFragment;
import com.talbedor.magicjoy.module.home.ipc.FFmpegService;
import com.talbedor.magicjoy.module.home.ipc.MainActivityClient;
import com.talbedor.magicjoy.module.home.model.NativeImageData;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.cache.BeautyLevelManger;
import com.talbedor.magicjoy.module.sticker.data.source.local.DBManager;
import com.talbedor.magicjoy.module.sticker.ui.DeleteDialogEvent;
import com.talbedor.magicjoy.module.sticker.ui.FilterFragment;
import com.talbedor.magicjoy.module.sticker.ui.OnDialogStatusChange;
import com.talbedor.magicjoy.module.sticker.ui.StickerDeleteFragment;
import com.talbedor.magicjoy.module.sticker.ui.StickerFragment;
import com.talbedor.magicjoy.module.sticker.ui.StickerUpdateEvent;
import com.talbedor.magicjoy.module.sticker.view.RecordedButton;
import com.talbedor.magicjoy.module.update.AppUpdateManager;
import com.talbedor.magicjoy.module.upload.UploadManger;
import com.talbedor.magicjoy.util.CameraHelper;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.FolderUtil;
import com.talbedor.magicjoy.util.PermissionHelper;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.talbedor.ndk.YUVTool;
import com.snail.base.constant.C;
import com.snail.base.framework.BaseActivity;
import com.snail.base.framework.BaseDialogFragment;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.PermissionUtil;
import com.snail.base.util.ResourcesUtil;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;
import com.snail.base.util.ToastUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements Camera.PreviewCallback, so the opened camera delivers each preview frame to
 * onPreviewFrame. Lifecycle, input forwarding and the Unity callbacks all live on this one
 * activity.
 */
public class MainActivity extends BaseActivity implements Camera.PreviewCallback {

    /**
     * These static paths are assigned by copyUnityAssets on an IO worker thread. They stay null
     * until storage permission is granted and that worker has run; goPreview reads photoDir.
     */
    public static File photoDir;
    public static File videoDir;
    public static File watermarkFile;
    public static File fontFile;
    /**
     * Is -1 when no panel is shown, 1 while the sticker panel is shown and 2 while the filter
     * panel is shown. The record callbacks test it with > 0 to decide whether a panel must be
     * hidden before recording.
     */
    public int currentShowFragment = -1;
    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;
    @BindView(R.id.container_unity)
    FrameLayout containerUnity;
    @BindView(R.id.img_rotate)
    ImageView imgRotate;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.img_aspect)
    ImageView imgAspect;
    @BindView(R.id.layout_bottom)
    public RelativeLayout layoutBottom;
    @BindView(R.id.img_filter)
    ImageView imgFilter;
    @BindView(R.id.fl_prompt)
    FrameLayout layoutPrompt;
    @BindView(R.id.img_sticker)
    ImageView imgSticker;
    @BindView(R.id.img_gif)
    ImageView imgGif;
    @BindView(R.id.iv_home_update_flag)
    ImageView ivHomeUpdateFlag;
    @BindView(R.id.container_content)
    FrameLayout containerContent;
    @BindView(R.id.container_unity_top)
    FrameLayout containerUnityTop;
    @BindView(R.id.container_unity_bottom)
    FrameLayout containerUnityBottom;
    @BindView(R.id.img_prompt)
    ImageView imgPrompt;
    @BindView(R.id.img_prompt_2)
    ImageView imgPrompt2;
    @BindView(R.id.tv_delay_time)
    TextView tvDelayTime;
    @BindView(R.id.iv_capture)
    RecordedButton iv_capture;
    @BindView(R.id.btn_capture)
    ImageView btnCapture;
    @BindView(R.id.rl_unity)
    RelativeLayout rlUnity;
    /**
     * Created in initView and set to null in onDestroy. The key, touch and generic motion handlers
     * forward input to it.
     */
    UnityPlayer mUnityPlayer;
    MenuPopupWindow menuPopWin;
    private AspectPopupWindow aspectPopWin;
    HintPopupWindow hintPopWin;
    private StickerFragment stickerFragment;
    private FilterFragment filterFragment;
    PreviewFragment previewFragment;
    /**
     * Holds "1" after switchFullScreen, "2" after switchRectangle and "3" after switchSquare. The
     * same code is sent to Unity, CameraHelper, preferences and NativeImageData.screenSize.
     */
    private String switchType = "1"; //当前屏幕尺寸
    /**
     * True while the GIF toggle is on. It forces the square layout, makes OnRecorderVideoPath crop
     * the recording and makes goPreview build a GIF preview.
     */
    private boolean isGifMode = false;
    /**
     * True while a preview is up. OnShowHideIcon then hides both prompt icons instead of showing
     * them.
     */
    private boolean isPreview = false;

    private Camera mCamera;

    /*---------------unity图像数据-------------*/
    private boolean newBackgroundData = false;
    /**
     * Read from CameraHelper when the activity is constructed. initByteArray reads it again each
     * time the camera opens, because an aspect switch can change the preview size.
     */
    private int previewFrameWidth = CameraHelper.getInstance().pre_w;
    private int previewFrameHeight = CameraHelper.getInstance().pre_h;
    /**
     * androidImageData holds the latest converted frame written by onPreviewFrame. unityImageData
     * is the one object getI420Data returns, and it is refilled on every call.
     */
    private NativeImageData androidImageData = new NativeImageData();
    private NativeImageData unityImageData = new NativeImageData();
    /**
     * Sized by initByteArray: i420Data holds a whole frame (w*h*3/2 bytes), dataY holds w*h bytes,
     * and dataU and dataV hold w*h/4 bytes each.
     */
    private byte[] i420Data = null;
    private byte[] dataY = null;
    private byte[] dataU = null;
    private byte[] dataV = null;
    /**
     * Holds the switchType saved when GIF mode is entered; it is restored when GIF mode is left.
     */
    private String gifBeforeType;
    /**
     * The capture button's resting translationY, read in initRecordButton. shrinkRecordButton
     * moves the button 80px down from here, and enlargeRecordButton brings it back.
     */
    private float recordBtnOriginY;
    /**
     * Becomes true when the shrink animation ends and false when the enlarge animation ends.
     * onGifClickTip uses it to pick the hint offset.
     */
    private boolean recordBtnScaled;
    /**
     * Height given to the bottom mask by containerUnityBottomShow. switchRectangle or switchSquare
     * computes it before the mask is shown.
     */
    private int bottomHeight;
    private File tempDir;
    private String videoPath;
    private boolean isStop = false;
    /**
     * 开始录制，callback回调
     */
    private boolean isStartRecord = false;
    /**
     * 暂停动画时，防止开始录屏和中断动画冲突
     */
    private boolean isRecording = false;

    /**
     * Set by onCancelRecord so the stopRecord that follows skips the progress dialog. stopRecord
     * clears it again.
     */
    private boolean isPauseRecord = false;
    private byte[] temp = null;
    PermissionFragment permissionDialog;
    /**
     * Time of the last back press that reached the exit check. A second press within 2000 ms ends
     * the process.
     */
    long exitTime = 0;

    SplashFragment splashFragment;


    /**
     * Bound to FFmpegService in onCreate and disconnected in onDestroy; cropVideo sends its
     * requests through it.
     */
    public MainActivityClient ipcClient;
    /**
     * True when the first-in preference key has never been written. It triggers the record hint
     * after Unity starts, and the first onPause clears it and saves it.
     */
    boolean isFirstIn;
    /*------------相机转换有关的变量---------------*/
    private SurfaceTexture surfaceTexture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The IPC binding starts as the activity is created, so cropVideo has a bound client by
        // the time a recording comes back.
        super.onCreate(savedInstanceState, R.layout.app_activity_main);
        ipcClient = new MainActivityClient();
        ipcClient.bindServer(this, FFmpegService.class);
    }

    private void initRecordButton(int initialSize) {
        // Read before any animation has run, so it is the untranslated resting offset that both
        // scale animations start from or return to.
        recordBtnOriginY = iv_capture.getTranslationY();
        //主按钮设置尺寸
        RelativeLayout.LayoutParams recordBtnParams = (RelativeLayout.LayoutParams) iv_capture.getLayoutParams();
        recordBtnParams.width = initialSize;
        recordBtnParams.height = initialSize;
        iv_capture.setLayoutParams(recordBtnParams);
        //主按钮事件
        iv_capture.setOnTouchListener(new RecordedButton.OnTouchListener() {

            @Override
            public void onTakePhoto() {
                L.d("(MainActivity.java:244)onTakePhoto-->>");
                iv_capture.setEnabled(false);
                takePhoto();
            }

            @Override
            public void onStartRecordVideo() {
                L.d("(MainActivity.java:252)onStartRecordVideo-->>");
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_content);
                // A panel is open, so the request is flagged and the panels are hidden. Recording
                // then starts in the end listener of enlargeRecordButton, which checks
                // isStartRecord, and not here.
                if (f != null && currentShowFragment > 0)
                {
                    isStartRecord = true;
                    hideFragment();
                }
                else
                {
                    // No panel covers the preview, so recording starts at once.
                    startRecord();
                }
            }

            @Override
            public void onStopRecordVideo() {
                L.d("(MainActivity.java:263)onStopRecordVideo-->>");
                AnalysisHelper.onEvent(context, "e_video_record_end");
                stopRecord();
            }

            @Override
            public void onStartRecordGif() {
                L.d("(MainActivity.java:269)onStartRecordGif-->>");
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_content);
                // Same rule as onStartRecordVideo. Video and GIF are told apart later, by
                // isGifMode, when the recorded path comes back.
                if (f != null && currentShowFragment > 0)
                {
                    isStartRecord = true;
                    hideFragment();
                }
                else
                {
                    startRecord();
                }
            }

            @Override
            public void onStopRecordGif() {
                L.d("(MainActivity.java:275)onStopRecordGif-->>");
                AnalysisHelper.onEvent(context, "e_video_record_end");
                stopRecord();
            }

            @Override
            public void onGifClickTip() {
                L.d("(MainActivity.java:281)onGifClickTip-->>");
                // The offset places the hint above the button: half the button's height, minus its
                // translation, plus 10px. When the button is shrunk, half of 42dp replaces the
                // measured height, because scaling does not change getMeasuredHeight. For example,
                // at density 3 with translation 80 the offset is 63 - 80 + 10 = -7.
                float hintOffsetY = recordBtnScaled ? CommonUtil.dpToPx(42, getApplicationContext()) / 2 - iv_capture.getTranslationY() + 10 : iv_capture.getMeasuredHeight() / 2 - iv_capture.getTranslationY() + 10;
                initHint(R.string.hint_home_popwin_record_gif, (int) hintOffsetY);
            }

            @Override
            public void onCancelRecord() {
                // A cancelled recording still stops Unity recording. The flag only makes
                // stopRecord skip the progress dialog, since no preview will follow.
                isPauseRecord = true;
                stopRecord();
            }
        });

    }

    @Override
    protected void setWindowFeature() {
        super.setWindowFeature();
        getWindow().setFormat(PixelFormat.RGBX_8888);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky full screen: the status and navigation bars are hidden, and content
            // is laid out as if they were not there.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    // When the system clears the fullscreen flag, for example because the bars
                    // were swiped back, the same flags are applied again.
                    if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

    private void initSplash() {
        if (!SecurePreferences.getInstance().containsKey(C.preference.first_in))
        {
            isFirstIn = true;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        splashFragment = SplashFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitNowAllowingStateLoss adds the splash synchronously, so it is in place before
        // initView creates the Unity player. Init removes it later.
        transaction.replace(R.id.preview_content, splashFragment, SplashFragment.class.getSimpleName()).commitNowAllowingStateLoss();
    }

    @Override
    protected void getIntentInfo() {

    }

    private void copyUnityAssets() {

        // A single IO worker runs the whole copy off the UI thread and unsubscribes itself at the
        // end.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                L.w("unity assets files in -->" + FolderUtil.cacheDirPath);
                File cacheDir = new File(FolderUtil.cacheDirPath);
                FileUtil.mkdirs(FolderUtil.cacheDirPath);
                FileUtil.mkdirs(cacheDir, "Model");
                FileUtil.mkdirs(cacheDir, "Video");
                FileUtil.mkdirs(cacheDir, "Photo");
                FileUtil.mkdirs(cacheDir, "temp");

                File modelDir = new File(cacheDir, "Model");
                // These static fields are written on the IO thread. goPreview and cropVideo, which
                // run later on other threads, use photoDir and tempDir and assume this block has
                // already run.
                photoDir = new File(cacheDir, "Photo");
                videoDir = new File(cacheDir, "Video");
                tempDir = new File(cacheDir, "temp");
                watermarkFile = new File(photoDir, "watermark.png");
                fontFile = new File(cacheDir, "fzhtjt.TTF");

                // The watermark and font are copied on every run. If either copy fails, the
                // assets-done preference is set to false, and the model copy below still runs.
                try {
                    watermarkFile.createNewFile();
                    fontFile.createNewFile();
                    InputStream watermarkIs = MainActivity.this.context.getApplicationContext().getResources().getAssets().open("watermark.png");
                    FileUtil.copy(watermarkIs, watermarkFile);
                    InputStream fontTs = MainActivity.this.context.getApplicationContext().getResources().getAssets().open("fzhtjt.TTF");
                    FileUtil.copy(fontTs, new File(cacheDir, "fzhtjt.TTF"));
                } catch (IOException e) {
                    e.printStackTrace();
                    SecurePreferences.getInstance().put(C.unity.has_unity_assets_done, false);
                }
                L.d("copy everytime-----" + (modelDir.listFiles() != null ? modelDir.listFiles().length : 0));

                // files.txt in the app assets lists asset names, and each listed asset is copied
                // into cacheDir/Model under the same name. The try wraps the whole loop, so an
                // IOException stops at the first failing file and leaves the rest uncopied.
                try {
                    final List<String> files = FileUtil.read(MainActivity.this.context.getApplicationContext().getResources().getAssets().open("files.txt"));
                    for (final String name : files) {
                        L.d("start copy " + name + "\n" + TextUtils.concat(FolderUtil.cacheDirPath, File.separator, "Model", File.separator, name).toString());
                        FileUtil.copy(MainActivity.this.context.getApplicationContext().getResources().getAssets().open(name), new File(TextUtils.concat(FolderUtil.cacheDirPath, File.separator, "Model", File.separator, name).toString()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    L.e("---copy error--");
                }

                worker.unsubscribe();
            }
        });


    }

    private long start;
    private long end;

    /**
     * Called when Unity reports it is ready. The fragment and popup work is posted with
     * runOnUiThread, and the Unity setup after it runs on the calling thread. The cost log uses
     * integer seconds, so 2500 ms is logged as 2s.
     */
    @Keep
    public void Init() {
        end = System.currentTimeMillis();
        L.i("unity initialised! cost time ->" + (end - start) / 1000 + "s");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the removal if the splash is no longer attached.
                if (splashFragment != null && splashFragment.isAdded())
                {
                    FragmentUtil.remove(getSupportFragmentManager(), splashFragment.TAG);
                    L.i("splash removed! ");
                }
                //引导提示点击录制
                if (isFirstIn)
                {
                    initHint(R.string.hint_home_popwin_record_video, (int) (iv_capture.getMeasuredHeight() / 2 - iv_capture.getTranslationY() + 10));
                }
            }
        });
        // Marking Unity as ready makes later permission grants only reopen the camera instead of
        // calling initUnity again. Default effects follow: a named scene filter, beauty level 3,
        // and the face and eye levels saved by BeautyLevelManger.
        UnityPlayerManager.isUnitInited = true;
        UnityPlayerManager.isUnitIniting = false;
        UnityPlayerManager.switchUnityLog(AppUtil.isDebuggable());
        UnityPlayerManager.sceneFilter("Rosy");
        UnityPlayerManager.changeFaceBeauty(3);
        UnityPlayerManager.changeSystemEyeFace(BeautyLevelManger.getSystemFace(), BeautyLevelManger.getSystemEye());
    }

    @Keep
    public String getFilePath() {
        // Builds a fixed subfolder path under the app cache directory and returns it; the folder
        // is not created here.
        String mediaPath = TextUtils.concat(StorageUtil.getCacheDirectory(context), File.separator, "lidcv").toString();
        L.d("unity 获取android 文件路径->" + mediaPath);
        return mediaPath;
    }

    @Keep
    public void OnShowHideIcon(final String typeName, final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.d("OnShowHideIcon   " + typeName + "... is show->" + show);
                // typeName is looked up as a drawable name. A result of 0 means there is no such
                // drawable, and a show request then changes nothing.
                int id = ResourcesUtil.getResourceId(context, typeName, "drawable");
                if (!isPreview)
                {
                    // The track_icon prompt uses imgPrompt; every other name shares imgPrompt2.
                    if (TextUtils.equals("track_icon", typeName))
                    {
                        if (show)
                        {
                            if (id != 0)
                            {
                                imgPrompt.setImageResource(id);
                                imgPrompt.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            imgPrompt.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (show)
                        {
                            if (id != 0)
                            {
                                imgPrompt2.setImageResource(id);
                                imgPrompt2.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            imgPrompt2.setVisibility(View.GONE);
                        }
                    }
                    // Re-centres the prompt frame vertically for the current aspect, using the
                    // taller of the two icons. On a 1080x1920 screen with a 100px icon, "1" gives
                    // 1920/2 - 50 = 910, "2" gives 1080/3*2 - 50 = 670, and "3" gives 540 - 50
                    // plus the action bar height.
                    if (show)
                    {
                        int h1 = imgPrompt.getHeight();
                        int h2 = imgPrompt2.getHeight();
                        int height = Math.max(h1, h2);
                        L.d("CommonUtil.getDeviceHeight():" + CommonUtil.getDeviceHeight() + "CommonUtil.getDeviceWidth():" + CommonUtil.getDeviceWidth() + "height:" + height);
                        switch (switchType)
                        {
                            case "1":
                                switchPromptTop(CommonUtil.getDeviceHeight() / 2 - height / 2);
                                break;
                            case "2":
                                switchPromptTop(CommonUtil.getDeviceWidth() / 3 * 2 - height / 2);
                                break;
                            case "3":
                                switchPromptTop(CommonUtil.getDeviceWidth() / 2 - height / 2 + getResources().getDimensionPixelSize(R.dimen.action_bar_height));
                                break;
                        }
                    }
                }
                else
                {
                    // While a preview is up, both prompts are hidden whatever was asked.
                    imgPrompt.setVisibility(View.GONE);
                    imgPrompt2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Keep
    public void OnRecorderVideoPath(final String path) {

        L.d("record video successful -> " + path);

        // GIF recordings and square recordings go through the crop service. Full-screen and 3:4
        // recordings are previewed straight from the recorded file, on the UI thread because
        // Unity calls this from its own.
        if (isGifMode)
        {//如果是gif录制模式，剪裁视频
            cropVideo(path);
        }
        else
        {
            if (TextUtils.equals("3", switchType))
            {
                cropVideo(path);
            }
            else
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goPreview(path, path);
                    }
                });
            }
        }
    }

    /**
     * videoPath is set to one fixed temp file name, so each crop reuses it. The IPC bundle carries
     * only isGifMode and the source path. On success, goPreview gets the source path and
     * videoPath. On failure, only the progress dialog opened by stopRecord is closed, and no
     * preview opens.
     */
    private void cropVideo(final String path) {
        videoPath = TextUtils.concat(tempDir.getAbsolutePath(), File.separator, "cropVideoName.mp4").toString();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGifMode", isGifMode);
        bundle.putString("path", path);
        ipcClient.request(99999, bundle, new MainActivityClient.onIPCResponseListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                goPreview(path, videoPath);
            }

            @Override
            public void onFailure(Bundle bundle) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 预览视频或gif
     *
     * @param srcPath   视频资源路径
     * @param videoPath 剪切后视频路径
     */
    private void goPreview(String srcPath, String videoPath) {
        // Unity audio is muted for the preview; finishApp restores volume 1 when back removes a
        // video or GIF preview.
        UnityPlayerManager.changeAudioVolume(0);
        String temp_palette_png = TextUtils.concat(photoDir.getAbsolutePath(),
                File.separator, "temp_palette.png").toString();
        String gif_dir_path = TextUtils.concat(tempDir.getAbsolutePath(),
                File.separator, "gif").toString();
        // The gif directory is deleted and recreated for every preview, so files from an earlier
        // preview never mix with the new one. A failure to create the empty GIF files is only
        // printed.
        FileUtil.delete(gif_dir_path);
        FileUtil.mkdirs(gif_dir_path);
        String temp_jpg_dir_path = TextUtils.concat(gif_dir_path,
                File.separator, "gif_temp_jpg").toString();
        FileUtil.mkdirs(temp_jpg_dir_path);
        String previewGifPath = TextUtils.concat(gif_dir_path, File.separator,
                "gif_normal_speed.gif").toString();
        String previewFastGifPath = TextUtils.concat(gif_dir_path, File.separator,
                "gif_fast_speed.gif").toString();
        File previewGif = new File(previewGifPath);
        File previewFastGif = new File(previewFastGifPath);
        try {
            previewGif.createNewFile();
            previewFastGif.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // isPreview is set before the fragment appears, so OnShowHideIcon calls that arrive in
        // between keep the prompts hidden.
        isPreview = true;
        imgPrompt.setVisibility(View.GONE);
        imgPrompt2.setVisibility(View.GONE);

        // The video preview gets the cropped path and the source path. The GIF preview gets the
        // cropped video plus the frame directory, the palette PNG path and both GIF output paths.
        if (!isGifMode)
        {
            PreviewVideoFragment previewVideoFragment = PreviewVideoFragment.newInstance(videoPath, srcPath);
            previewVideoFragment.setCallBack(new OnDialogStatusChange() {
                @Override
                public void dialogDismiss() {
                    isStop = false;
                    L.d("isstop==" + isStop);
                }

                @Override
                public void dialogShow() {

                }
            });
            if (previewVideoFragment != null)
            {
                // The preview drives capture through this listener: hidePrompt disables capture
                // and cancels any recording, and showPrompt enables it again, with isPreview kept
                // in step.
                previewVideoFragment.setOnVideoPromptListener(new PreviewVideoFragment.OnVideoPromptStatus() {
                    @Override
                    public void showPrompt() {
                        resumeUnity();
                        isPreview = false;
                    }

                    @Override
                    public void hidePrompt() {
                        pauseUnity();
                        isPreview = true;
                        imgPrompt.setVisibility(View.GONE);
                        imgPrompt2.setVisibility(View.GONE);
                    }
                });
            }
            FragmentUtil.replaceFragment(getSupportFragmentManager(),
                    R.id.preview_video_content, previewVideoFragment);
        }
        else
        {
            PreviewGifFragment previewGifFragment = PreviewGifFragment.newInstance(videoPath,
                    temp_jpg_dir_path,
                    temp_palette_png,
                    previewGifPath,
                    previewFastGifPath);
            previewGifFragment.setCallBack(new OnDialogStatusChange() {
                @Override
                public void dialogDismiss() {
                    isStop = false;
                }

                @Override
                public void dialogShow() {

                }
            });
            if (previewGifFragment != null)
            {
                previewGifFragment.setOnGifPromptListener(new PreviewGifFragment.OnPromptStatus() {
                    @Override
                    public void showPrompt() {
                        resumeUnity();
                        isPreview = false;
                    }

                    @Override
                    public void hidePrompt() {
                        pauseUnity();
                        isPreview = true;
                        imgPrompt.setVisibility(View.GONE);
                        imgPrompt2.setVisibility(View.GONE);
                    }
                });
            }
            FragmentUtil.replaceFragment(getSupportFragmentManager(),
                    R.id.preview_video_content, previewGifFragment);
        }
        // Closes the dialog opened by stopRecord, whichever preview was built.
        dismissProgressDialog();
    }

    /**
     * Handles the result of a Unity photo capture. On the UI thread it enables the capture button
     * disabled in onTakePhoto and closes the dialog opened by takePhoto; a failure shows only a
     * toast. One PreviewFragment is created on first use and reused, and loadImage gets the new
     * path each time.
     */
    @Keep
    public void OnTakePicture(final boolean successful, final String path) {
        L.d("(MainActivity.java:679)OnTakePicture--11>>" + Thread.currentThread().getName());
        L.d("OnTakePicture successful -> " + successful + " \n" + path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_capture.setEnabled(true);
                dismissProgressDialog();
                if (!successful) ToastUtils.showShort(R.string.app_error_take_photo);
                else
                {
                    L.d("(MainActivity.java:679)OnTakePicture--22>>" + Thread.currentThread().getName());
                    if (previewFragment == null)
                    {
                        previewFragment = PreviewFragment.newInstance(path);
                    }
                    if (previewFragment != null)
                    {
                        previewFragment.setOnPromptListener(new PreviewFragment.OnPromptStatus() {
                            @Override
                            public void showPrompt() {
                                resumeUnity();
                                isPreview = false;
                            }

                            @Override
                            public void hidePrompt() {
                                pauseUnity();
                                isPreview = true;
                                imgPrompt.setVisibility(View.GONE);
                                imgPrompt2.setVisibility(View.GONE);
                            }
                        });
                        FragmentUtil.show(getSupportFragmentManager(), R.id.preview_content, previewFragment, previewFragment.TAG);

                        previewFragment.loadImage(path);
                    }
                }
            }
        });
    }

    /**
     * Runs after a screen-size change and acts only in full-screen mode: it hides both masks,
     * refreshes the panel backgrounds and re-centres the prompt on the full screen height. The 3:4
     * and square layouts are set up directly in their switch methods.
     */
    @Keep
    public void RemovePanel() {
        L.d("切换屏幕尺寸回调");
        if ("1".equals(switchType))
        {
            L.d("切换全屏回调");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    containerUnityBottomHide();
                    containerUnityTopHide();
                    if (stickerFragment != null) stickerFragment.setBackgroundColor();
                    if (filterFragment != null) filterFragment.setBackgroundColor();
                    switchPromptTop(CommonUtil.getDeviceHeight() / 2 - imgPrompt.getHeight() / 2);
                }
            });
        }
    }

    /**
     * Copies the latest I420 frame into separate Y, U and V arrays. It holds the same class lock
     * as onPreviewFrame, so it never reads a frame that is only half converted. The returned
     * object is always unityImageData backed by this activity's plane arrays, so the next call
     * overwrites its contents.
     */
    @Keep
    public NativeImageData getI420Data() {
        // In I420, Y takes w*h bytes and is followed by U and V at w*h/4 each. For 1280x720,
        // remaining is 921600; U is copied from offset 921600 and V from 921600*5/4 = 1152000,
        // each 230400 bytes, ending at 1382400 = w*h*3/2.
        int remaining = previewFrameWidth * previewFrameHeight;
        synchronized (MainActivity.class) {
            unityImageData.width = androidImageData.width;
            unityImageData.height = androidImageData.height;
            unityImageData.screenSize = androidImageData.screenSize;
            unityImageData.dataY = dataY;
            unityImageData.dataU = dataU;
            unityImageData.dataV = dataV;
            unityImageData.currentTime = System.currentTimeMillis();
            unityImageData.camera = androidImageData.camera;
            try {
                //Y
                System.arraycopy(androidImageData.data, 0, unityImageData.dataY, 0, remaining);
                //U
                System.arraycopy(androidImageData.data, remaining, unityImageData.dataU, 0, remaining >> 2);
                //V
                System.arraycopy(androidImageData.data, remaining * 5 >> 2, unityImageData.dataV, 0, remaining >> 2);
            } catch (Exception e) {
                // A failed copy, such as a null source before the first frame or arrays of a
                // different size, is only printed, and the planes keep their previous contents.
                e.printStackTrace();
            }
            System.nanoTime();
        }
        return unityImageData;
    }

    /**
     * The splash is committed first so it covers the screen while the Unity player starts, and
     * start is stamped for the timing log in Init. The button is sized to 78dp, so the scale
     * target computed in enlargeRecordButton works out to 1.
     */
    @Override
    protected void initView() {
        L.d("当前版本VERSION_NAME==1.3.3VERSION_CODE==10");

        initSplash();

        start = System.currentTimeMillis();
        L.w("unity starting -----");
        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.init(0, true);

        containerUnity.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        UnityPlayerManager.switchUnityLog(AppUtil.isDebuggable());
        initRecordButton(CommonUtil.dpToPx(78, context));

    }

    /**
     * Runs the update check 10 seconds later on weakHandler. It is called only when the permission
     * chain starts Unity for the first time.
     */
    private void appUpdateCheck() {
        //checkupdate
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.getInstance().check(getSupportFragmentManager());
            }
        }, 10000);
    }

    /**
     * isUnitIniting is set before the camera opens, so a repeated permission callback during
     * startup only reopens the camera instead of starting Unity twice. Init later sets both flags
     * for the ready state.
     */
    public void initUnity() {
        UnityPlayerManager.initCamera();
        UnityPlayerManager.isUnitIniting = true;
        initCamera();
    }

    /**
     * Sizes every frame buffer for the current preview size. For example, 1280x720 gives i420Data
     * 1382400 bytes, dataY 921600 bytes, and dataU and dataV 230400 bytes each. It runs at each
     * camera open, so a size set by SwitchCameraSize takes effect here.
     */
    private void initByteArray() {
        previewFrameWidth = CameraHelper.getInstance().pre_w;
        previewFrameHeight = CameraHelper.getInstance().pre_h;
        i420Data = new byte[previewFrameWidth * previewFrameHeight * 3 / 2];
        dataY = new byte[previewFrameWidth * previewFrameHeight];
        dataU = new byte[previewFrameWidth * previewFrameHeight / 4];
        dataV = new byte[previewFrameWidth * previewFrameHeight / 4];
        androidImageData.screenSize = switchType;
        temp = null;

    }

    /**
     * 开启相机
     */
    private void initCamera() {
        // Opens or reopens the camera through CameraHelper and starts a preview whose frames go to
        // onPreviewFrame. It is called from onResume, permission grants, the camera switch and
        // every aspect switch. Buffers are resized before the open. A RuntimeException while
        // opening or configuring is caught and printed.
        L.d(">>运行4");
        L.d("<<运行16");
        try {
            initByteArray();
            mCamera = CameraHelper.getInstance().startingOpenCamera();
            if (mCamera != null)
            {
                // In buffer mode, frames are delivered only into buffers queued with
                // addCallbackBuffer, and onPreviewFrame hands each buffer back after use.
                mCamera.setPreviewCallbackWithBuffer(this);
                L.d("setPreviewCallbackWithBuffer");
                // The preview needs an output target before startPreview. Frames are consumed
                // through the callback, and this texture is not shown in any view here. The one the
                // previous open made is released first, since its camera is closed.
                if (surfaceTexture != null) surfaceTexture.release();
                surfaceTexture = new SurfaceTexture(10);
                try {
                    mCamera.setPreviewTexture(surfaceTexture);
                    L.d("setPreviewTexture");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCamera.startPreview();
                // When CameraHelper.switchCamera is 2 and the device lists continuous-video focus,
                // that mode is set; cancelAutoFocus clears any pending focus run first.
                if (2 == CameraHelper.getInstance().switchCamera)
                {
                    Camera.Parameters parameters = mCamera.getParameters();
                    String focusMode = parameters.getFocusMode();
                    List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                    L.d("supportedFocusModes===" + supportedFocusModes.toString() + "focusMode===" + focusMode);
                    for (String model : supportedFocusModes)
                    {
                        if (TextUtils.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, model))
                        {
                            mCamera.cancelAutoFocus();
                            L.d("cancelAutoFocus==viewparameters.getFocusMode();" + mCamera.getParameters().getFocusMode());
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            mCamera.setParameters(parameters);
                            L.d("focusMode===" + mCamera.getParameters().getFocusMode());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (MainActivity.class) {
            YUVTool.nv21ToI420(data, previewFrameWidth, previewFrameHeight, i420Data);
            androidImageData.width = previewFrameWidth;
            androidImageData.height = previewFrameHeight;
            if (i420Data != null)
            {
                androidImageData.data = i420Data;
            }
            else
            {
                showSetPermissionDialog();
                L.d("在vivo上 权限被拒绝，但是仍然进入了预览界面");
            }

            androidImageData.data = i420Data;
            androidImageData.camera = CameraHelper.getInstance().cammera;
        }
        // The buffer goes back to the camera after the lock is released, so the next frame can be
        // written into it.
        if (mCamera != null) mCamera.addCallbackBuffer(data);
    }


    /**
     * Shows one hint popup above the capture button and dismisses it after 2 seconds. If a hint is
     * already showing, the call dismisses it instead, so only one is ever visible. Showing is
     * posted to iv_capture so it runs once the button has been laid out.
     */
    private void initHint(@StringRes final int resid, final int padding) {
        //一次只能提示一个
        if (hintPopWin == null)
        {
            View contentView = View.inflate(context, R.layout.app_popwin_home_hint, null);
            hintPopWin = new HintPopupWindow(contentView);
        }
        if (!hintPopWin.isShowing())
        {
            iv_capture.post(new Runnable() {
                @Override
                public void run() {
                    hintPopWin.showTopCenter(iv_capture, padding);
                    hintPopWin.setHintRes(resid);
                    iv_capture.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hintPopWin != null)
                            {
                                hintPopWin.dismiss();

                            }
                        }
                    }, 2000);
                }
            });
        }
        else
        {
            hintPopWin.dismiss();
        }
    }

    /**
     * The saved screen size is reset to "1" on every launch to match the default switchType. The
     * panels are created only on a fresh start; the click handlers create them if they are still
     * null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        SecurePreferences.getInstance().put("screenSize", "1");
        if (savedInstanceState == null)
        {
            stickerFragment = StickerFragment.newInstance();
            filterFragment = FilterFragment.newInstance();
        }

    }

    @Override
    protected void initListener() {
        ShareSDK.initSDK(this);
        L.d("getDeviceId----" + CommonUtil.getDeviceId(this.context.getApplicationContext()));

        //翻转摄像头
        imgRotate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                L.d("点击切换前后摄像头");
                L.d("此时摄像头为==" + CameraHelper.getInstance().cammera);
                // CameraHelper flips its selection, initCamera opens the other camera, and then
                // cammera, the value onPreviewFrame stores on each frame, is synced to
                // switchCamera.
                CameraHelper.getInstance().switchCamera();
                L.d("CameraHelper.getInstance().switchCamera()此时摄像头为==" + CameraHelper.getInstance().cammera);
                initCamera();
                CameraHelper.getInstance().cammera = CameraHelper.getInstance().switchCamera;
                L.d("initCamera此时摄像头为==" + CameraHelper.getInstance().cammera);
                AnalysisHelper.onEvent(context, "e_camera_switch");
            }
        });
        imgMenu.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The menu popup is built once and reused, and each click toggles it.
                if (menuPopWin == null)
                {
                    View contentView = View.inflate(context, R.layout.app_popwin_home_menu, null);
                    menuPopWin = new MenuPopupWindow(contentView);
                }
                if (!menuPopWin.isShowing()) menuPopWin.showAsDropDown(imgMenu);
                else menuPopWin.dismiss();
            }
        });
        imgAspect.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The aspect popup is built once with its three callbacks and shown shifted 70dp
                // to the left of the button; each click toggles it.
                if (aspectPopWin == null)
                {
                    View contentView = View.inflate(context, R.layout.app_popwin_home_aspect, null);
                    aspectPopWin = new AspectPopupWindow(contentView);
                    aspectPopWin.setOnItemClick(new AspectPopupWindow.OnItemClick() {
                        @Override
                        public void onFullScreen() {
                            switchFullScreen();
                        }

                        @Override
                        public void onRectangle() {
                            switchRectangle();
                        }

                        @Override
                        public void onSquare() {
                            switchSquare();
                        }
                    });
                }
                if (!aspectPopWin.isShowing())
                {
                    int offX = CommonUtil.dpToPx(70, context);
                    aspectPopWin.showAsDropDown(imgAspect, -offX, 0);
                }
                else aspectPopWin.dismiss();
            }
        });
        imgSticker.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The callback is set again on every click. When the panel appears, the bottom bar
                // hides and the capture button shrinks; on dismiss both come back.
                // currentShowFragment follows the panel's state.
                if (stickerFragment == null) stickerFragment = StickerFragment.newInstance();
                //只要点击了素材，就关闭更新图标
                ivHomeUpdateFlag.setVisibility(View.GONE);
                stickerFragment.setCallBack(new OnDialogStatusChange() {
                    @Override
                    public void dialogDismiss() {
                        showBottomBtn();
                        currentShowFragment = -1;
                    }

                    @Override
                    public void dialogShow() {
                        hideBottomBtn();
                        currentShowFragment = 1;
                    }
                });
                FragmentUtil.show(getSupportFragmentManager(), R.id.container_content, stickerFragment, stickerFragment.TAG);
            }
        });
        imgFilter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (filterFragment == null) filterFragment = FilterFragment.newInstance();
                filterFragment.setCallBack(new OnDialogStatusChange() {
                    @Override
                    public void dialogDismiss() {
                        showBottomBtn();
                        currentShowFragment = -1;
                    }

                    @Override
                    public void dialogShow() {
                        hideBottomBtn();
                        currentShowFragment = 2;
                    }
                });
                FragmentUtil.show(getSupportFragmentManager(), R.id.container_content, filterFragment, filterFragment.TAG);
            }
        });
        //动图圆形按钮
        imgGif.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Leaving GIF mode restores the aspect saved on entry. Entering saves the current
                // switchType, forces the square layout and hides the aspect button so the aspect
                // cannot change during GIF mode.
                if (isGifMode)
                {
                    isGifMode = false;
                    iv_capture.setGifModel(false);
                    imgAspect.setVisibility(View.VISIBLE);
                    switch (gifBeforeType)
                    {
                        case "1":
                            switchFullScreen();
                            break;
                        case "2":
                            switchRectangle();
                            break;
                        case "3":
                            switchSquare();
                            break;
                    }
                }
                else
                {
                    isGifMode = true;
                    iv_capture.setGifModel(true);
                    AnalysisHelper.onEvent(context, "e_gifmode_click_in");
                    gifBeforeType = switchType;

                    switchSquare();
                    imgAspect.setVisibility(View.GONE);
                    // Set after switchSquare, because switchSquare leaves the black GIF icon.
                    imgGif.setBackgroundResource(R.drawable.selector_home_btn_gif_red);
                }
            }
        });
    }

    /**
     * Full-screen mode does not touch the masks here; RemovePanel hides both of them when it runs
     * in mode "1".
     */
    private void switchFullScreen() {
        AnalysisHelper.onEvent(context, "e_take_window_916");
        L.d("屏幕尺寸为：FullScreen");
        // switchType is updated before the camera is reopened, so initByteArray gives the frames
        // the new screen size.
        UnityPlayerManager.changeScreenSize("1");
        CameraHelper.getInstance().SwitchCameraSize("1");
        switchType = "1";
        initCamera();
        SecurePreferences.getInstance().put("screenSize", switchType);
        imgAspect.setBackgroundResource(R.drawable.selector_home_btn_aspect_full_screen);
        imgGif.setBackgroundResource(R.drawable.selector_home_btn_gif_white);
    }

    /**
     * In 3:4 mode the preview is full width and 4/3 of that tall, and the bottom mask covers the
     * remaining height. On 1080x1920, 1080/3*4 = 1440, so bottomHeight is 480 and the prompt top
     * is 720 minus half its height. Integer division truncates before the multiply.
     */
    private void switchRectangle() {
        AnalysisHelper.onEvent(context, "e_take_window_34");
        L.d("屏幕尺寸为：Rectangle");
        UnityPlayerManager.changeScreenSize("2");
        CameraHelper.getInstance().SwitchCameraSize("2");
        switchType = "2";
        initCamera();
        SecurePreferences.getInstance().put("screenSize", switchType);
        int deviceWidth = CommonUtil.getDeviceWidth();
        int deviceHeight = CommonUtil.getDeviceHeight();
        bottomHeight = deviceHeight - deviceWidth / 3 * 4;

        containerUnityBottomShow();
        containerUnityTopHide();
        if (imgAspect != null)
            imgAspect.setBackgroundResource(R.drawable.selector_home_btn_aspect_rectabgle);
        if (imgGif != null)
            imgGif.setBackgroundResource(R.drawable.selector_home_btn_gif_white);
        if (stickerFragment != null) stickerFragment.setBackgroundColor();
        if (filterFragment != null) filterFragment.setBackgroundColor();
        switchPromptTop(deviceWidth / 3 * 2 - imgPrompt.getHeight() / 2);
    }

    /**
     * In square mode a top mask of action-bar height and a bottom mask surround a width-by-width
     * preview. On 1080x1920 with a 144px action bar, the bottom mask is 1920 - 1080 - 144 = 696,
     * and the prompt top is 540 minus half its height plus 144. bottomHeight must be set before
     * containerUnityBottomShow reads it.
     */
    private void switchSquare() {
        AnalysisHelper.onEvent(context, "e_take_window_11");
        L.d("屏幕尺寸为：Square");
        UnityPlayerManager.changeScreenSize("3");
        CameraHelper.getInstance().SwitchCameraSize("3");
        switchType = "3";
        initCamera();
        SecurePreferences.getInstance().put("screenSize", switchType);
        int deviceWidth = CommonUtil.getDeviceWidth();
        int deviceHeight = CommonUtil.getDeviceHeight();
        //titleBar
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int bottomBarHeight = deviceHeight - deviceWidth - actionBarHeight;
        L.d("top的高度" + bottomBarHeight);
        containerUnityTopShow();
        bottomHeight = bottomBarHeight;
        containerUnityBottomShow();
        imgAspect.setBackgroundResource(R.drawable.selector_home_btn_aspect_square);
        imgGif.setBackgroundResource(R.drawable.selector_home_btn_gif_black);
        if (stickerFragment != null) stickerFragment.setBackgroundColor();
        if (filterFragment != null) filterFragment.setBackgroundColor();
        switchPromptTop(deviceWidth / 2 - imgPrompt.getHeight() / 2 + actionBarHeight);
    }


    /**
     * @param top top autoMarginTop
     */
    private void switchPromptTop(final int top) {
        // top is an absolute margin from the parent's top edge. The cast requires the prompt
        // frame's layout params to support margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutPrompt.getLayoutParams();
        layoutParams.topMargin = top;
        layoutPrompt.setLayoutParams(layoutParams);

    }

    /**
     * Top 隐藏
     */
    private void containerUnityTopHide() {
        // The top icons go back to the plain drawables; containerUnityTopShow swaps in the
        // white_bg variants.
        containerUnityTop.setVisibility(View.GONE);
        imgAspect.setBackgroundResource(R.drawable.selector_home_btn_aspect_full_screen);
        imgMenu.setBackgroundResource(R.drawable.selector_home_btn_menu_more);
        imgRotate.setBackgroundResource(R.drawable.selector_home_btn_switch_camera);

    }

    /**
     * Bottom 隐藏
     */
    private void containerUnityBottomHide() {
        // With no bottom mask the progress ring turns white, and the bottom icons use the plain
        // drawables.
        containerUnityBottom.setVisibility(View.GONE);
        iv_capture.setProgressColor(Color.WHITE);
        iv_capture.invalidate();
        imgFilter.setBackgroundResource(R.drawable.selector_home_btn_filter);
        imgSticker.setBackgroundResource(R.drawable.selector_home_btn_material);

    }

    /**
     * Top 显示
     */
    private void containerUnityTopShow() {
        // The top mask is always as tall as the action bar, which the square prompt offset also
        // adds.
        ViewGroup.LayoutParams layoutParamsTop = containerUnityTop.getLayoutParams();
        layoutParamsTop.height = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        containerUnityTop.setLayoutParams(layoutParamsTop);
        containerUnityTop.setVisibility(View.VISIBLE);
        iv_capture.setProgressColor(Color.BLACK);
        iv_capture.invalidate();
        imgAspect.setBackgroundResource(R.drawable.selector_home_btn_aspect_full_screen);
        imgMenu.setBackgroundResource(R.drawable.selector_home_btn_white_bg_menu_more);
        imgRotate.setBackgroundResource(R.drawable.selector_home_btn_white_bg_switch_camera);
    }

    /**
     * Bottom 显示
     */
    private void containerUnityBottomShow() {
        // Uses bottomHeight as computed by the last switchRectangle or switchSquare. The ring
        // turns black and the bottom icons use the white_bg variants.
        ViewGroup.LayoutParams layoutParams = containerUnityBottom.getLayoutParams();
        layoutParams.height = bottomHeight;
        containerUnityBottom.setLayoutParams(layoutParams);
        containerUnityBottom.setVisibility(View.VISIBLE);
        iv_capture.setProgressColor(Color.BLACK);
        iv_capture.invalidate();
        imgFilter.setBackgroundResource(R.drawable.selector_home_btn_white_bg_filter);
        imgSticker.setBackgroundResource(R.drawable.selector_home_btn_white_bg_material);
    }

    /**
     * DeleteDialogEvent
     *
     * @param dialogEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onShowDeleteDialogEvent(DeleteDialogEvent dialogEvent) {
        // Delivered on the main thread. A new delete dialog is built for each event but is shown
        // only when the event asks for it; then the sticker panel and both bars are hidden. Any
        // other event, including null, shows the sticker panel and top bar again and leaves the
        // bottom bar as it is.
        StickerDeleteFragment deleteFragment = StickerDeleteFragment.newInstance();
        if (null != dialogEvent && dialogEvent.isShow())
        {
            deleteFragment.show(getSupportFragmentManager(), "");
            FragmentUtil.hide(getSupportFragmentManager(), StickerFragment.class.getSimpleName());
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        }
        else
        {
            FragmentUtil.show(getSupportFragmentManager(), R.id.container_content, stickerFragment, stickerFragment.TAG);
            layoutTop.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Delivered on the main thread. The update flag stays visible until the sticker button is
     * clicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onStickerUpdateEvent(StickerUpdateEvent stickerUpdateEvent) {
        if (null != stickerUpdateEvent)
        {
            ivHomeUpdateFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a panel opens. The capture button stays visible, shrunk to 42dp.
     */
    public void hideBottomBtn() {
        layoutBottom.setVisibility(View.GONE);
        shrinkRecordButton(iv_capture);

    }

    /**
     * Called when a panel closes. The enlarge animation's end is also where a recording requested
     * while the panel was open gets started.
     */
    public void showBottomBtn() {
        layoutBottom.setVisibility(View.VISIBLE);
        enlargeRecordButton(iv_capture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        L.d("(MainActivity.java:1415)onRequestPermissionsResult-->>");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onStart runs every time the activity returns to the foreground, while unregistering happens
     * only in onDestroy, so registration is guarded. The permission chain restarts on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        checkStoragePermission();
    }

    /**
     * Reopens the camera released in onPause and enables capture again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null)
            mUnityPlayer.resume();

        initCamera();
        resumeUnity();
        AnalysisHelper.onPageStart(context, "主页");
    }

    /**
     * The camera is released first, and the first-run flag is saved once. pauseUnity disables
     * capture and cancels any recording before the player itself is paused.
     */
    @Override
    protected void onPause() {
        L.d("main ---> onPause");
        CameraHelper.getInstance().destroy();

        if (isFirstIn)
        {
            isFirstIn = false;
            SecurePreferences.getInstance().put(C.preference.first_in, false);
        }
        pauseUnity();
        if (mUnityPlayer != null)
            mUnityPlayer.pause();
        super.onPause();
        AnalysisHelper.onPageEnd(context, "主页");
    }

    /**
     * The change is forwarded to the player, and portrait orientation is then requested again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            this.mUnityPlayer.configurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-character key events go straight to the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by finishApp and returns false; every other key goes to the player.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishApp();
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed() {
        //不使用super方法,使用单独的退出方法
        finishApp();
    }

    /**
     * Handles back in priority order. A visible photo preview is hidden. A visible feedback page
     * is removed and the volume restored. A visible video preview in preview_content is removed,
     * and checking continues. Next, a visible GIF or video preview in preview_video_content,
     * chosen by isGifMode, is removed. The double-press exit runs only when no return was taken.
     */
    private void finishApp() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.preview_content);
        if (f != null)
        {
            String tag = f.getTag();
            if (PreviewFragment.class.getSimpleName().equals(tag) && f.isVisible())
            {
                FragmentUtil.hide(getSupportFragmentManager(), tag);
                return;
            }
            else if (FeedbackFragmentNew.class.getSimpleName().equals(tag) && f.isVisible())
            {
                FragmentUtil.remove(getSupportFragmentManager(), tag);
                UnityPlayerManager.changeAudioVolume(1f);
                return;
            }
            else if (PreviewVideoFragment.class.getSimpleName().equals(tag) && f.isVisible())
            {
                FragmentUtil.remove(getSupportFragmentManager(), tag);
                UnityPlayerManager.changeAudioVolume(1f);
            }
        }
        Fragment vF = getSupportFragmentManager().findFragmentById(R.id.preview_video_content);
        if (vF != null)
        {
            String tag = vF.getTag();
            if (isGifMode)
            {
                if (PreviewGifFragment.class.getSimpleName().equals(tag) && vF.isVisible())
                {
                    FragmentUtil.remove(getSupportFragmentManager(), tag);
                    UnityPlayerManager.changeAudioVolume(1f);
                    return;
                }
            }
            else
            {
                if (PreviewVideoFragment.class.getSimpleName().equals(tag) && vF.isVisible())
                {
                    FragmentUtil.remove(getSupportFragmentManager(), tag);
                    UnityPlayerManager.changeAudioVolume(1f);
                    return;
                }
            }
        }
        // The first press, or any press more than 2 s after the last one, shows a toast and stamps
        // the time. A second press within 2 s finishes the activity and kills the process, which
        // ends Unity and every other piece of process state at once.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
        else
        {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unity is shut down, the IPC link is dropped, the camera is released and cammeraIndex is
        // reset to -1. The database is closed after super.onDestroy, and the event subscriber is
        // unregistered last.
        permissionDialog = null;
        if (mUnityPlayer != null)
        {
            this.mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        if (ipcClient != null)
        {
            ipcClient.disconnect(context);
        }
        CameraHelper.getInstance().destroy();
        CameraHelper.getInstance().cammeraIndex = -1;
        super.onDestroy();
        DBManager.getInstance().closeDataBase();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports the selected sticker's uuid when its StickerId is non-zero; an exception from the
     * lookup falls back to a new SelectedStickerVo. With the countdown preference on, the photo is
     * taken after a countdown; otherwise it is taken at once. Both paths show the dialog that
     * OnTakePicture closes.
     */
    private void takePhoto() {
        AnalysisHelper.onEvent(context, "e_photo_take");
        SelectedStickerVo selectedStickerVo;
        try {
            selectedStickerVo = DataManager.getInstance().fetchExist(144);
        } catch (Exception e) {
            selectedStickerVo = new SelectedStickerVo();
        }
        if (null != selectedStickerVo && 0 != selectedStickerVo.StickerId)
        {
            AnalysisHttpManger.getInstance().photograph(selectedStickerVo.uuid);
        }
        boolean delay = SecurePreferences.getInstance().getBoolean(C.preference.countdown_switch);
        if (delay)
        {
            tvDelayTime.setVisibility(View.VISIBLE);
            tvDelayTime.setText("3");
            Subscription delayTakePhotoSubscribe = Observable
                    .interval(1, 1, TimeUnit.SECONDS)
                    //这次发射的值替换成倒计时的值
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long aLong) {
                            // interval emits 0, 1 and 2 one second apart, and 3 - n - 1 maps them
                            // to 2, 1 and 0. take(3) stops after 0, so after the initial "3" the
                            // text reads 2, 1, 0, and the photo is taken at the third second.
                            return 3 - aLong.intValue() - 1;
                        }
                    })//数量
                    .take(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer secondsLeft) {
                            tvDelayTime.setText("" + secondsLeft);
                            L.d("delayTakePhotoSubscribe-->" + secondsLeft);
                            if (secondsLeft == 0)
                            {
                                /***
                                 * 倒计时结束，主线程
                                 */
                                showProgressDialog();
                                UnityPlayerManager.takePhoto();
                                tvDelayTime.setVisibility(View.GONE);
                            }
                        }
                    });
            addSubscription(delayTakePhotoSubscribe);
        }
        else
        {
            showProgressDialog();
            UnityPlayerManager.takePhoto();
        }
    }

    /**
     * Starts Unity recording, records analytics for the mode and the selected sticker, and hides
     * the top, bottom and GIF controls. isRecording lets pauseUnity cancel this recording if a
     * preview or onPause interrupts it.
     */
    private void startRecord() {
        UnityPlayerManager.startRecordVideo();
        if (isGifMode)
        {
            AnalysisHelper.onEvent(context, "e_gifmode_record_start");
        }
        else
        {
            AnalysisHelper.onEvent(context, "e_video_record_start");
        }
        SelectedStickerVo selectedStickerVo;
        try {
            selectedStickerVo = DataManager.getInstance().fetchExist(144);
        } catch (Exception e) {
            selectedStickerVo = new SelectedStickerVo();
        }
        if (null != selectedStickerVo && 0 != selectedStickerVo.StickerId)
        {
            AnalysisHttpManger.getInstance().video(selectedStickerVo.uuid);
        }
        layoutTop.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
        imgGif.setVisibility(View.GONE);
        isRecording = true;
    }

    /**
     * Restores the controls hidden by startRecord and stops Unity recording. After a cancel only
     * the flag is cleared. Otherwise a progress dialog is shown, which goPreview or the crop
     * failure path closes later.
     */
    private void stopRecord() {
        UploadManger.getInstance().reset();
        isRecording = false;

        layoutTop.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        imgGif.setVisibility(View.VISIBLE);
        UnityPlayerManager.stopRecordVideo();
        if (isPauseRecord)
        {
            isPauseRecord = false;
        }
        else
        {
            showProgressDialog();
        }
    }

    /**
     * 放大录屏按钮
     *
     * @param v capture
     */
    private void enlargeRecordButton(final View v) {
        // Scales the capture button toward 78dp over 180 ms while moving it back to
        // recordBtnOriginY and fading it in from 0.01. The scale target is 78dp divided by the
        // layout width, which initRecordButton set to 78dp, so it is 1.
        imgGif.setVisibility(View.VISIBLE);
        // The ring turns black in the modes that show a mask behind the button (GIF, "2" and "3");
        // the end of shrinkRecordButton had turned it white.
        if (isGifMode || TextUtils.equals("2", switchType) || TextUtils.equals("3", switchType))
        {
            iv_capture.setProgressColor(Color.BLACK);
            iv_capture.invalidate();
        }
        float widthOrigin = v.getWidth();
        float resizeScale = CommonUtil.dpToPx(78, context) / widthOrigin;

        // 放大时原点回到初始位置
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", v.getTranslationY(), recordBtnOriginY);
        // x轴水平
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, resizeScale);
        // y轴垂直
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, resizeScale);
        //透明度
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.01f, 1f);

        ObjectAnimator translationXYAnim = ObjectAnimator.ofPropertyValuesHolder(v, translationY, scaleX, scaleY, alphaHolder);
        translationXYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue("translationY"));
                v.setScaleY((Float) animation.getAnimatedValue("scaleX"));
                v.setScaleX((Float) animation.getAnimatedValue("scaleY"));
                v.setAlpha((Float) animation.getAnimatedValue("alpha"));
            }
        });
        translationXYAnim.setDuration(180);
        translationXYAnim.setInterpolator(new AccelerateInterpolator());
        translationXYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                L.d("录屏按钮变大，开始。。。isRecording--》");
                // Starts a recording that was requested while a panel was open, clearing the flag
                // first so the request runs only once.
                if (isStartRecord)
                {
                    L.d("录屏按钮变大，开始。。。");
                    isStartRecord = false;

                    startRecord();
                }
                // With this false, onGifClickTip uses the measured height again.
                recordBtnScaled = false;

            }
        });

        translationXYAnim.start();
    }

    /**
     * 缩小录屏按钮
     *
     * @param v
     */
    private void shrinkRecordButton(final View v) {
        // Shrinks the button toward 42dp over 180 ms, moving it 80px below its origin and fading
        // it almost out. For example, a 234px button (78dp at density 3) gets scale 126/234 ≈
        // 0.54. The end listener sets alpha back to 1, so the small button is visible afterwards,
        // and turns its ring white.
        imgGif.setVisibility(View.GONE);
        float widthOrigin = v.getWidth();
        float resizeScale = CommonUtil.dpToPx(42, context) / widthOrigin;

        // 缩小时原点向下移动的距离
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", recordBtnOriginY, recordBtnOriginY + 80);
        // x轴水平
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, resizeScale);
        // y轴垂直
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, resizeScale);
        //透明度alphaHolder
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.01f);

        ObjectAnimator translationXYAnim = ObjectAnimator.ofPropertyValuesHolder(v, translationY, scaleX, scaleY, alphaHolder);
        translationXYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setScaleY((float) animation.getAnimatedValue("scaleX"));
                v.setScaleX((float) animation.getAnimatedValue("scaleY"));
                v.setAlpha((float) animation.getAnimatedValue("alpha"));
                v.setTranslationY((float) animation.getAnimatedValue("translationY"));
            }
        });
        translationXYAnim.setDuration(180);
        translationXYAnim.setInterpolator(new AccelerateInterpolator());
        translationXYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setAlpha(1f);
                iv_capture.setProgressColor(Color.WHITE);
                iv_capture.invalidate();
                recordBtnScaled = true;
            }
        });
        translationXYAnim.start();
    }

    /**
     * Hides both panels by their class-name tags and resets currentShowFragment directly.
     */
    private void hideFragment() {
        if (stickerFragment != null)
            FragmentUtil.hide(getSupportFragmentManager(), StickerFragment.class.getSimpleName());
        if (filterFragment != null)
            FragmentUtil.hide(getSupportFragmentManager(), FilterFragment.class.getSimpleName());
        currentShowFragment = -1;
    }

    /**
     * At TRIM_MEMORY_MODERATE and above, Glide's memory cache is cleared outright; at every level
     * Glide is also asked to trim for that level.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_MODERATE)
        {
            Glide.get(context.getApplicationContext()).clearMemory();
        }
        Glide.get(context.getApplicationContext()).trimMemory(level);
        super.onTrimMemory(level);
    }

    /**
     * Besides clearing Glide's memory, this releases the camera and closes the database.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        L.d("onLowMemory");
        Glide.get(context.getApplicationContext()).clearMemory();
        CameraHelper.getInstance().destroy();
        DBManager.getInstance().closeDataBase();
    }

    /**
     * Used when a preview covers the camera and in onPause. Capture is disabled, the prompts are
     * hidden, and any recording in progress is cancelled through the button.
     */
    private void pauseUnity() {
        iv_capture.setEnabled(false);
        imgPrompt.setVisibility(View.GONE);
        imgPrompt2.setVisibility(View.GONE);
        if (isRecording) iv_capture.cancelRecord();


    }

    /**
     * Re-enables capture; the prompts come back only through later OnShowHideIcon calls.
     */
    private void resumeUnity() {
        iv_capture.setEnabled(true);
    }

    /**
     * The chain started in onStart runs storage (request 3), then camera (1), then audio (2). A
     * denial at any step shows the settings dialog and stops the chain.
     */
    private void checkCameraPermissions() {
        PermissionHelper.getInstance().requestPermission(this, 1, new PermissionHelper.OnRequestListener() {
            @Override
            public void havePermission() {
                checkRecordPermission();
            }

            @Override
            public void noPermission() {
                L.d("(MainActivity.java:862)noCameraPermission-->>");
                showSetPermissionDialog();
            }
        });
    }

    /**
     * This is the last step of the chain. The permission dialog, if one is open, is released.
     * Unity is started, and the update check scheduled, only when Unity is neither ready nor
     * starting; later grants, such as the one at each onStart, only reopen the camera.
     */
    private void checkRecordPermission() {
        PermissionHelper.getInstance().requestPermission(this, 2, new PermissionHelper.OnRequestListener() {
            @Override
            public void havePermission() {
                L.d("(MainActivity.java:1887)havePermission-->>有录音权限");
                BaseDialogFragment.release(context, PermissionFragment.class.getSimpleName());
                if (!UnityPlayerManager.isUnitInited && !UnityPlayerManager.isUnitIniting)
                {
                    L.d("haveCameraPermission-->>");
                    initUnity();
                    appUpdateCheck();
                }
                else
                {
                    initCamera();
                }
            }

            @Override
            public void noPermission() {
                L.d("(MainActivity.java:1892)noPermission-->>没有录音权限");
                showSetPermissionDialog();
            }
        });
    }

    /**
     * Assets are copied on every grant, before the camera check, so the static directories used by
     * goPreview and cropVideo get assigned.
     */
    private void checkStoragePermission() {
        PermissionHelper.getInstance().requestPermission(this, 3, new PermissionHelper.OnRequestListener() {
            @Override
            public void havePermission() {
                L.d("(MainActivity.java:1903)havePermission-->>有读写相册的权限");
                copyUnityAssets();
                checkCameraPermissions();
            }

            @Override
            public void noPermission() {
                L.d("(MainActivity.java:1908)noPermission-->>没有读写相册的权限");
                showSetPermissionDialog();
            }
        });
    }

    /**
     * Reuses one PermissionFragment, which cannot be cancelled by the user. Its confirm button
     * calls PermissionUtil.startPermissionActivity.
     */
    private void showSetPermissionDialog() {
        if (permissionDialog == null)
        {
            permissionDialog = PermissionFragment.newInstance();
        }
        permissionDialog.setCancelable(false);
        permissionDialog.setOnPermittedListener(new PermissionFragment.OnPermittedListener() {
            @Override
            public void onPermitted() {
                PermissionUtil.startPermissionActivity(context);
            }
        });
        permissionDialog.show(getSupportFragmentManager(), permissionDialog.TAG);
        L.d("(MainActivity.java:1938)showSetPermissionDialog-->>");

    }


}
