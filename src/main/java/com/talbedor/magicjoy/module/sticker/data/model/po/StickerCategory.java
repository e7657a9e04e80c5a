package com.talbedor.magicjoy.module.sticker.data.model.po;

/**
 * Row of the STICKER_CATEGORY table, mapped by StickerCategoryDao. categoryId is the row id, so
 * the client-built categories (-99998 本地, -99997 最新) are stored under their negative ids.
 * Equality and hashing use only categoryId, which lets DataService match remote and local lists.
 */
public class StickerCategory {
    private long categoryId;
    private String categoryName;
    private int categoryOrder;
    /**
     * "0" marks a sticker category; only those are listed.
     */
    private String type;
    private String icon;
    /**
     * Primitive flags map to NOT NULL columns, so a category built from the server without them
     * is stored as false and still matches the DeleteFlag.eq(false) queries.
     */
    private boolean haveUpdate;
    private boolean deleteFlag;

    public StickerCategory() {
    }

    /**
     * Parameter order must match the argument order in StickerCategoryDao.readEntity.
     */
    public StickerCategory(long categoryId, String categoryName, int categoryOrder, String type, String icon, boolean haveUpdate, boolean deleteFlag) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryOrder = categoryOrder;
        this.type = type;
        this.icon = icon;
        this.haveUpdate = haveUpdate;
        this.deleteFlag = deleteFlag;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    /**
     * Same field as isHaveUpdate, under the get-prefixed name StickerCategoryDao binds with.
     */
    public boolean getHaveUpdate() {
        return this.haveUpdate;
    }

    public void setHaveUpdate(boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public boolean equals(Object o) {
        // Only categoryId is compared, so a category from the server equals the stored row with
        // the same id whatever its other fields hold.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerCategory category = (StickerCategory) o;
        return categoryId == category.categoryId;
    }

    @Override
    public int hashCode() {
        return (int) (categoryId ^ (categoryId >>> 32));
    }
}
