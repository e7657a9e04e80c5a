package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the Alibaba VOD upload SDK's client
 * (com.alibaba.sdk.android.vod.upload.VODUploadClientImpl). It uploads to the app's own backend
 * instead of the vendor's storage.
 *
 * Contract with the backend: the upload info of app/video/createInfo gives uploadAddress, an
 * absolute http(s) URL, and uploadAuth, an opaque string. The file is sent as
 * "PUT uploadAddress" whose body is the file's raw bytes, with the headers
 * Content-Type: application/octet-stream, X-Upload-Auth: uploadAuth and, when the VodInfo sets
 * it, X-Show-Watermark: true|false. A 2xx answer is success; any other answer fails with code
 * "HTTP_" + status and the reason phrase, and a file or network error with code "IO_ERROR".
 *
 * Files go one at a time in the order added: start() reports onUploadStarted for the first; the
 * caller answers with setUploadAuthAndAddress, which sends it on a worker thread; the result is
 * reported and the next file started. Every callback runs on the main thread.
 */
public class VODUploadClientImpl implements VODUploadClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private int current = -1;
    private VODUploadCallback callback;
    private String uploadAuth;
    private String uploadAddress;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        startNext();
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
        send(info);
    }

    /** Never reached: this client reports no expired credential (onUploadTokenExpired). */
    @Override
    public void resumeWithAuth(String uploadAuth) {
    }

    private void startNext() {
        current++;
        if (current < files.size()) {
            final UploadFileInfo info = files.get(current);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadStarted(info);
                }
            });
        }
    }

    private void send(final UploadFileInfo info) {
        final String auth = uploadAuth;
        final String address = uploadAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failureCode = null;
                String failureMessage = null;
                try {
                    HttpURLConnection connection = put(info, address, auth);
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        failureCode = "HTTP_" + status;
                        failureMessage = connection.getResponseMessage();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    failureCode = "IO_ERROR";
                    failureMessage = e.toString();
                }
                report(info, failureCode, failureMessage);
            }
        }, "VODUpload").start();
    }

    private static HttpURLConnection put(UploadFileInfo info, String address, String auth) throws IOException {
        InputStream in = new FileInputStream(info.getFilePath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(new File(info.getFilePath()).length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-Upload-Auth", auth);
            VodInfo vodInfo = info.getVodInfo();
            if (vodInfo != null && vodInfo.getIsShowWaterMark() != null) {
                connection.setRequestProperty("X-Show-Watermark", String.valueOf(vodInfo.getIsShowWaterMark()));
            }
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            return connection;
        } finally {
            in.close();
        }
    }

    private void report(final UploadFileInfo info, final String failureCode, final String failureMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failureCode == null) {
                    callback.onUploadSucceed(info);
                } else {
                    callback.onUploadFailed(info, failureCode, failureMessage);
                }
                startNext();
            }
        });
    }
}
