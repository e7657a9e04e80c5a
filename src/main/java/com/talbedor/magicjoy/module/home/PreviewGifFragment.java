/*
 * Shows a recorded video in a muted preview at normal or double speed with a watermark overlay,
 * and turns it into a GIF with an optional caption that can be saved to the gallery or shared.
 * Encoding happens outside this class: startMakingGif sends the caption, font and watermark paths
 * through the host's IPC client and acts in the success or failure callback. Four flags (created
 * and saved, for each speed) and lastDesc decide whether a tap re-encodes, only copies to the
 * gallery, or shares at once. The host must be MainActivity, whose client getIntentInfo reads.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.home.ipc.FFmpegService;
import com.talbedor.magicjoy.module.home.ipc.MainActivityClient;
import com.talbedor.magicjoy.module.sticker.ui.OnDialogStatusChange;
import com.talbedor.magicjoy.util.EmojiExcludedFilter;
import com.talbedor.magicjoy.util.ShareHelper;
import com.talbedor.magicjoy.util.ShareUtil;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.talbedor.magicjoy.util.VideoPlayerHelper;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.framework.BaseFragment;
import com.snail.base.log.L;
import com.snail.base.util.FileUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 视频预览并生成gif
 * 可以播放、快放视频
 */
public class PreviewGifFragment extends BaseFragment {

