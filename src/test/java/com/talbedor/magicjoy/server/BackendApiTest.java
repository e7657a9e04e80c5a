package com.talbedor.magicjoy.server;

import com.snail.base.common.User;
import com.snail.base.common.UserManager;
import com.snail.base.http.Result;
import com.snail.base.http.RetrofitException;
import com.snail.base.util.FileUtil;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthHttpManager;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.source.http.api.StickerApiManger;
import com.talbedor.magicjoy.module.sticker.data.source.http.api.StickerHttpManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The API contract with the stand-in backend: the app's own API managers get working answers for
 * right input and the codes the client branches on for wrong input.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private BackendServer server;
    private final AuthHttpManager auth = AuthHttpManager.getInstance();

    @Before
    public void setUp() {
        server = Backend.server();
        UserManager.getInstance().clearUser();
    }

    @Test
    public void accountsAnswerRightInputAndRefuseWrongInput() throws Exception {
        // A phone of its own: the server lives for the whole test run.
        String phone = "139" + String.format(Locale.US, "%08d", System.nanoTime() % 100000000L);
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        FileUtil.copy(new ByteArrayInputStream(new byte[]{1, 2, 3}), icon);

        assertEquals("0", await(auth.getSmsCode(phone, 1)).code);
        String code = server.smsCode(phone, 1);
        assertEquals("1004", await(auth.register(phone, "小蜗", "abc123", "1", wrong(code), icon.getPath())).code);
        assertEquals("0", await(auth.register(phone, "小蜗", "abc123", "1", code, icon.getPath())).code);

        // A code is good once.
        assertEquals("0", await(auth.getSmsCode(phone, 2)).code);
        String reset = server.smsCode(phone, 2);
        assertEquals("0", await(auth.forgetPassword(phone, reset, "def456")).code);
        assertEquals("1004", await(auth.forgetPassword(phone, reset, "ghi789")).code);

        assertEquals("1006", await(auth.login(phone, "abc123", "", null, null, "1")).code);
        Result<String> login = await(auth.login(phone, "def456", "", null, null, "1"));
        assertEquals("0", login.code);

        // The request header carries the stored token.
        SecurePreferences.getInstance().put("token", login.value);
        Result<User> info = await(AuthApiManager.getApi().getUserInfo());
        assertEquals(phone, info.value.phone);
        SecurePreferences.getInstance().put("token", "unknown");
        assertEquals("1016", await(AuthApiManager.getApi().getUserInfo()).code);
    }

    @Test
    public void stickersComeWithZipsThatOpenWithThePassword() throws Exception {
        assertEquals("ANDROID_0", await(StickerHttpManger.getInstance().checkUpdate()).value.get(0).code);
        List<Sticker> stickers = await(StickerHttpManger.getInstance().getAllStickers("0"));
        assertFalse(stickers.isEmpty());

        Sticker sticker = stickers.get(0);
        ResponseBody zip = await(StickerApiManger.getApi().downloadMaterial(sticker.getMaterialDownloadUrl()));
        final String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/lidx/material";
        assertTrue(await(FileUtil.unzipBy4j(zip.byteStream(), dir, "1234")));
        assertTrue(new File(dir, sticker.getMaterialName().split("\\.")[0]).isDirectory());

        try {
            await(StickerApiManger.getApi().downloadMaterial(server.baseUrl() + "materials/99999.zip"));
            throw new AssertionError("an unknown material was served");
        } catch (RetrofitException e) {
            assertEquals(404, e.code);
        }
    }

    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** The first item, waiting on the main looper for observables that deliver there; rethrows a failure. */
    private static <T> T await(Observable<T> observable) throws Exception {
        final Object[] outcome = new Object[2];
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T item) {
                outcome[0] = item;
                outcome[1] = Boolean.TRUE;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                outcome[0] = e;
                outcome[1] = Boolean.FALSE;
            }
        });
        assertTrue(Backend.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[1] != null;
            }
        }, 10000));
        if (outcome[1] == Boolean.FALSE) {
            throw (Exception) outcome[0];
        }
        @SuppressWarnings("unchecked")
        T item = (T) outcome[0];
        return item;
    }
}
