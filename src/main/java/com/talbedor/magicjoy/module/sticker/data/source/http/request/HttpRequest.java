package com.talbedor.magicjoy.module.sticker.data.source.http.request;

import java.util.Map;

/**
 * JSON body of the analytics posts. Gson writes it as {"params":{...}} with the caller's map
 * entries inside.
 */
public class HttpRequest {
    private Map<String, Object> params;

    public HttpRequest(Map<String, Object> params) {
        this.params = params;
    }
}
