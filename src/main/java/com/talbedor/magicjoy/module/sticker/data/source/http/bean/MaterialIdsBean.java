/*
 * Holds boxed material ids; the setter stores, and the getter returns, the same array without
 * copying it.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

public class MaterialIdsBean {
    private Integer[] materialIds;

    public Integer[] getMaterialIds() {
        return materialIds;
    }

    public void setMaterialIds(Integer[] materialIds) {
        this.materialIds = materialIds;
    }
}
