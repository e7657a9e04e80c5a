/*
 * Uploads one video file in two stages. First it asks the server for upload info, meaning the
 * credential and the address, through UploadApi. Then it feeds that info to a fresh upload client
 * from the video upload SDK and starts the transfer. uploadVideo returns at once, and results
 * reach the caller through UploadCallback. The manager keeps shared state for callers to read:
 * lastUploadVideo holds the info of the latest accepted request, and isUploaded is the success
 * flag. Both stay until the next upload or reset.
 */
package com.talbedor.magicjoy.module.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.talbedor.magicjoy.module.upload.model.UploadBean;
import com.talbedor.magicjoy.module.upload.model.UploadVo;
import com.talbedor.magicjoy.util.TransformHelper;
import com.snail.base.http.Result;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.DeviceUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UploadManger {

    /**
     * Created on the first getInstance call and kept from then on; no lock guards the creation.
     */
    private static UploadManger INSTANCE;
    /**
     * Replaced by the client of each new uploadVideo call.
     */
    private VODUploadClient vodUploadClient;

    /**
     * Info from the latest request the server accepted with code "0". A failed info request or
     * reset clears it; a failed transfer leaves it in place.
     */
    public UploadVo lastUploadVideo;
    /**
     * True only after the SDK reports success for the latest file. It is set false when an upload
     * begins, fails, has its token expire, or when reset runs.
     */
    public boolean isUploaded;

    /**
     * Results sent back to the caller of uploadVideo. A failed info request also arrives as
     * onUploadFailed, with a null UploadFileInfo and the code UPLOAD_INFO_ERROR.
     */
    public interface UploadCallback {
        void onUploadSucceed(UploadVo task, UploadFileInfo info);

        void onUploadFailed(UploadFileInfo info, String code, String message);
    }

    public static UploadManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UploadManger();
        }

        return INSTANCE;
    }

    /**
     * The callback may be null; every call to it is guarded. The returned client does nothing
     * until the info request succeeds and startUploadVideo initialises and starts it.
     */
    public VODUploadClient uploadVideo(final File file, final UploadCallback callback) {
        isUploaded = false;
        // The title joins a fixed prefix, a version string, the device info and the OS version,
        // with underscores between them, and is sent to the server as the title query.
        String title = TextUtils.concat("iFace_Android_", "1.3.3", "_", DeviceUtil.getDeviceInfo(), "_", DeviceUtil.getAndroidOsVersion()).toString();
        // A new client for every upload, built on the application context; it starts once the
        // credentials arrive, and is returned at once as the client of this file.
        final VODUploadClient uploader = new VODUploadClientImpl(ApplicationContext.getApplicationContext());
        vodUploadClient = uploader;
        // Subscribing starts the info request. onNext receives the mapped UploadVo, or null when
        // the server rejected the request.
        getUploadInfo(file.getName(), file.length(), title).subscribe(new Subscriber<UploadVo>() {
            @Override
            public void onCompleted() {
                L.d("uploadVideo==onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                L.d("uploadVideo==onError");
                isUploaded = false;
                lastUploadVideo = null;
                // The caller is told, as for a failed upload, instead of waiting for ever.
                if (callback != null) {
                    callback.onUploadFailed(null, "UPLOAD_INFO_ERROR", e.toString());
                }
            }

            @Override
            public void onNext(UploadVo uploadVo) {
                // A null value means the server did not answer with code "0"; nothing is uploaded
                // and the callback reports the failure.
                if (uploadVo != null) {
                    // Stored before the transfer starts, so lastUploadVideo already describes the
                    // file being sent.
                    lastUploadVideo = uploadVo;
                    // The same UploadVo goes in twice: once as the task reported on success, and
                    // once as the source of uploadAuth and uploadAddress.
                    startUploadVideo(uploader, uploadVo, file.getPath(), uploadVo, callback);

                    L.d("uploadVideo==onNext");

                } else if (callback != null) {
                    callback.onUploadFailed(null, "UPLOAD_INFO_ERROR", "no upload info");
                }
            }
        });

        return uploader;
    }

    /**
     * Clears only the fields; a client that is already running keeps uploading and can still set
     * isUploaded to true later.
     */
    public void reset() {
        lastUploadVideo = null;
        isUploaded = false;
    }

    /**
     * The calls run in the order init, addFile, start, so the callbacks are registered before the
     * single file is queued and sent.
     */
    private VODUploadClient startUploadVideo(final VODUploadClient uploader, final UploadVo uploadVo, final String filePath,
                                             final UploadVo videoVo, final UploadCallback callback) {
        VODUploadCallback vodUploadCallback = new VODUploadCallback() {

            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                L.d("startUploadVideo==onUploadSucceed");
                isUploaded = true;

                if (callback != null) {
                    callback.onUploadSucceed(uploadVo, uploadFileInfo);
                }
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                L.d("startUploadVideo==onUploadFailed" + message);
                isUploaded = false;

                if (callback != null) {
                    callback.onUploadFailed(uploadFileInfo, code, message);
                }
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
            }

            @Override
            public void onUploadTokenExpired() {
                isUploaded = false;

                if (uploader != null) {
                    uploader.resumeWithAuth(videoVo.uploadAuth);
                }
            }

            @Override
            public void onUploadRetry(String code, String message) {
            }

            @Override
            public void onUploadRetryResume() {
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                L.d("startUploadVideo==onUploadStarted");
                uploader.setUploadAuthAndAddress(uploadFileInfo, videoVo.uploadAuth, videoVo.uploadAddress);
            }

        };
        uploader.init(vodUploadCallback);
        uploader.addFile(filePath, getVodInfo());
        uploader.start();

        return uploader;
    }

    /**
     * Per-file metadata for the SDK; only the watermark flag is set.
     */
    private VodInfo getVodInfo() {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setIsShowWaterMark(true);

        return vodInfo;
    }

    /**
     * A null Result, or any code other than "0", is mapped to null instead of an error, so
     * subscribers must check each onNext value. Failures of the request itself still reach
     * onError.
     */
    public Observable<UploadVo> getUploadInfo(String fileName, long fileSize, String title) {

        return UploadApiManger.getApi().getUploadInfo(fileName, fileSize, title)
                .compose(RxSchedulers.applyIoSchedulers())
                .map(new Func1<Result<UploadBean>, UploadVo>() {
                    @Override
                    public UploadVo call(Result<UploadBean> uploadBeanResult) {
                        UploadVo vo = null;
                        // For example, a Result with code "1" skips this branch and the map emits
                        // null.
                        if (uploadBeanResult != null && TextUtils.equals("0", uploadBeanResult.code)) {
                            UploadBean value = uploadBeanResult.value;
                            // TransformHelper turns the response bean into the UploadVo that
                            // callers receive.
                            vo = TransformHelper.getInstance().transformUpload(value);

                            return vo;
                        }

                        return vo;
                    }
                });
    }
}
