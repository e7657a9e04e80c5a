/*
 * Converts sticker, category, app-update and upload records between server beans, stored entities
 * and view objects. A lazily created singleton offers one mapping method for each pair. Most
 * methods copy fields one by one, while transformToStickerVo also checks each downloaded sticker's
 * local file and, when it is gone, resets and saves that sticker instead of returning it.
 */
package com.talbedor.magicjoy.util;

import android.support.annotation.NonNull;

import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.po.StickerCategory;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.StickerRepository;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.CategoryBean;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.MaterialBean;
import com.talbedor.magicjoy.module.update.model.AppUpdateVo;
import com.talbedor.magicjoy.module.update.model.UpdateBean;
import com.talbedor.magicjoy.module.upload.model.UploadBean;
import com.talbedor.magicjoy.module.upload.model.UploadVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TransformHelper {
    /**
     * volatile together with the double-checked lock in getInstance ensures a thread never sees a
     * partly built instance.
     */
    private volatile static TransformHelper helper = null;

    private TransformHelper() {
    }

    public static TransformHelper getInstance() {
        if (helper == null) {
            synchronized (TransformHelper.class) {
                if (helper == null) {
                    helper = new TransformHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Wraps the id in a fresh category object that carries only that id, for callers who have no
     * full category.
     */
    public List<StickerVo> transformToStickerVo(List<Sticker> stickers, long categoryId) {
        StickerCategory stickerCategory = new StickerCategory();
        stickerCategory.setCategoryId(categoryId);
        return transformToStickerVo(stickers, stickerCategory);
    }

    /**
     * 本地文件已丢失的已下载贴纸会被重置为未下载并保存，不放入结果
     */
    public List<StickerVo> transformToStickerVo(List<Sticker> stickers, StickerCategory stickerCategory) {
        // Null or empty input gives an empty list rather than null.
        List<StickerVo> stickerVos = new ArrayList<>();
        if (stickers != null && stickers.size() > 0) {
           for (Sticker sticker :stickers){
               StickerVo vo = new StickerVo(sticker, stickerCategory);
               // A sticker marked downloaded whose local path is set but whose file no longer
               // exists has its download flag cleared, its path emptied, and is saved back through
               // the repository, but it is left out of the result. Stickers that are not
               // downloaded, or that have a null path, are always kept.
               if (sticker!=null && sticker.isDownload() && sticker.getLocalPath() != null
                       && !new File(sticker.getLocalPath()).exists()) {
                   sticker.setIsDownload(false);
                   sticker.setLocalPath("");
                   StickerRepository.getInstance().saveStickerVo(vo);
               }else {
                   stickerVos.add(vo);
               }
           }
        }
        return stickerVos;
    }

    /**
     * Always returns a new sticker. Its material order is taken from the bean's category order,
     * not from a material order field.
     */
    @NonNull
    public Sticker transformToSticker(MaterialBean materialBean) {
        Sticker sticker = new Sticker();
        sticker.setId(materialBean.getId());
        sticker.setCategoryId(materialBean.getCategoryId());
        sticker.setMaterialName(materialBean.getMaterialName());
        sticker.setMaterialDownloadUrl(materialBean.getMaterialDownloadUrl());
        sticker.setUuid(materialBean.getUuid());
        sticker.setIsUpdate(materialBean.isUpdate());
        sticker.setAudio(materialBean.isAudio());
        sticker.setMaterialOrder(materialBean.getCategoryOrder());
        sticker.setMaterialMD5(materialBean.getMaterialMD5());
        sticker.setType(materialBean.getType());
        sticker.setDeleteFlag(materialBean.getDeleteFlag());
        sticker.setIconDownloadUrl(materialBean.getIconDownloadUrl());
        sticker.setIconMD5(materialBean.getIconMD5());
        sticker.setIconName(materialBean.getIconName());
        sticker.setShape(materialBean.getShape());
        sticker.setIsLatest(materialBean.getIsLatest());
        sticker.setLatestOrder(materialBean.getLatestOrder());
        sticker.setOrder(materialBean.getOrder());
        sticker.setUpdateTime(materialBean.getUpdateTime());
        // Overrides the delete flag copied earlier, so every sticker built here has the flag false
        // whatever the bean says.
        sticker.setDeleteFlag(false);
        return sticker;
    }

    public List<StickerCategory> transformToCategory(List<CategoryBean> categoryBeanList) {
        List<StickerCategory> categoryList = new ArrayList<>();
        // Builds one category for each bean, in the same order as the input list.
        for (ListIterator<CategoryBean> listIterator = categoryBeanList.listIterator(); listIterator.hasNext(); ) {
            CategoryBean categoryBean = listIterator.next();
            StickerCategory category = new StickerCategory();
            category.setCategoryId(categoryBean.getCategoryId());
            category.setCategoryName(categoryBean.getCategoryName());
            category.setCategoryOrder(categoryBean.getCategoryOrder());
            category.setType(categoryBean.getType());
            category.setIcon(categoryBean.getIcon());
            categoryList.add(category);
        }
        return categoryList;
    }

    /**
     * Renames fields while copying: versionNum becomes version, downloadUrl becomes url and
     * versionDesc becomes desc.
     */
    public AppUpdateVo transformUpdate(UpdateBean updateBean) {
        AppUpdateVo appUpdateVo = new AppUpdateVo();
        appUpdateVo.version = updateBean.versionNum;
        appUpdateVo.isForce = updateBean.isForce;
        appUpdateVo.url = updateBean.downloadUrl;
        appUpdateVo.desc = updateBean.versionDesc;
        appUpdateVo.packageSize = updateBean.packageSize;
        return appUpdateVo;
    }

    /**
     * Copies the upload credentials together with the share URL and video id that ShareHelper
     * later joins into the share link.
     */
    public UploadVo transformUpload(UploadBean uploadBean) {
        UploadVo uploadVo = new UploadVo();
        uploadVo.requestId = uploadBean.requestId;
        uploadVo.uploadAddress = uploadBean.uploadAddress;
        uploadVo.uploadAuth = uploadBean.uploadAuth;
        uploadVo.videoId = uploadBean.videoId;
        uploadVo.shareUrl = uploadBean.shareUrl;
        return uploadVo;
    }
}
