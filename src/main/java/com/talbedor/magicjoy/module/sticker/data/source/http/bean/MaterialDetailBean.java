/*
 * Wraps the single material that Gson reads from the JSON key "material", exposed through a plain
 * getter and setter.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

import com.google.gson.annotations.SerializedName;

public class MaterialDetailBean {

    @SerializedName(value = "material")
    private MaterialBean materialBean;

    public MaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBean(MaterialBean materialBeans) {
        this.materialBean = materialBeans;
    }
}
