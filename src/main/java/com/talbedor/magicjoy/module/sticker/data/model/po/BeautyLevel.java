/*
 * Holds one selectable beauty level: an int level and a flag that marks whether it is the chosen
 * one, each read and written through plain accessors.
 */
package com.talbedor.magicjoy.module.sticker.data.model.po;

public class BeautyLevel {
    private int beautyLevel;
    private boolean isSelect;

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
