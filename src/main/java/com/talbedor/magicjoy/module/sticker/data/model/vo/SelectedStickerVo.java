/*
 * Plain holder for a chosen sticker's ID, category ID and UUID; StickerId starts at 0.
 */
package com.talbedor.magicjoy.module.sticker.data.model.vo;

public class SelectedStickerVo {

    public long StickerId = 0;//贴纸所属ID
    public int CategoryId;//贴纸分类ID
    public String uuid;//贴纸的UUID
    public SelectedStickerVo() {
        super();
    }

}
