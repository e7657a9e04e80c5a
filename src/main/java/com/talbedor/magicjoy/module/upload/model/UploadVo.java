/*
 * App-side copy of the upload info with the same five fields as UploadBean. UploadManger hands it
 * to callers and reads its uploadAuth and uploadAddress.
 */
package com.talbedor.magicjoy.module.upload.model;

public class UploadVo {
    /**
     * 视频上传凭证
     */
    public String uploadAuth;

    /**
     * 上传地址
     */
    public String uploadAddress;

    /**
     * 分享地址
     */
    public String shareUrl;

    /**
     * 视频ID
     */
    public String videoId;

    /**
     * 请求ID
     */
    public String requestId;
}
