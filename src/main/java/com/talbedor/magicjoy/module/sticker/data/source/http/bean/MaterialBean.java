package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

/**
 * One sticker from app/allMaterial. These fields have no SerializedName, so the JSON keys are the
 * field names. Orders and updateTime are primitives, so a missing key reads as 0 rather than null
 * in the Sticker built from it.
 */
public class MaterialBean {
    private long id;
    private int categoryId;
    private int categoryOrder;
    private String materialName;
    private String materialDownloadUrl;
    private String uuid;
    private String materialMD5;
    private String type;
    private String iconDownloadUrl;
    private String iconMD5;
    private String iconName;
    /**
     * "1" applies the face and eye levels when the sticker is selected, "0" resets them.
     */
    private String shape;
    /**
     * "1" lists the sticker under 最新.
     */
    private String isLatest;
    private boolean update;
    private boolean audio;
    private boolean deleteFlag;
    private int latestOrder;
    private int order;
    private long updateTime;

    public long getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialDownloadUrl() {
        return materialDownloadUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMaterialMD5() {
        return materialMD5;
    }

    public String getType() {
        return type;
    }

    public String getIconDownloadUrl() {
        return iconDownloadUrl;
    }

    public String getIconMD5() {
        return iconMD5;
    }

    public String getIconName() {
        return iconName;
    }

    public String getShape() {
        return shape;
    }

    public String getIsLatest() {
        return isLatest;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public int getLatestOrder() {
        return latestOrder;
    }

    public int getOrder() {
        return order;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
