/*
 * Gson model of a signed-in user, where @SerializedName maps the server's prefixed JSON keys onto
 * plain field names.
 */
package com.snail.base.common;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("cUsername")
    public String username;
    @SerializedName("nId")
    public String id;
    @SerializedName("cNickname")
    public String nickName;
    @SerializedName("cIcon")
    public String icon;
    @SerializedName("cPhone")
    public String phone;
    @SerializedName("nSex")
    public int sex;

    @SerializedName("nWatermarkId")
    public int watermarkId;

    /**
     * Gson skips transient fields by default, so under default settings the token is neither
     * written to nor read from user JSON.
     */
    public transient String token;

    @SerializedName("psd")
    public boolean hasPsw;

    @SerializedName("cQqId")
    public String qqId;

    @SerializedName("cWeiboId")
    public String weiboId;

    @SerializedName("cWechatId")
    public String wechatId;
}
