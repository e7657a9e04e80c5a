/*
 * Shows a bottom sheet of share targets and, when one is tapped, shares the current picture, video
 * or GIF through ShareSDK's one-key share, or hands the "more" target back to the caller. Callers
 * set it up fluently with with(), title(), content(), imagePath() and videoFile(), then call
 * show(), which stores the mode and listener and attaches this single-click listener to each
 * target icon. onClicked resolves a platform name and a numeric channel, logs an analytics event
 * for the mode, and sends modes 1 and 3 straight to shareOther, while mode 2 goes through
 * shareVideo. For a video, the share link is taken from the last finished upload or from a fresh
 * upload, and is stored in webUrl before share() runs. Results reach the caller through
 * OnShareListener.
 */
package com.talbedor.magicjoy.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.upload.UploadManger;
import com.talbedor.magicjoy.module.upload.model.UploadVo;
import com.snail.base.log.L;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The helper is itself the click handler for every platform icon, and taps arrive in onClicked
 * through the single-click base class.
 */
public class ShareHelper extends OnSingleClickListener {

    /**
     * Must be set through with() before show(), because the dialog, the toasts, the analytics
     * events and share.show all use it.
     */
    private Context context;

    /**
     * A new dialog is built on each show(); shareOther dismisses it once a share has been
     * dispatched.
     */
    private Dialog dialog;
    private String title;
    private String content;
    /**
     * Handed to ShareSDK in every mode, unlike the title, text and URLs.
     */
    private String imgPath;
    /**
     * Read by share() only in mode 2, and assigned in shareVideo just before shareOther is called.
     */
    private String webUrl;
    /**
     * Uploaded only when the upload manager does not report a finished upload.
     */
    private File videoFile;

    // 1: 图片, 2: 视频, 3: gif
    private int shareMode;

    public ShareHelper with(Context context) {
        this.context = context;
        return this;
    }

    public ShareHelper title(String title) {
        this.title = title;
        return this;
    }

    public ShareHelper content(String content) {
        this.content = content;
        return this;
    }

    public ShareHelper imagePath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public ShareHelper videoFile(File videoFile) {
        this.videoFile = videoFile;
        return this;
    }

    /**
     * Builds a one-key share for a single named platform with SSO disabled during authorization,
     * then launches it with show(context). Title, text and both URLs are set only in video mode,
     * so picture and GIF shares carry just the image path.
     */
    private void share(String platformName) {
        OnekeyShare share = new OnekeyShare();
        share.disableSSOWhenAuthorize();
        share.setPlatform(platformName);
        if (2==shareMode) {
            share.setTitle(title);
            share.setText(content);
            share.setUrl(webUrl);
            share.setTitleUrl(webUrl);
        }
        share.setImagePath(imgPath);
        share.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("", "onComplete: code-->"+i );
                String showText = "分享成功";
                ToastUtils.showShort(showText);
                if (listener!=null)listener.onSuccess();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                String showText = "分享失败";
                if (listener!=null)listener.onFailure();
                ToastUtils.showShort(showText);
            }

