/*
 * Response envelope whose payload arrives under body or value.
 */
package com.snail.base.http;

import com.google.gson.annotations.SerializedName;

public class Result<M> extends BaseData {

    @SerializedName(value = "body", alternate = "value")
    public M value;
}
