/*
 * Common envelope fields of every server response.
 */
package com.snail.base.http;

import com.google.gson.annotations.SerializedName;

public class BaseData  {
    @SerializedName("code")
    public String code;
    /**
     * Either JSON key fills msg.
     */
    @SerializedName(value = "rspMsg", alternate = "msg")
    public String msg;
}
