/*
 * Wraps Umeng's MobclickAgent so that analytics calls go through only in non-debuggable builds.
 * init must run first with the distribution channel. onPageStart pairs a session resume with a
 * page start, and onPageEnd pairs a pause with a page end.
 */
package com.talbedor.magicjoy.module.analysis;

import android.content.Context;

import com.snail.base.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalysisHelper {

    /**
     * In debuggable builds MobclickAgent is never configured, and every other method here skips
     * its call as well.
     */
    public static void init(Context context,String channel) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APPKEY", channel);
            MobclickAgent.startWithConfigure(config);
        }
    }

    public static void onPageStart(Context mContext, String name) {
        if (!AppUtil.isDebuggable()) {
            onPageStartTime(mContext);
            onPageStartFragment(mContext,name);
        }
    }
    public static void onPageEnd(Context mContext, String name) {
        if (!AppUtil.isDebuggable()) {
            onPagePauseTime(mContext);
            onPageEndFragment(mContext, name);
        }
    }

    private static void onPageStartTime(Context mContext) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.onResume(mContext);
        }
    }

    private static void onPagePauseTime(Context mContext) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.onPause(mContext);
        }
    }

    private static void onPageStartFragment(Context mContext, String pageName) {
            // This call has no debuggable check of its own; its only caller, onPageStart, makes
            // that check.
            MobclickAgent.onPageStart(pageName);
    }
    private static void onPageEndFragment(Context mContext, String pageName) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public static void onEvent(Context mContext, String eventID) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.onEvent(mContext, eventID);
        }
    }

    /**
     * map carries extra key-value attributes that are recorded with the event.
     */
    public static void onEvent(Context mContext, String eventID, Map map) {
        if (!AppUtil.isDebuggable()) {
            MobclickAgent.onEvent(mContext, eventID, map);
        }
    }
}
