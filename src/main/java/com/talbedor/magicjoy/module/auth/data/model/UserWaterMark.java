/*
 * Gson model for one watermark from the user watermark endpoints; SerializedName maps server keys,
 * and transient isChecked stays local, never serialized.
 */
package com.talbedor.magicjoy.module.auth.data.model;

import com.google.gson.annotations.SerializedName;

public class UserWaterMark {
	
	@SerializedName("nId")
	public String id;
	
	@SerializedName("nOrder")
	public String order;

	/**
	 * 是否使用
	 * 不需要序列化的
	 */
	public transient boolean isChecked;
	
	@SerializedName("cIcon")
	public String iconUrl;
	
	@SerializedName("cWmUrl")
	public String url;
	
	@SerializedName("dUpdateTime")
	public String updateTime;
}