            // Cancelling shows a toast but calls no listener method, so the caller hears only of
            // success or failure.
            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("", "onCancel: code "+i );
                ToastUtils.showShort("取消分享");
            }
        });
        share.show(context);
    }

    /**
     * Needs with() to have been called first. The mode and listener stored here are read by every
     * later tap, and the dialog is returned so the caller can keep or dismiss it.
     */
    public Dialog show(int shareMode,OnShareListener listener) {
        this.listener = listener;
        this.shareMode = shareMode;
        // 底部弹出
        dialog = new Dialog(context, R.style.share_popup_dialog);
        dialog.setCancelable(true); // 是否可以按返回取消
        dialog.setCanceledOnTouchOutside(true); // 是否可以点空白处取消
        dialog.setContentView(R.layout.app_share_dialog);
        // Bottom gravity together with a MATCH_PARENT width makes the sheet span the bottom edge
        // of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View weixin = dialog.findViewById(R.id.img_wechart);
        View pb_wechart = dialog.findViewById(R.id.pb_wechart);
        View friend = dialog.findViewById(R.id.img_wecircle);
        View pb_wecircle = dialog.findViewById(R.id.pb_wecircle);
        View qq = dialog.findViewById(R.id.img_qq);
        View pb_qq = dialog.findViewById(R.id.pb_qq);
        View qqzone = dialog.findViewById(R.id.img_qzone);
        View pb_qzone = dialog.findViewById(R.id.pb_qzone);
        View weibo = dialog.findViewById(R.id.img_webo);
        View pb_webo = dialog.findViewById(R.id.pb_webo);
        View other = dialog.findViewById(R.id.img_more);
        View pb_more = dialog.findViewById(R.id.pb_more);
        ImageView ivCancelDialog = (ImageView) dialog.findViewById(R.id.iv_cancel_dialog);
        // The close icon only dismisses the dialog; no listener method runs.
        ivCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each icon's tag holds its own progress view, so onClicked can pass that view to
        // shareVideo to show and hide upload progress.
        weixin.setOnClickListener(this);
        weixin.setTag(pb_wechart);
        friend.setOnClickListener(this);
        friend.setTag(pb_wecircle);
        qq.setOnClickListener(this);
        qq.setTag(pb_qq);
        qqzone.setOnClickListener(this);
        qqzone.setTag(pb_qzone);
        weibo.setOnClickListener(this);
        weibo.setTag(pb_webo);
        other.setOnClickListener(this);
        other.setTag(pb_more);

        dialog.show();
        return dialog;
    }

    /**
     * Set by onClicked for each platform (1 for WeChat up to 6 for "more") and appended to the
     * share link. The upload callback reads this field when it fires, not the value it had when
     * the icon was tapped.
     */
    private int channel;

    /**
     * An id not in the switch leaves platformName empty and channel unchanged, but the analytics
     * event and the dispatch below still run. A mode other than 1, 2 or 3 does nothing.
     */
    @Override
    public void onClicked(View v) {
        String platformName = "";
        switch (v.getId()) {
            case R.id.img_wechart:
                platformName = "Wechat";
                channel = 1;
                break;
            case R.id.img_qq:
                platformName = "QQ";
                channel = 3;
                break;
            case R.id.img_wecircle:
                platformName = "WechatMoments";
                channel = 2;
                break;
            case R.id.img_qzone:
                platformName = "QZone";
                channel = 4;
                break;
            case R.id.img_webo:
                platformName = "SinaWeibo";
                channel = 5;
                break;
            case R.id.img_more:
                platformName = "OTHER";
                channel = 6;
                break;
            default:
                break;
        }

        // Null for any view that was not given a progress tag in show().
        View progress = (View) v.getTag();

        Map<String, String> map = new HashMap<>();
        map.put("platformName", platformName);

        switch (shareMode) {
            case 1:
                AnalysisHelper.onEvent(context, "e_photo_share_type", map);
                shareOther(platformName);
                break;
            case 2:
                AnalysisHelper.onEvent(context, "e_video_share_type", map);
                shareVideo(progress,platformName);
                break;
            case 3:
                AnalysisHelper.onEvent(context, "e_gif_share_type", map);
                shareOther(platformName);
                break;
            default:
                break;
        }
    }

    /**
     * Called for every mode, including video mode once the link is ready.
     */
    private void shareOther(String platformName){
        // "其他"渠道交给系统分享列表处理
        if (TextUtils.equals("OTHER", platformName)){
            if (listener!=null)listener.onOpenIntentShare();
        }else {
            share(platformName);
        }
         // Runs after either branch, even when no listener is set. In video mode this only happens
         // after the upload, so the sheet stays open with its progress view visible while
         // uploading.
         dialog.dismiss();
    }

    /**
     * Only WeChat, WeChat Moments and QZone are checked for an installed client; QQ, Weibo and
     * "more" go straight to the upload logic.
     */
    private void shareVideo(View progress,String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if("Wechat".equals(platformName) && !platform.isClientValid()) {
            Toast.makeText(context, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
        }else if("WechatMoments".equals(platformName) && !platform.isClientValid()) {
            Toast.makeText(context, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT).show();
        }else if("QZone".equals(platformName) && !platform.isClientValid()) {
            Toast.makeText(context, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT).show();
        } else {
            // 判断当前视频是否已经上传
            if (UploadManger.getInstance().isUploaded) {
                L.d("this video has been uploaded!!");
                // Reuses the record of the last upload. When it is null nothing is shared and the
                // dialog stays open.
                final UploadVo bean = UploadManger.getInstance().lastUploadVideo;
                if (bean != null) {
                    // For example, with videoId "v9" and channel 2 the link becomes shareUrl +
                    // "?videoid=v9&channel=2".
                    webUrl = bean.shareUrl + "?videoid=" + bean.videoId + "&channel=" + channel;
                    shareOther(platformName);
                }
            }else {
                // The progress view stays visible until the upload fails or shareOther dismisses
                // the dialog.
                if (progress != null)progress.setVisibility(View.VISIBLE);
                startTime = System.currentTimeMillis();
                L.d("上传start"+startTime);
                UploadManger.getInstance().uploadVideo(videoFile, new UploadManger.UploadCallback() {
                    @Override
                    public void onUploadSucceed(UploadVo uploadVo, UploadFileInfo uploadFileInfo) {
                        L.d("onUploadSucceed==uploadFileInfo");
                        long endTime = System.currentTimeMillis();
                        L.d("上传end" + endTime);
                        L.d("上传一共花了（ms）" + (endTime - startTime));
                        // Same link format as for an earlier upload, built from the fresh upload's
                        // share URL and id.
                        webUrl = uploadVo.shareUrl + "?videoid=" + uploadVo.videoId + "&channel=" + channel;
                        shareOther(platformName);
                    }

                    @Override
                    public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                        L.d("onUploadFailed==uploadFileInfo");
                        if (progress != null) {
                            progress.setVisibility(View.INVISIBLE);
                            ToastUtils.showShort("视频上传失败，请稍后重试！");
                        }
                    }
                });
            }
        }
    }

    /**
     * Used only to log how long the upload took.
     */
    private long startTime;

    /**
     * Set in show() and may be null; every call on it is guarded.
     */
    private OnShareListener listener;

    /**
     * onSuccess and onFailure come from the ShareSDK callbacks, and onOpenIntentShare comes from
     * tapping "more" in any mode.
     */
    public interface OnShareListener{
        void onSuccess();
        void onFailure();

        void onOpenIntentShare();
    }
}
