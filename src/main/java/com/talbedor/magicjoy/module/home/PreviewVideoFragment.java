/*
 * Plays a video in a preview screen and lets the user discard it, save it to the gallery, or share
 * it. newInstance stores two paths as arguments, and getIntentInfo reads them back. initView and
 * onResume play srcPath, while the discard, save and share handlers all act on the other path,
 * videoLoalPath. The player is released in onPause or onStop depending on SDK level, and also when
 * the fragment becomes invisible to the user. onStart sizes the top strip and bottom bar from a
 * stored screen-size preference, and two optional callbacks let the host hide or show its prompt
 * and learn when the preview is dismissed.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.ui.OnDialogStatusChange;
import com.talbedor.magicjoy.module.upload.UploadManger;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.ShareHelper;
import com.talbedor.magicjoy.util.ShareUtil;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.talbedor.magicjoy.util.VideoPlayerHelper;
import com.snail.base.framework.BaseFragment;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @class PreviewVideoFragment
 * @details 视频预览界面
 */
public class PreviewVideoFragment extends BaseFragment {

    /**
     * Bound by PreviewVideoFragment_ViewBinding and handed to VideoPlayerHelper in initView, which
     * plays into it.
     */
    @BindView(R.id.player_view)
    SimpleExoPlayerView simpleExoPlayerView;

    @BindView(R.id.view_top)
    View viewTop;

    @BindView(R.id.video_preview_bottom)
    FrameLayout videoPreviewBottom;

    @BindView(R.id.img_finish)
    ImageView imgFinish;

    @BindView(R.id.img_download)
    LottieAnimationView imgDownload;

    @BindView(R.id.img_share)
    ImageView imgShare;

    private SimpleExoPlayer player;//最终播放器

    /**
     * Output file that is saved, shared and deleted; comes from the "args_path" argument and is
     * set to null by the discard handler.
     */
    private String videoLoalPath;//视频路径

    /**
     * Path given to the player in initView and onResume; the discard handler does not delete this
     * file.
     */
    private String srcPath;//待处理视频路径

    private OnVideoPromptStatus listener;


    /**
     * Set to true only after a successful gallery insert, so later taps on the download button
     * just repeat the success toast instead of saving again.
     */
    private boolean imgIsDownload = false;

    /**
     * Each share tap replaces this with a new timestamped PNG path under the cache directory; the
     * discard handler deletes the file it names.
     */
    private String videoImg;//用于分享的视频封面图

    /**
     * Height in pixels for the bottom bar, computed in setLayoutChange just before
     * videoPreviewBottomShow reads it.
     */
    private int bottomHeight;

    /**
     * Optional; receives dialogDismiss after the discard handler removes this fragment.
     */
    private OnDialogStatusChange onDialogStatusChange;

    /**
     * Created in initView and then used by onResume, onPause, onStop and onUserInvisible to start
     * or release playback.
     */
    private VideoPlayerHelper playerHelper;

    /**
     * The keys must match the ones getIntentInfo reads: filePath becomes videoLoalPath, which is
     * saved, shared and deleted, and srcPath is the file that is played.
     */
    public static PreviewVideoFragment newInstance(String filePath, String srcPath) {
        Bundle args = new Bundle();
        args.putString("args_path", filePath);
        args.putString("src_path", srcPath);
        PreviewVideoFragment fragment = new PreviewVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_activity_preview_video;
    }

    @Override
    protected void getIntentInfo() {
        // Relies on the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        videoLoalPath = getArguments().getString("args_path");
        srcPath = getArguments().getString("src_path");
    }