    @BindView(R.id.video_preview)
    SimpleExoPlayerView videoPreview;
    @BindView(R.id.img_finish)
    ImageView imgFinish;
    @BindView(R.id.img_download)
    LottieAnimationView imgDownload;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.edit_desc)
    EditText editDesc;
    @BindView(R.id.btn_normal)
    RadioButton btnNormal;
    @BindView(R.id.btn_fast)
    RadioButton btnFast;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.img_watermark)
    ImageView imgWatermark;
    /**
     * shareGif and the gallery copy read the finished GIF from gifPath or fastGifPath, depending
     * on the speed selected at that moment.
     */
    String gifPath;
    String fastGifPath;
    String videoPath;
    boolean isSelectedNormal = true;//true:普通速度，false：快放
    private MainActivityClient ipcClient;
    String palette_png_path;
    String tempFrameJpgDirPath;
    /**
     * Set by the IPC success callback and cleared on failure or whenever the caption changes;
     * while true, a tap reuses the existing GIF instead of re-encoding it.
     */
    boolean isCreatedGif;
    boolean isCreatedFastGif;
    /**
     * Record whether each GIF has already been copied to the gallery, so insertGif2DCIM copies it
     * at most once per caption.
     */
    boolean isUpdateDCIM_Gif;
    boolean isUpdateDCIM_fast_gif;
    /**
     * Caption used by the last save or share tap; comparing the trimmed text with it tells whether
     * the existing GIFs carry stale text.
     */
    String lastDesc = "";
    VideoPlayerHelper playerHelper;
    private OnDialogStatusChange onDialogStatusChange;
    private OnPromptStatus listener;

    /**
     * Stores the five paths under fixed keys that getIntentInfo reads back, so a key renamed in
     * one place must be renamed in the other.
     */
    public static PreviewGifFragment newInstance(String video_path,
                                                 String temp_frame_jpg_dir_path,
                                                 String temp_palette_png,
                                                 String gif_path,
                                                 String fast_gif_path) {
        Bundle args = new Bundle();
        args.putString("args_video_path", video_path);
        args.putString("args_gif_path", gif_path);
        args.putString("args_palette_png_path", temp_palette_png);
        args.putString("args_fast_gif_path", fast_gif_path);
        args.putString("args_temp_frame_jpg_dir_path", temp_frame_jpg_dir_path);
        PreviewGifFragment fragment = new PreviewGifFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_preview_gif;
    }

    @Override
    protected void getIntentInfo() {
        // Casts the host to MainActivity; any other host fails here with a ClassCastException.
        ipcClient = ((MainActivity) getActivity()).ipcClient;
        palette_png_path = getArguments().getString("args_palette_png_path");
        gifPath = getArguments().getString("args_gif_path");
        fastGifPath = getArguments().getString("args_fast_gif_path");
        videoPath = getArguments().getString("args_video_path");
        tempFrameJpgDirPath = getArguments().getString("args_temp_frame_jpg_dir_path");
    }

    @Override
    protected void initView() {
        editDesc.setVisibility(View.VISIBLE);
        btnNormal.setChecked(true);
        editDesc.setMaxLines(1);
        editDesc.setGravity(Gravity.CENTER);
        // Caps the caption at 8 characters and passes it through EmojiExcludedFilter, to suit the
        // single centred line it is typed on.
        editDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new EmojiExcludedFilter()});

        // Starts the preview at once; onResume then reapplies the selected speed and mutes the
        // player.
        playerHelper = new VideoPlayerHelper(videoPreview);
        playerHelper.playVideo(videoPath);

        initWatermark();
    }

    /**
     * With no user token the bundled watermark drawable is shown. Otherwise the stored selection
     * id decides: "0" shows the bundled drawable, "-1" hides the overlay, and any other id loads
     * an image from the file path stored under the token itself as key.
     */
    private void initWatermark() {
        String token = UserManager.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            imgWatermark.setImageResource(R.drawable.watermark);
            imgWatermark.setVisibility(View.VISIBLE);

        } else {

            String id = SecurePreferences.getInstance().
                    getString(C.auth.user_watermark_select_id);
            if (TextUtils.equals(id, "0")) {
                imgWatermark.setImageResource(R.drawable.watermark);
                imgWatermark.setVisibility(View.VISIBLE);

            } else if (TextUtils.equals(id, "-1")) {
                imgWatermark.setVisibility(View.GONE);

            } else {
                String watermarkPath = SecurePreferences.
                        getInstance().getString(token);
                imgWatermark.setImageURI(Uri.fromFile(new File(watermarkPath)));
                imgWatermark.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Builds a printf-style name pattern inside the temp frame directory, so frame 1 maps to
        // temp-001.png and frame 42 to temp-042.png.
        tempFrameJpg = TextUtils.concat(tempFrameJpgDirPath, File.separator, "temp-%03d.png").toString();
    }

    @Override
    protected void initListener() {
        imgFinish.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Discards everything this preview produced (video, both GIFs, extracted frames)
                // and restores the Unity audio muted in onResume before removing the fragment by
                // TAG.
                FileUtil.delete(videoPath);
                FileUtil.delete(gifPath);
                FileUtil.delete(fastGifPath);
                FileUtil.delAllFile(tempFrameJpgDirPath);
                UnityPlayerManager.changeAudioVolume(1f);

                FragmentUtil.remove(getActivity().getSupportFragmentManager(), TAG);
                if (onDialogStatusChange != null)
                    onDialogStatusChange.dialogDismiss();
            }
        });

        imgDownload.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                AnalysisHelper.onEvent(context, "e_gif_save");
                showProgressDialog();
                // Disabled before the request; startMakingGif's callbacks turn it back on.
                imgDownload.setEnabled(false);
                String desc = editDesc.getText().toString().trim();
                if (!TextUtils.isEmpty(desc)) {
                    AnalysisHelper.onEvent(context, "e_gif_textedit");
                }
                // A changed caption invalidates both GIFs and both gallery flags, because the
                // files hold the old text; changing "hi" to "hey" forces a re-encode even if both
                // GIFs were already built.
                if (!desc.equals(lastDesc)) {
                    isCreatedGif = false;
                    isCreatedFastGif = false;
                    isUpdateDCIM_Gif = false;
                    isUpdateDCIM_fast_gif = false;
                }
                // Encodes only when the selected speed has no current GIF, passing needUpdateDCIM
                // true so the success callback copies it to the gallery; otherwise the existing
                // GIF is copied at most once and the Lottie icon is reset.
                if (isSelectedNormal && !isCreatedGif) {//普通
                    imgShare.setEnabled(false);
                    startMakingGif(desc, false, true);
                } else if (!isSelectedNormal && !isCreatedFastGif) {//快放
                    imgShare.setEnabled(false);
                    startMakingGif(desc, true, true);
                } else {
                    dismissProgressDialog();
                    if (isSelectedNormal && !isUpdateDCIM_Gif) {
                        insertGif2DCIM();
                    } else if (!isSelectedNormal && !isUpdateDCIM_fast_gif) {
                        insertGif2DCIM();
                    }

                    if (imgDownload.isAnimating()) {
                        imgDownload.cancelAnimation();
                    }
                    imgDownload.setProgress(0);
                    ToastUtils.showLong(getString(R.string.hint_preview_save_dcim_successful));
                }
                // Updated even while encoding is still running or after it fails; the created flag
                // then stays false, so the next tap re-encodes anyway.
                lastDesc = desc;

            }
        });

        imgShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                String desc = editDesc.getText().toString().trim();
                if (!TextUtils.isEmpty(desc)) {
                    AnalysisHelper.onEvent(context, "e_gif_textedit");
                }
                if (!desc.equals(lastDesc)) {
                    isCreatedGif = false;
                    isCreatedFastGif = false;
                    isUpdateDCIM_Gif = false;
                    isUpdateDCIM_fast_gif = false;
                }
                // Same staleness check as the download button, but needUpdateDCIM is false so the
                // success callback shares instead of saving; an up-to-date GIF is shared directly.
                if (isSelectedNormal && !isCreatedGif) {//普通
                    showProgressDialog();
                    imgDownload.setEnabled(false);
                    startMakingGif(desc, false, false);
                } else if (!isSelectedNormal && !isCreatedFastGif) {//快放
                    imgDownload.setEnabled(false);
                    showProgressDialog();
                    startMakingGif(desc, true, false);
                } else {
                    dismissProgressDialog();
                    shareGif();
                }
                lastDesc = desc;
            }
        });

        btnNormal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The selected speed decides which GIF later saves and shares use, not only how
                // the preview plays.
                isSelectedNormal = true;
                AnalysisHelper.onEvent(context, "e_gif_common_speed");
                playVideoNormalSpeed();
            }
        });
        btnFast.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                isSelectedNormal = false;
                AnalysisHelper.onEvent(context, "e_gif_plus_speed");
                playVideoFaster();
            }
        });
    }

    String tempFrameJpg;

    /**
     * Sends one encoding request for the chosen speed through the IPC client, carrying
     * MainActivity's font and watermark file paths and the caption. On success the matching
     * created flag is set, the download animation is reset, both buttons are re-enabled, the
     * dialog closes, and the GIF is then copied to the gallery or shared according to
     * needUpdateDCIM. On failure the flag is cleared, the buttons are re-enabled and a toast is
     * shown. The two branches differ only in request code, isFastGif value and which flag they
     * set.
     */
    private void startMakingGif(final String desc, boolean isFastGif, final boolean needUpdateDCIM) {
        Intent ffIntent = new Intent(getActivity(), FFmpegService.class);
        Bundle bundle = new Bundle();

        bundle.putString("frontPath", MainActivity.fontFile.getAbsolutePath());
        bundle.putString("waterPath", MainActivity.watermarkFile.getAbsolutePath());

        if (isFastGif) {//预览快放
            bundle.putBoolean("isFastGif", true);
            bundle.putString("gifText", desc);
            ffIntent.putExtras(bundle);
            ipcClient.request(99997, bundle, new MainActivityClient.onIPCResponseListener() {
                @Override
                public void onSuccess(Bundle b) {
                    L.d("get msg from server");
                    isCreatedFastGif = true;
                    if (imgDownload.isAnimating()) {
                        imgDownload.cancelAnimation();
                    }
                    imgDownload.setProgress(0);
                    imgShare.setEnabled(true);
                    imgDownload.setEnabled(true);
                    dismissProgressDialog();
                    if (needUpdateDCIM) {
                        insertGif2DCIM();
                    } else {
                        shareGif();
                    }
                }

                @Override
                public void onFailure(Bundle b) {
                    dismissProgressDialog();
                    imgShare.setEnabled(true);
                    imgDownload.setEnabled(true);
                    isCreatedFastGif = false;
                    ToastUtils.showShort(R.string.error_create_gif_failed);
                }
            });
        } else {//普通gif
            bundle.putBoolean("isFastGif", false);
            bundle.putString("gifText", desc);
            ffIntent.putExtras(bundle);
            ipcClient.request(99998, bundle, new MainActivityClient.onIPCResponseListener() {
                @Override
                public void onSuccess(Bundle b) {
                    L.d("get msg from server");
                    isCreatedGif = true;
                    if (imgDownload.isAnimating()) {
                        imgDownload.cancelAnimation();
                    }
                    imgDownload.setProgress(0);
                    imgShare.setEnabled(true);
                    imgDownload.setEnabled(true);
                    dismissProgressDialog();
                    if (needUpdateDCIM) {
                        insertGif2DCIM();
                    } else {
                        shareGif();
                    }
                }

                @Override
                public void onFailure(Bundle b) {
                    dismissProgressDialog();
                    imgShare.setEnabled(true);
                    imgDownload.setEnabled(true);
                    isCreatedGif = false;
                    ToastUtils.showShort(R.string.error_create_gif_failed);
                }
            });
        }

    }

    /**
     * Copies the selected GIF to a sibling path whose base name is the current time in
     * milliseconds, then opens the share sheet on that copy; for /x/y/clip.gif at time T the copy
     * is /x/y/T.gif.
     */
    private void shareGif() {
        String path;
        if (isSelectedNormal) {
            path = gifPath;
        } else {
            path = fastGifPath;
        }
        File gifFile = new File(path);

        int index = path.lastIndexOf("/");
        String gifName = path.substring(index + 1, path.length());
        L.d(TAG, "gifName with suffix-->" + gifName);
        int dotIndex = gifName.lastIndexOf(".");
        String name = gifName.substring(0, dotIndex);
        L.d(TAG, "name-->" + name);

        final String tempGifPath = path.replace(name, System.currentTimeMillis() + "");
        L.d(TAG, "tempGifPath-->" + tempGifPath);

        // Copy errors are only printed; the share sheet still opens on tempGifPath whether or not
        // the copy succeeded.
        try {
            File tempGif = new File(tempGifPath);
            tempGif.createNewFile();
            FileUtil.copy(new FileInputStream(gifFile), new File(tempGifPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new ShareHelper().with(context).imagePath(tempGifPath)
                .show(3, new ShareHelper.OnShareListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }

                    // Only the system-intent share path does work here; both result callbacks are
                    // empty.
                    @Override
                    public void onOpenIntentShare() {
                        ShareUtil.shareGif(context, tempGifPath);
                    }
                });
    }

    private void insertGif2DCIM() {
        // Each gallery flag is set before copying, so repeated taps copy a finished GIF only once.
        // The flag and the copy both follow the selected speed. The toast below is shown even
        // when nothing was copied.
        if (isSelectedNormal && isCreatedGif && !isUpdateDCIM_Gif) {
            isUpdateDCIM_Gif = true;
            insertGif2DCIMReal();
        } else if (!isSelectedNormal && isCreatedFastGif && !isUpdateDCIM_fast_gif) {
            isUpdateDCIM_fast_gif = true;
            insertGif2DCIMReal();
        }

        ToastUtils.showLong(getString(R.string.hint_preview_save_dcim_successful));
    }

    /**
     * Copies the selected-speed GIF into the gallery through ShareUtil.insert2Dcim and broadcasts
     * a media-scanner request for the returned path so gallery apps index the new file.
     */
    private void insertGif2DCIMReal() {
        String path = ShareUtil.insert2Dcim(isSelectedNormal ? gifPath : fastGifPath, 557);
        L.d("相册照片生成成功--> path-->" + path);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        getActivity().sendBroadcast(intent);
    }

    // 播放快速播放的视频
    private void playVideoFaster() {

        // With an existing player the speed and pitch are doubled in place and the volume is set
        // to 0 before replaying; without one, the two-argument playVideo runs first and the volume
        // is then set on getPlayer().
        if (playerHelper != null) {
            if (playerHelper.getPlayer() != null) {
                playerHelper.getPlayer().setVolume(0f);
                PlaybackParameters p = new PlaybackParameters(2.0f, 2.0f);
                playerHelper.getPlayer().setPlaybackParameters(p);
                playerHelper.playVideo(videoPath);
            } else {
                playerHelper.playVideo(videoPath, 2f);
                playerHelper.getPlayer().setVolume(0f);
            }
        }
    }

    // 播放正常速度的视频
    private void playVideoNormalSpeed() {
        // Mirrors playVideoFaster with speed and pitch 1, so the preview is muted at either speed.
        if (playerHelper != null) {
            if (playerHelper.getPlayer() != null) {
                playerHelper.getPlayer().setVolume(0f);
                PlaybackParameters p = new PlaybackParameters(1f, 1f);
                playerHelper.getPlayer().setPlaybackParameters(p);
                playerHelper.playVideo(videoPath);
            } else {
                playerHelper.playVideo(videoPath, 1f);
                playerHelper.getPlayer().setVolume(0f);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mutes the Unity audio while the preview is shown; the finish button sets it back to 1.
        UnityPlayerManager.changeAudioVolume(0f);
        dismissProgressDialog();
        // The dialog is dismissed even when the fragment is hidden, but playback restarts at the
        // selected speed only when it is visible.
        if (!isVisible())
            return;
        if (isSelectedNormal) {//普通
            playVideoNormalSpeed();
        } else {//快放
            playVideoFaster();
        }

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Releasing here and in onPause or onStop means the play methods may later find no player,
        // which is why both handle that case.
        playerHelper.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Up to API 23 the player is released in onPause and above it in onStop, so each device
        // releases it in exactly one of the two callbacks per cycle.
        if (Util.SDK_INT <= 23) {
            playerHelper.releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            playerHelper.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The prompt hidden in onStart is shown again once the fragment is destroyed; the listener
        // is optional.
        if (listener != null)
            listener.showPrompt();
    }


    /**
     * Lets the host hide a prompt while this preview is started and show it again on destroy.
     */
    public interface OnPromptStatus {
        void showPrompt();

        void hidePrompt();
    }


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the
     * arguments set in newInstance survive that recreation.
     */
    public PreviewGifFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null)
            listener.hidePrompt();
    }

    public void setOnGifPromptListener(OnPromptStatus listener) {
        this.listener = listener;
    }

    public void setCallBack(OnDialogStatusChange onDialogStatusChange) {
        this.onDialogStatusChange = onDialogStatusChange;
    }
}
