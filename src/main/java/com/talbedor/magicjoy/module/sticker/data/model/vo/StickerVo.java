/*
 * Pairs a Sticker with its StickerCategory and carries three UI flags that the constructor leaves
 * false, so callers set the checked, delete-button and downloading state afterwards.
 */
package com.talbedor.magicjoy.module.sticker.data.model.vo;

import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;

public class StickerVo {
    public Sticker sticker;
    public StickerCategory category;
    public boolean isChecked;//是否选中（相机用）
    public boolean isDeleteIcon;//是否为删除列表里面的‘删除’按钮（贴纸管理用）
    public boolean isDownloading;//是否正在下载中（是否能总列表中移除）
    public StickerVo(Sticker sticker, StickerCategory category) {
        this.sticker = sticker;
        this.category = category;
    }
}
