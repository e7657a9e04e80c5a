/*
 * Pairs sticker categories with sticker ids; each setter stores the given list reference, and each
 * getter returns it, so callers share the lists.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;

import java.util.List;

public class StickerAndCategory {
    private List<StickerCategory> categoryList;
    /**
     * Nothing in this class links an id to any category.
     */
    private List<Integer> stickerIds;

    public List<StickerCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<StickerCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public List<Integer> getStickerIds() {
        return stickerIds;
    }

    public void setStickerIds(List<Integer> stickerIds) {
        this.stickerIds = stickerIds;
    }
}
