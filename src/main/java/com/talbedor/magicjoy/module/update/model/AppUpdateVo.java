/*
 * Serializable holder for one app update record. Every field, flags and size included, is a public
 * String, so callers compare text values rather than booleans or numbers.
 */
package com.talbedor.magicjoy.module.update.model;

import java.io.Serializable;

public class AppUpdateVo implements Serializable {

    /**
     * 版本号
     */
    public String version;

    /**
     * 版本更新说明
     */
    public String desc;

    /**
     * 版本是否可用
     */
    public String isAvailable;

    /**
     * 更新包大小
     */
    public String packageSize;

    /**
     * 是否强制更新
     */
    public String isForce;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 版本发布时间
     */
    public String versionTime;

    /**
     * 版本类型
     */
    public String versionType;
}
