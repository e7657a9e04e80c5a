/*
 * Binds each sticker cell in the sticker grid and handles taps that select, deselect or download a
 * sticker. Each cell shows the icon, name, an audio marker and its download state, and a disabled
 * select frame marks the one selected sticker. Selection lives in one SelectedStickerVo fetched in
 * the constructor and changed in place; after each change notifyDataSetChanged redraws every cell
 * so only the matching id shows as selected. A tap on an undownloaded sticker runs download, then
 * copyFile unzips it into the cache and saves it through StickerRepository as downloaded with its
 * local path. The cell layout carries view tags that download reads, so download must get a View
 * that onBind has bound.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderen.base.BaseRecyclerViewAdapter;
import com.zenderen.base.BaseRecyclerViewHolder;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.vo.SelectedStickerVo;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.module.sticker.data.source.cache.BeautyLevelManger;
import com.talbedor.magicjoy.util.DataManager;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.FileUtil;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.NetworkUtil;
import com.snail.base.util.OnSingleClickListener;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class StickerAdapter extends BaseRecyclerViewAdapter<StickerVo> {
    public StickerAdapter(StickerFragment fragment, List<StickerVo> data, @LayoutRes int layoutResId) {
        super(data, layoutResId);
        try {
            // If fetchExist throws a RuntimeException, selectedStickerVo stays null: no cell then
            // shows as selected, and every tap except the delete icon does nothing, because the
            // click handler needs a non-null selection.
            selectedStickerVo = DataManager.getInstance().fetchExist(144);
        } catch (RuntimeException e) {

        }
        this.fragment = fragment;
    }

    /**
     * Used to show or hide the eye/face controls and to show the guide when a sticker is selected.
     */
    private StickerFragment fragment;
    /**
     * Refreshed from getContext() on every bind, so download and copyFile depend on onBind having
     * run at least once.
     */
    private Context context;
    /**
     * Its StickerId is compared with each sticker's id on bind and on click, and its fields are
     * overwritten in place rather than the object being replaced.
     */
    private SelectedStickerVo selectedStickerVo;

    @Override
    public void onBind(BaseRecyclerViewHolder viewHolder, int position, StickerVo stickerVo) {
        context = getContext();
        if (stickerVo != null) {
            Sticker sticker = stickerVo.sticker;
            LinearLayout mLlSticker = (LinearLayout) viewHolder.getView(R.id.ll_sticker);
            ImageView mIvSticker = viewHolder.getImageView(R.id.iv_sticker);
            ImageView mIvDownload = viewHolder.getImageView(R.id.iv_download);
            ImageView mIvMusic = viewHolder.getImageView(R.id.iv_music);
            TextView mTvStickerName = viewHolder.getTextView(R.id.tv_sticker_name);
            FrameLayout mFlSelect = (FrameLayout) viewHolder.getView(R.id.fl_select);
            final ProgressBar mDownloadProgress = (ProgressBar) viewHolder.getView(R.id.download_progress);
            // The delete-icon cell gets a fixed drawable and an always-enabled frame, so it never
            // looks selected.
            if (stickerVo.isDeleteIcon) {
                mIvSticker.setImageResource(R.drawable.selector_sticker_btn_delete);
                mFlSelect.setEnabled(true);
            } else {
                // 当前是否选中
                if (selectedStickerVo != null && sticker.getId() == selectedStickerVo.StickerId) {
                    mFlSelect.setEnabled(false);
                } else {
                    mFlSelect.setEnabled(true);
                }
                // The icon is loaded into a 52dp by 52dp square converted to pixels.
                GlideUtil.load(context, mIvSticker, sticker.getIconDownloadUrl(),
                        CommonUtil.dpToPx(52f, context), CommonUtil.dpToPx(52f, context));
            }
            // This runs for the delete-icon cell too, so stickerVo.sticker must be non-null even
            // there.
            mTvStickerName.setText(sticker.getMaterialName());
            if (sticker.getAudio()) {
                mIvMusic.setVisibility(View.VISIBLE);
            } else {
                mIvMusic.setVisibility(View.INVISIBLE);
            }
            // A downloaded sticker hides the download marker. Otherwise the marker shows, and the
            // progress bar is visible only while isDownloading is set, so a cell rebound
            // mid-download keeps its progress bar.
            if (sticker.isDownload()) {
                mIvDownload.setVisibility(View.INVISIBLE);
            } else {
                // 是否正在下载
                if (stickerVo.isDownloading) {
                    mDownloadProgress.setVisibility(View.VISIBLE);
                } else {
                    mDownloadProgress.setVisibility(View.INVISIBLE);
                }
                mIvDownload.setVisibility(View.VISIBLE);
            }
            // These tags let download find this cell's progress bar, download marker and position
            // from the clicked View alone.
            mLlSticker.setTag(R.id.app_tag_key_download_progress, mDownloadProgress);
            mLlSticker.setTag(R.id.app_tag_key_download_flag, mIvDownload);
            mLlSticker.setTag(R.id.app_tag_key_item_position, position);
            mLlSticker.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (stickerVo.isDeleteIcon) {
                        EventBus.getDefault().post(new DeleteDialogEvent(true));
                    } else {
                        if (sticker != null && selectedStickerVo != null) {
                            if (sticker.getId() == selectedStickerVo.StickerId) {
                                // Tapping the already selected sticker clears the selection, with
                                // id 0L and an empty uuid. It redraws all cells so this frame is
                                // enabled again, passes an empty path to the 2D loader and hides
                                // the eye/face controls.
                                selectedStickerVo.StickerId = 0L;
                                selectedStickerVo.uuid = "";
                                StickerAdapter.this.notifyDataSetChanged();
                                // 取消选择，
                                UnityPlayerManager.load2dMaterial("");
                                fragment.setEyeFaceVisible(false);
                            } else {
                                // 判断当前的贴纸是否下载
                                if (sticker.isDownload()) {
                                    selectedStickerVo.StickerId = sticker.getId();
                                    selectedStickerVo.uuid = sticker.getUuid();
                                    StickerAdapter.this.notifyDataSetChanged();
                                    // 切换2D素材
                                    UnityPlayerManager.load2dMaterial(sticker.getLocalPath());
                                    // Shape "1" applies the stored face and eye levels, shows the
                                    // controls, and shows the guide while the
                                    // "first_load_material" preference is false. Shape "0" resets
                                    // both levels to 0 and hides the controls. Any other value
                                    // leaves the levels and controls unchanged.
                                    switch (sticker.getShape()) {
                                        case "1":
                                            // 切换当前贴纸的五官的大小
                                            UnityPlayerManager.changeStickerEyeFace(
                                                    BeautyLevelManger.getStickerFace(), BeautyLevelManger.getStickerEye()
                                            );
                                            fragment.setEyeFaceVisible(true);
                                            if (!(
                                                    SecurePreferences.getInstance()
                                                            .getBoolean("first_load_material"))) {
                                                fragment.showGuide();
                                            }
                                            break;
                                        case "0":
                                            UnityPlayerManager.changeStickerEyeFace(0, 0);
                                            fragment.setEyeFaceVisible(false);
                                            break;
                                    }
                                    // Prefixing "" makes a null uuid report as the text "null"
                                    // instead of failing.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("stickerUuid", "" + sticker.getUuid());
                                    AnalysisHelper.onEvent(context, "e_sticker_selected", map);
                                } else {
                                    if (!stickerVo.isDownloading) {
                                        download(stickerVo, v);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("stickerUuid", "" + sticker.getUuid());
                                        AnalysisHelper.onEvent(context, "e_sticker_download", map);
                                        // Besides the local analytics event, the download is also
                                        // reported through AnalysisHttpManger.
                                        AnalysisHttpManger.getInstance().downloadMaterial(sticker.getUuid());
                                    }

                                }
                            }
                        }
                    }
                }
            });

        }

    }


    /**
     * Without network it shows a toast and changes no state. With network it marks the item as
     * downloading, shows its progress bar and subscribes to the repository download. A null body
     * undoes that marking, and any other body goes to copyFile.
     */
    public void download(final StickerVo stickerVo, View v) {
        L.d("-----in main thread------" + CommonUtil.checkUiThread());
        if (!NetworkUtil.netIsAvailable(context)) {// 没有网络
            if (!CommonUtil.checkUiThread()) {
                Looper.prepare();
                ToastUtils.showShort(context.getString(R.string.error_no_network));
                Looper.loop();
            } else {
                ToastUtils.showShort(context.getString(R.string.error_no_network));
            }
        } else {// 有网络
            // v must carry the tags set in onBind. The position tag is unboxed to int, so a View
            // without it throws NullPointerException.
            final ProgressBar progressBar = (ProgressBar) v.getTag(R.id.app_tag_key_download_progress);
            final ImageView flag = (ImageView) v.getTag(R.id.app_tag_key_download_flag);
            int position = (int) v.getTag(R.id.app_tag_key_item_position);
            final Sticker sticker = stickerVo.sticker;
            progressBar.setVisibility(View.VISIBLE);
            // Set before subscribing so that a rebind shows the progress bar and the click handler
            // skips a second download while this one runs.
            stickerVo.isDownloading = true;
            StickerRepository.getInstance().downloadSticker(sticker.getMaterialDownloadUrl())
                    .subscribe(new Action1<ResponseBody>() {
                        @Override
                        public void call(ResponseBody data) {
                            if (data != null) {
                                L.w("data" + data.toString());
                                copyFile(data, stickerVo, progressBar, flag, position);
                            } else {
                                // With no body the sticker stays undownloaded, so the next tap
                                // tries again.
                                stickerVo.isDownloading = false;
                                progressBar.setVisibility(View.GONE);
                            }

                        }
                    });
        }
    }

    /**
     * Extracts the downloaded archive from the response stream into the cache directory's
     * "/lidx/material" folder. On success it records where the sticker's files now are.
     */
    private void copyFile(ResponseBody data, final StickerVo stickerVo, final ProgressBar progressBar, final ImageView flag, int position) {
        final String cacheDirPath = TextUtils.concat(StorageUtil.getCacheDirectory(context),
                "/lidx/material").toString();
        final Sticker sticker = stickerVo.sticker;
        L.w("ResponseBody" + data.contentLength());
        L.w("ResponseBody" + data.contentType());

        // The Boolean result alone decides whether the sticker is recorded as downloaded.
        FileUtil.unzipBy4j(data.byteStream(), cacheDirPath, "1234").subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                L.w("success" + success);
                if (success) {
                    // The folder name is the material name up to its first dot. For example
                    // "cat.zip" gives "cat", so the local path becomes cacheDir/lidx/material/cat,
                    // and a name without a dot is used whole.
                    String[] sourceArr = sticker.getMaterialName().split("\\.");
                    String fileName = sourceArr[0];
                    String fileDir = TextUtils.concat(cacheDirPath, File.separator, fileName).toString();
                    flag.setVisibility(View.GONE);
                    sticker.setLocalPath(fileDir);
                    sticker.setIsDownload(true);
                    sticker.setDownloadTime(System.currentTimeMillis());
                    // Saving through the repository keeps the downloaded flag, path and time
                    // beyond this adapter.
                    StickerRepository.getInstance().saveStickerVo(stickerVo);
                }
                // Runs on failure as well. The sticker then stays undownloaded with its marker
                // visible, so another tap can retry.
                stickerVo.isDownloading = false;
                progressBar.setVisibility(View.GONE);
            }
        });

    }

}
