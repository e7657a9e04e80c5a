/*
 * Gson-mapped form of an update response. The SerializedName annotations bind the JSON keys
 * latestVersionNum and size to versionNum and packageSize; the other fields keep their own names.
 * isForce starts as an empty string, so it is not null when the key is missing.
 */
package com.talbedor.magicjoy.module.update.model;

import com.google.gson.annotations.SerializedName;

public class UpdateBean {

    /**
     * A plain int, so a missing key leaves it at 0.
     */
    public int id;

    /**
     * 最新版本号
     */
    @SerializedName("latestVersionNum")
    public String versionNum;

    /**
     * 版本描述
     */
    public String versionDesc;

    /**
     * 版本状态
     */
    public String isAvailable;

    /**
     * 是否强制更新
     */
    public String isForce = "";

    /**
     * 包大小
     */
    @SerializedName("size")
    public String packageSize;

    /**
     * 版本更新时间
     */
    public String versionTime;

    /**
     * 升级类型
     */
    public String versionType;

    /**
     * apk下载地址
     */
    public String downloadUrl;

}
