package com.talbedor.magicjoy.module.sticker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.util.LongSparseArray;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.module.sticker.data.model.po.DaoSession;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.talbedor.magicjoy.module.sticker.data.source.http.service.DataService;
import com.talbedor.magicjoy.module.sticker.data.source.local.DaoUtils;
import com.talbedor.magicjoy.util.DataManager;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import rx.subjects.BehaviorSubject;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the sticker tests: a clean database and cache, the start-up sync run as
 * StartApp runs it, and the main screen launched with its permissions granted.
 */
public final class Stickers {

    private Stickers() {
    }

    /** Empties the sticker tables and the cache slots (categories, selection, tab lists) an earlier test left. */
    public static void reset() throws Exception {
        Backend.server(); // before any API client takes its base URL
        MainScreen.newToast();
        DaoSession session = DaoUtils.getStickerInstance().manager.getDaoSession();
        session.getStickerDao().deleteAll();
        session.getStickerCategoryDao().deleteAll();
        for (int slot : new int[]{143, 144, 652}) {
            DataManager.getInstance().putSubject(slot, BehaviorSubject.create());
        }
    }

    /** Runs DataService and waits until it has published new tab lists; returns them. */
    public static LongSparseArray<List<StickerVo>> sync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().putSubject(652, BehaviorSubject.create());
        Robolectric.buildIntentService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1);
        Backend.idleUntil(() -> tabs() != null, 10000);
        return tabs();
    }

    public static LongSparseArray<List<StickerVo>> tabs() {
        return DataManager.getInstance().fetchExist(652);
    }

    /** Launches MainActivity with every permission it asks for granted, then plays Unity's "scene loaded". */
    public static ActivityController<MainActivity> launchMain() throws Exception {
        MainScreen.allowAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().Init();
        // Lets the screen's start-up work on other threads post back.
        Backend.idleUntil(() -> false, 300);
        return controller;
    }

    /** A column of the row (STICKER or STICKER_CATEGORY) as the database holds it, or null without such a row. */
    public static String stored(String table, long id, String column) {
        Cursor cursor = DaoUtils.getStickerInstance().manager.getDaoSession().getDatabase()
                .rawQuery("SELECT " + column + " FROM " + table + " WHERE _id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The messages sent to Unity after the first skip ones. */
    public static List<String> sentAfter(int skip) {
        List<String> sent = UnityPlayer.getSentMessages();
        return sent.subList(Math.min(skip, sent.size()), sent.size());
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
