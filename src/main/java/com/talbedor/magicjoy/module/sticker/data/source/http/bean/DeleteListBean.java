/*
 * Gson reads the JSON key "value" into this list of deleted materials.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteListBean {
    @SerializedName(value = "value")
    public List<DeleteMaterialBean> deleteList;
}
