/*
 * Gson maps prefixed JSON keys such as "nId" onto plain field names.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

import com.google.gson.annotations.SerializedName;

public class StickerUpdateInfo {
    @SerializedName(value = "nId")
    public long id;

    @SerializedName(value = "cCode")
    public String code;

    /**
     * Keeps the JSON key as its field name and is parsed as a long.
     */
    @SerializedName(value = "cValue")
    public long cValue;

    @SerializedName(value = "dCreateTime")
    public long createTime;

    @SerializedName(value = "cDesc")
    public String desc;


}
