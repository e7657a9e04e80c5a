package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

/**
 * One sticker category from app/getAllCategories. These fields have no SerializedName, so the
 * JSON keys are the field names.
 */
public class CategoryBean {
    private long categoryId;
    private String categoryName;
    private int categoryOrder;
    private String type;
    private String icon;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