    @Override
    protected void initView() {
        playerHelper = new VideoPlayerHelper(simpleExoPlayerView);
        playerHelper.playVideo(srcPath);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // Discard order: delete the output file and any thumbnail, reset upload state, restore the
        // audio that onResume muted, remove this fragment by TAG, then notify the host.
        imgFinish.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {

                FileUtil.delete(videoLoalPath);
                videoLoalPath = null;
                UploadManger.getInstance().reset();
                if (videoImg != null) {
                    FileUtil.delete(videoImg);
                    videoImg = null;
                }
                // Undoes the mute to 0f from onResume, so audio is back at full volume once the
                // preview closes.
                UnityPlayerManager.changeAudioVolume(1f);
                FragmentUtil.remove(getActivity().getSupportFragmentManager(), TAG);


                if (onDialogStatusChange != null) {
                    onDialogStatusChange.dialogDismiss();
                }
            }
        });


        imgDownload.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {

                // Only the first successful save does the work; a failed save leaves imgIsDownload
                // false, so the user can retry.
                if (!imgIsDownload) {
                    AnalysisHelper.onEvent(context, "e_video_save");
                    SelectedStickerVo selectedStickerVo;
                    // If the lookup throws, a fresh SelectedStickerVo is used instead. The
                    // download report is sent only when the result is non-null and its StickerId
                    // is non-zero.
                    try {
                        selectedStickerVo = DataManager.getInstance().fetchExist(144);
                    } catch (Exception e) {
                        selectedStickerVo = new SelectedStickerVo();
                    }
                    if (selectedStickerVo != null && 0 != selectedStickerVo.StickerId){
                        AnalysisHttpManger.getInstance().videoDownload(selectedStickerVo.uuid);
                    }

                    // The looping animation shows progress; the timer below stops it after 1000 ms
                    // and swaps in the success image.
                    imgDownload.setAnimation("download.json");
                    imgDownload.loop(true);
                    imgDownload.playAnimation();
                    try {
                        // 写入媒体库
                        String path = ShareUtil.insert2Dcim(videoLoalPath, 559);
                        L.d("相册视频生成成功--> path-->"+path);
                        // Asks the media scanner to index the returned path so the gallery shows
                        // the new file. If the insert throws, the catch block stops the animation
                        // and these steps are skipped.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(path)));
                        getActivity().sendBroadcast(intent);

                        // The timer goes through addSubscription, and observeOn moves its callback
                        // to the main thread because the callback changes the view.
                        addSubscription(
                                Observable
                                        .timer(1000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                imgDownload.cancelAnimation();
                                                imgDownload.setImageResource(R.drawable.success);
                                            }
                                        })
                        );

                        imgIsDownload = true;
                        ToastUtils.showLong(getString(R.string.hint_preview_save_dcim_successful));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed save stops the animation, puts the icon back and says so.
                        imgDownload.cancelAnimation();
                        imgDownload.setImageResource(R.drawable.ic_download);
                        ToastUtils.showShort("保存失败");
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.hint_preview_save_dcim_successful));
                }
            }
        });

        imgShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {

                // Builds a micro-size thumbnail of the output video and writes it as a PNG at
                // <cache>/lidcv/Video/<currentTimeMillis>thumbnail_video.png. ShareHelper then
                // opens with the text, title, image path and video file.
                File videoFile = new File(videoLoalPath);
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoLoalPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                String cacheFileDir = StorageUtil.getCacheDirectory(context);
                videoImg = TextUtils.concat(cacheFileDir, File.separator,
                        "lidcv", File.separator,
                        "Video", File.separator,
                        System.currentTimeMillis() + "thumbnail_video.png").toString();
                // A file with the same name is deleted first. A write error is only printed, and
                // the share still goes ahead with this path.
                File file = new File(videoImg);
                try {
                    if (file.exists())
                        file.delete();
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new ShareHelper().with(context)
                        .content(getString(R.string.share_video_content))
                        .title(getString(R.string.share_video_title))
                        .imagePath(videoImg)
                        .videoFile(videoFile)
                        .show(2, new ShareHelper.OnShareListener() {
                            @Override
                            public void onSuccess() {

                                // Runs only when ShareHelper reports success. It uses the same
                                // lookup-and-fallback as the save handler before sending the share
                                // report.
                                AnalysisHelper.onEvent(context, "e_video_share");
                                SelectedStickerVo selectedStickerVo;
                                try {
                                    selectedStickerVo = DataManager.getInstance().fetchExist(144);
                                } catch (Exception e) {
                                    selectedStickerVo = new SelectedStickerVo();
                                }
                                if (selectedStickerVo != null && 0 != selectedStickerVo.StickerId)
                                    AnalysisHttpManger.getInstance().videoShare(selectedStickerVo.uuid);
                            }

                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onOpenIntentShare() {
                                // The intent-based share route gets the output file path, not the
                                // thumbnail.
                                ShareUtil.shareVideo(context, videoLoalPath);
                            }
                        });
            }
        });
    }

    /**
     * On every resume this hides the host's progress dialog, mutes Unity audio to 0f while the
     * preview plays, and restarts srcPath if the fragment is visible. The host must be a
     * MainActivity or the cast throws.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).dismissProgressDialog();

        UnityPlayerManager.changeAudioVolume(0f);

        if(isVisible()){
            if ((Util.SDK_INT > 23) && player != null) {
                playerHelper.playVideo(srcPath);
            } else {
                playerHelper.playVideo(srcPath);
            }
        }
    }


    /**
     * Frees the player whenever the user can no longer see this fragment; onResume starts it
     * again.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        playerHelper.releasePlayer();
    }

    /**
     * On SDK 23 and below the player is released here. Above 23 it waits for onStop, because with
     * multi-window a paused activity can still be on screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        L.d(TAG, "onPause");
        if ((Util.SDK_INT <= 23)) {
            playerHelper.releasePlayer();
        }
    }

    @Override
    public void onStop() {
        L.d(TAG, "onStop");
        super.onStop();
        if ((Util.SDK_INT > 23)) {
            playerHelper.releasePlayer();
        }
    }

    /**
     * Recomputes the layout on every start and hides the host's prompt; onDestroy shows it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        setLayoutChange();
        if (listener != null) listener.hidePrompt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets upload state again, because the fragment can be destroyed without the discard
        // button being tapped.
        UploadManger.getInstance().reset();
        if (listener != null) listener.showPrompt();

    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        L.d("onFirstUserVisible==PreviewVideoFragment");
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        L.d("onUserVisible==PreviewVideoFragment");
    }

    /**
     * 修改预览界面布局
     */
    public void setLayoutChange() {
        // Switching on a null String throws NullPointerException, so this preference must hold a
        // value before onStart runs.
        String screenSize = SecurePreferences.getInstance().getString("screenSize");
        L.d("在previewVideo中setLayoutChange运行了" + screenSize);
        int deviceWidth = CommonUtil.getDeviceWidth();//获取手机宽度
        int deviceHeight = CommonUtil.getDeviceHeight();//获取手机高度
        // "1" hides both bars. "2" fills the space below a 3:4 frame. "3" fills the space below a
        // square frame and the action bar, and shows the top strip. Any other value hides both
        // bars, like "1".
        switch (screenSize) {
            case "1":
                // 9:16手机
                viewTop.setVisibility(View.GONE);
                videoPreviewBottom.setVisibility(View.GONE);
                break;
            case "2":
                // 3:4手机
                bottomHeight = deviceHeight - deviceWidth / 3 * 4;
                videoPreviewBottomShow();
                viewTop.setVisibility(View.GONE);
                break;
            case "3":
                // 1:1或其它奇葩比例手机
                int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
                // Example: width 1080, height 1920 and an action bar of 150 px leave a bottom bar
                // of 1920 − 1080 − 150 = 690 px.
                bottomHeight = deviceHeight - deviceWidth - actionBarHeight;
                videoPreviewBottomShow();
                viewTop.setVisibility(View.VISIBLE);
                break;
            default:
                viewTop.setVisibility(View.GONE);
                videoPreviewBottom.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 显示底部白条
     */
    private void videoPreviewBottomShow() {
        // Changes the bar's existing layout params and passes them back with setLayoutParams, so
        // the new height triggers a layout pass.
        ViewGroup.LayoutParams bottomParams = videoPreviewBottom.getLayoutParams();
        bottomParams.height = bottomHeight;
        videoPreviewBottom.setLayoutParams(bottomParams);
        videoPreviewBottom.setVisibility(View.VISIBLE);
    }


    /**
     * 底部提示条显示隐藏
     */
    public interface OnVideoPromptStatus {
        void hidePrompt();

        void showPrompt();
    }

    /**
     * Optional; the lifecycle methods check for null before each call.
     */
    public void setOnVideoPromptListener(OnVideoPromptStatus listener) {
        this.listener = listener;
    }

    public void setCallBack(OnDialogStatusChange onDialogStatusChange) {
        this.onDialogStatusChange = onDialogStatusChange;
    }

}
