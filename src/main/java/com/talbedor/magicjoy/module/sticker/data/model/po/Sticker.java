/*
 * Holds one sticker record as stored in the STICKER table: identity and ordering numbers, a
 * category, icon and material names with their MD5 strings and download URLs, download and update
 * state, a local path, and a set of nullable server fields. StickerDao writes an instance through
 * its getters into numbered statement slots and builds one back through the full constructor or
 * the setters, so the field set and constructor argument order follow the column order there.
 * Equality and hashing use only id, so two objects with the same key count as the same sticker
 * whatever their other fields hold.
 */
package com.talbedor.magicjoy.module.sticker.data.model.po;

public class Sticker {
    /**
     * Primary key, stored in _id; as a primitive it is never null and reads 0 until set or
     * assigned by StickerDao after an insert.
     */
    private long id;
    /**
     * Marked deprecated but still stored in the NOT NULL MATERIAL_ORDER column and still set by
     * the constructor and the DAO.
     */
    @Deprecated
    private int materialOrder;
    private int categoryId;
    private String uuid;
    private String iconName;
    private String iconMD5;
    private String iconDownloadUrl;
    private String materialName;
    private String materialMD5;
    private String materialDownloadUrl;
    private boolean audio;
    private long downloadTime;
    /**
     * Starts false for objects made with the no-argument constructor; the full constructor
     * overwrites it with its argument.
     */
    private boolean isDownload = false;
    private boolean isUpdate;

    private String localPath;

    /**
     * The boxed types from here down may be null, which StickerDao stores as SQL NULL by leaving
     * that statement slot unbound.
     */
    private Long updateTime;
    private String shape;
    private String isLatest;
    private Integer order;
    private Integer latestOrder;
    private String type;
    private Boolean deleteFlag;

    public Sticker() {
    }

    /**
     * Argument order matches table columns 0 to 21, which is how StickerDao.readEntity passes
     * cursor values positionally; reordering parameters here would silently swap same-typed values
     * such as the many String columns.
     */
    public Sticker(long id, int materialOrder, int categoryId, String uuid, String iconName, String iconMD5, String iconDownloadUrl, String materialName, String materialMD5, String materialDownloadUrl, boolean audio, long downloadTime, boolean isDownload, boolean isUpdate, String localPath, Long updateTime, String shape, String isLatest, Integer order, Integer latestOrder, String type, Boolean deleteFlag) {
        this.id = id;
        this.materialOrder = materialOrder;
        this.categoryId = categoryId;
        this.uuid = uuid;
        this.iconName = iconName;
        this.iconMD5 = iconMD5;
        this.iconDownloadUrl = iconDownloadUrl;
        this.materialName = materialName;
        this.materialMD5 = materialMD5;
        this.materialDownloadUrl = materialDownloadUrl;
        this.audio = audio;
        this.downloadTime = downloadTime;
        this.isDownload = isDownload;
        this.isUpdate = isUpdate;
        this.localPath = localPath;
        this.updateTime = updateTime;
        this.shape = shape;
        this.isLatest = isLatest;
        this.order = order;
        this.latestOrder = latestOrder;
        this.type = type;
        this.deleteFlag = deleteFlag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaterialOrder() {
        return materialOrder;
    }

    public void setMaterialOrder(int materialOrder) {
        this.materialOrder = materialOrder;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconMD5() {
        return iconMD5;
    }

    public void setIconMD5(String iconMD5) {
        this.iconMD5 = iconMD5;
    }

    public String getIconDownloadUrl() {
        return iconDownloadUrl;
    }

    public void setIconDownloadUrl(String iconDownloadUrl) {
        this.iconDownloadUrl = iconDownloadUrl;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialMD5() {
        return materialMD5;
    }

    public void setMaterialMD5(String materialMD5) {
        this.materialMD5 = materialMD5;
    }

    public String getMaterialDownloadUrl() {
        return materialDownloadUrl;
    }

    public void setMaterialDownloadUrl(String materialDownloadUrl) {
        this.materialDownloadUrl = materialDownloadUrl;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * isDownload and getIsDownload return the same field; only setIsDownload writes it, and the
     * DAO uses the getIs form.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Same value as isAudio; StickerDao reads audio through this form when binding.
     */
    public boolean getAudio() {
        return this.audio;
    }

    public boolean getIsDownload() {
        return this.isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean getIsUpdate() {
        return this.isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getIsLatest() {
        return isLatest;
    }

    public void setIsLatest(String isLatest) {
        this.isLatest = isLatest;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getLatestOrder() {
        return latestOrder;
    }

    public void setLatestOrder(Integer latestOrder) {
        this.latestOrder = latestOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Prints only id, materialOrder, categoryId and uuid, so stickers that differ only in
     * downloads, paths or server fields log the same text.
     */
    @Override
    public String toString() {
        return "Sticker{" +
                "id=" + id +
                ", materialOrder=" + materialOrder +
                ", categoryId=" + categoryId +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Compares only id and requires the exact same runtime class, so an instance of a subclass
     * never equals a plain Sticker.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sticker sticker = (Sticker) o;
        return id == sticker.id;
    }

    /**
     * Folds the 64-bit id into an int by XORing its high half into its low half, consistent with
     * equals; for example id 0x100000002 gives 2 ^ 1 = 3.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
