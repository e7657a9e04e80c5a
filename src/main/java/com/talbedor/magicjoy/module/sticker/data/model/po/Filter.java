/*
 * Holds one filter choice for display and selection: a name, an int image value, a String
 * parameter and a selected flag, each with a plain getter and setter.
 */
package com.talbedor.magicjoy.module.sticker.data.model.po;

public class Filter {
    private String filterName;
    private int filterImg;
    private boolean isSelect;
    private String filterparameter;

    public String getFilterparameter() {
        return filterparameter;
    }

    public void setFilterparameter(String filterparameter) {
        this.filterparameter = filterparameter;
    }

    public int getFilterImg() {
        return filterImg;
    }

    public void setFilterImg(int filterImg) {
        this.filterImg = filterImg;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Selection lives in each object, so a caller that allows only one selected filter has to
     * clear the flag on the others itself.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
