/*
 * Carries the material list that Gson reads from the JSON key "materials".
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialsBean {
    @SerializedName(value = "materials")
    private List<MaterialBean> materialBeanList;


    public List<MaterialBean> getMaterialBeanList() {
        return materialBeanList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through the
     * getter.
     */
    public void setMaterialBeanList(List<MaterialBean> materialBeans) {
        this.materialBeanList = materialBeans;
    }
}
