/*
 * One deletion entry: record id, material id, creation time and operation text.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.bean;

public class DeleteMaterialBean {
    public int nId;
    public int nMaterialId;
    public long dCreateTime;
    public String operation;

}
