package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for the Alibaba VOD upload SDK's video description
 * (com.alibaba.sdk.android.vod.upload.model.VodInfo): whether the video gets a watermark.
 */
public class VodInfo {

    private Boolean isShowWaterMark;

    public void setIsShowWaterMark(Boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
    }

    public Boolean getIsShowWaterMark() {
        return isShowWaterMark;
    }
}
