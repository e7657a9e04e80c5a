/*
 * Shows a locally saved photo and offers three actions on it: discard, save to the gallery and
 * share. The path arrives through the newInstance arguments, read in getIntentInfo, or is replaced
 * later by loadImage, and every action reads imgLocalPath. Saving writes a watermarked copy to the
 * gallery, asks the media scanner to index it, and after one second swaps the animation for a
 * success icon and sets imgIsDownload, so later taps only repeat the toast. Visibility changes
 * show or hide a host prompt through OnPromptStatus, and hiding also releases the preview bitmap.
 */
package com.talbedor.magicjoy.module.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.ShareHelper;
import com.talbedor.magicjoy.util.ShareUtil;
import com.snail.base.framework.BaseFragment;
import com.snail.base.log.L;
import com.snail.base.util.BitmapUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.FragmentUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PreviewFragment extends BaseFragment {

    @BindView(R.id.img_preview)
    ImageView imgPreview;
    @BindView(R.id.img_finish)
    ImageView imgFinish;
    @BindView(R.id.img_download)
    LottieAnimationView imgDownload;
    @BindView(R.id.img_share)
    ImageView imgShare;

    String imgLocalPath;
    @BindView(R.id.view_top)
    View viewTop;
    /**
     * Becomes true only in the delayed timer callback after a successful save, and only the finish
     * button sets it back to false.
     */
    private boolean imgIsDownload = false;//默认为未下载

    public PreviewFragment() {  }

    /**
     * The path is stored under "args_path" so that getIntentInfo can read it back, including when
     * the system recreates the fragment from its arguments.
     */
    public static PreviewFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("args_path", path);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.app_fragment_preview;
    }

    @Override
    protected void getIntentInfo() {
        imgLocalPath = getArguments().getString("args_path");
    }

    @Override
    protected void initView() {
        // Cancelling here stops a download animation that was left running when the view was built
        // again.
        imgPreview.setImageBitmap(BitmapUtil.loadLocalBitmap(imgLocalPath));
        imgDownload.setEnabled(true);
        if(imgDownload.isAnimating()){
            imgDownload.cancelAnimation();
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        imgFinish.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Finish deletes the photo file, hides this fragment by TAG and clears the saved
                // flag so the next photo can be saved.
                FileUtil.delete(imgLocalPath);
                FragmentUtil.hide(getActivity().getSupportFragmentManager(), TAG);
                imgIsDownload = false;
            }
        });

        imgDownload.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (!imgIsDownload) {//如果没有下载 进入下载流程
                    AnalysisHelper.onEvent(context, "e_photo_save");
                    SelectedStickerVo selectedStickerVo;
                    try {//下载图片给服务器发送分析数据
                        // Any exception falls back to a new SelectedStickerVo, and the check below
                        // sends the download report only for a non-null entry whose StickerId is
                        // not 0.
                        selectedStickerVo = DataManager.getInstance().fetchExist(144);
                    } catch (Exception e) {
                        selectedStickerVo = new SelectedStickerVo();
                    }
                    if (selectedStickerVo != null && 0 != selectedStickerVo.StickerId) {
                        AnalysisHttpManger.getInstance().picDownload(selectedStickerVo.uuid);
                    }
                    // The animation loops until the timer callback or the catch block cancels it.
                    imgDownload.setAnimation("download.json");
                    imgDownload.loop(true);
                    imgDownload.playAnimation();
                    try {
                        // Both the watermarking and the insert into the gallery happen inside this
                        // try, so a failure in either reaches the catch block with the flag still
                        // false.
                        String path = ShareUtil.insert2Dcim(ShareUtil.generateWaterMarkImage(context, imgLocalPath), 558);
                        L.d("相册照片生成成功--> path-->" + path);
                        // This broadcast asks the media scanner to index the new file so the
                        // gallery can list it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(path)));
                        getActivity().sendBroadcast(intent);
                        // The success toast below shows at once, and the icon changes and the flag
                        // is set 1000 ms later on the main thread.
                        addSubscription( Observable.timer(1000L,TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        imgDownload.cancelAnimation();
                                        imgDownload.setImageResource(R.drawable.success);
                                        imgIsDownload = true;
                                    }
                                }));
                        ToastUtils.showLong(getString(R.string.hint_preview_save_dcim_successful));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed save stops the animation, puts the icon back and says so.
                        imgDownload.cancelAnimation();
                        imgDownload.setImageResource(R.drawable.ic_download);
                        ToastUtils.showShort("保存失败");
                    }
                } else {//如果已下载则按钮为成功 点击后提示保存成功
                    ToastUtils.showShort(getString(R.string.hint_preview_save_dcim_successful));
                }
            }
        });

        imgShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The share sheet gets a watermarked copy, while the intent fallback in
                // onOpenIntentShare shares the unwatermarked file at imgLocalPath.
                new ShareHelper().with(context).imagePath(ShareUtil.generateWaterMarkImage(context, imgLocalPath)).show(1, new ShareHelper.OnShareListener() {
                    @Override
                    public void onSuccess() {
                        //分享图片给服务器发送分析数据
                        AnalysisHelper.onEvent(context, "e_photo_share");
                        SelectedStickerVo selectedStickerVo;
                        try {
                            selectedStickerVo = DataManager.getInstance().fetchExist(144);
                        } catch (Exception e) {
                            selectedStickerVo = new SelectedStickerVo();
                        }
                        if (selectedStickerVo != null && 0 != selectedStickerVo.StickerId) {
                            AnalysisHttpManger.getInstance().picShare(selectedStickerVo.uuid);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onOpenIntentShare() {
                        ShareUtil.shareImage(context, imgLocalPath);
                    }
                });
            }
        });
    }

    /**
     * Lets the host reuse this fragment for a new photo, resetting the button to its download
     * icon. imgIsDownload is left unchanged here.
     */
    public void loadImage(String path) {
        imgLocalPath = path;
        imgPreview.setImageBitmap(BitmapUtil.loadLocalBitmap(imgLocalPath));
        if(imgDownload.isAnimating()){
            imgDownload.cancelAnimation();
        }
        imgDownload.setImageResource(R.drawable.ic_download);
        imgDownload.setEnabled(true);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // viewTop is checked again each time the fragment becomes visible.
        setLayoutChange();
        if (listener != null) {
            listener.hidePrompt();
            L.d(" listener.hidePrompt();");
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if (imgPreview != null) {
            // Clearing Glide's request and the bitmap releases image memory while the fragment is
            // hidden.
            Glide.clear(imgPreview);
            imgPreview.setImageBitmap(null);
        }
        if (listener != null) {
            listener.showPrompt();
            L.d(" listener.showPrompt();");
        }
    }

    @Override
    public void onStart() {
        // The prompt is hidden on start as well as when the fragment becomes visible.
        super.onStart();
        if (listener != null) {
            listener.hidePrompt();
            L.d(" listener.showPrompt();");
        }
    }

    public void setLayoutChange(){
        if(viewTop!=null){
            // Only the value "3" shows viewTop. The values "1" and "2" and any other value hide
            // it.
            String screenSize = SecurePreferences.getInstance().getString("screenSize");
            switch (screenSize){
                case "1": viewTop.setVisibility(View.GONE);break;
                case "2": viewTop.setVisibility(View.GONE);break;
                case "3": viewTop.setVisibility(View.VISIBLE);break;
                default: viewTop.setVisibility(View.GONE);break;
            }
        }
    }

    //region << 回调接口 >>
    private OnPromptStatus listener;

    /**
     * With no listener set, the prompt callbacks in the visibility hooks are skipped.
     */
    public void setOnPromptListener(OnPromptStatus listener) {
        this.listener = listener;
    }

    //显示 隐藏 提示图标
    public interface OnPromptStatus {
        /**
         * Called when the preview is hidden.
         */
        void showPrompt();

        /**
         * Called when the fragment starts or becomes visible.
         */
        void hidePrompt();
    }
//endregion
}
