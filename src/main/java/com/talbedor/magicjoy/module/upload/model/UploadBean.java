/*
 * Gson-mapped body of the upload-info response. The JSON key playUrl lands in shareUrl, and
 * UploadManger later reads uploadAuth and uploadAddress from the converted UploadVo.
 */
package com.talbedor.magicjoy.module.upload.model;

import com.google.gson.annotations.SerializedName;

public class UploadBean {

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
    @SerializedName("playUrl")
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
