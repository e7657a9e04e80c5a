package com.talbedor.magicjoy.module.auth;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.snail.base.common.User;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.http.Result;
import com.snail.base.util.SecurePreferences;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApi;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthApiManager;
import com.talbedor.magicjoy.module.auth.ui.AuthActivity;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.talbedor.magicjoy.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives AuthActivity as a user would, against the stand-in backend. */
class AuthRun {

    static final String REGISTER = "com.talbedor.magicjoy.ACTION_REGISTER";
    static final String SETTINGS = "com.talbedor.magicjoy.ACTION_SETTINGS";
    private static int phones;

    final BackendServer server = Backend.server();
    AuthActivity activity;
    private ActivityController<AuthActivity> controller;

    AuthRun() {
        // UserManager keeps its user in memory across tests; the preferences are new per test.
        UserManager.getInstance().clearUser();
    }

    void open(String action) {
        controller = Robolectric.buildActivity(AuthActivity.class, new Intent(action)).setup();
        activity = controller.get();
        idle();
    }

    /** Settings, once it has shown the user the server sent. */
    void openSettings() throws Exception {
        open(SETTINGS);
        await(() -> UserManager.getInstance().getUser() != null);
    }

    /** The screen the user sees: the visible fragment in the activity's container. */
    Fragment shown() {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.container && f.isVisible()) {
                top = f;
            }
        }
        return top;
    }

    <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The user taps into a field: the field that had the focus loses it. */
    void focus(int id) {
        view(id).requestFocus();
        idle();
    }

    /** Types into the field one character at a time, as the fragments' text watchers count edits. */
    void type(int id, String text) {
        EditText edit = view(id);
        edit.requestFocus();
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        idle();
    }

    void tap(int id) throws Exception {
        tap(view(id));
    }

    /**
     * A user can only tap what is shown and enabled; taps closer than 500 ms are dropped. Each
     * tap starts with a fresh toast, so toast() reads what followed the last tap.
     */
    static void tap(View v) throws Exception {
        assertTrue("shown", v.isShown());
        assertTrue("enabled", v.isEnabled());
        freshToast();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        assertTrue("timed out", Backend.idleUntil(done, 8000));
    }

    /** The system recreates the activity, as on a rotation; its fragments come back from the saved state. */
    void recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    /** The activity finishes, and the system then destroys it. */
    void awaitClosed() throws Exception {
        await(() -> activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** A login closes the screen; the watermark sync it starts has answered once the choice is stored. */
    void awaitLoggedIn() throws Exception {
        awaitClosed();
        await(() -> !SecurePreferences.getInstance().getString(C.auth.user_watermark_select_id).isEmpty());
    }

    void awaitScreen(final Class<? extends Fragment> screen) throws Exception {
        await(() -> screen.isInstance(shown()));
    }

    /**
     * ToastUtils reuses one toast and changes its text through the toast's view, which
     * Robolectric's toasts do not have; a new toast per step lets ShadowToast read each text.
     */
    private static void freshToast() {
        MainScreen.newToast();
        ShadowToast.reset();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String newPhone() {
        return String.format(Locale.US, "1370000%04d", ++phones);
    }

    /** Registers an account on the server through the app's AuthApi; returns its token. */
    String register(String phone, String password) throws Exception {
        AuthApi api = AuthApiManager.getApi();
        api.getSmsCode(phone, 1).toBlocking().first();
        MediaType text = MediaType.parse("text/plain");
        File icon = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.jpg"));
        Result<String> result = api.register(RequestBody.create(text, phone), RequestBody.create(text, "小明"),
                RequestBody.create(text, password), RequestBody.create(text, "1"),
                RequestBody.create(text, server.smsCode(phone, 1)),
                MultipartBody.Part.createFormData("headIcon", icon.getName(), RequestBody.create(text, icon))).toBlocking().first();
        assertEquals("0", result.code);
        return result.value;
    }

    /** A new account whose token the app holds, as after a login. */
    String loggedIn() throws Exception {
        String phone = newPhone();
        AuthHelper.saveUserToken(register(phone, "abc123"));
        return phone;
    }

    /** The account as the server now has it, read with the stored token. */
    static User serverUser() {
        return AuthApiManager.getApi().getUserInfo().toBlocking().first().value;
    }

    /** A device with storage mounted, its media scanner, and a gallery app that answers the pick request. */
    static void pictureApps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/jpeg image/png"), gallery);
    }

    /** Taps an option of the head-icon dialog the shown screen opened. */
    void chooseInDialog(int option) throws Exception {
        tap(shown().getChildFragmentManager().findFragmentByTag("SetHeadIconFragment").getView().findViewById(option));
    }

    /**
     * Plays the gallery's or the camera's part: the camera writes the photo where it was asked
     * to, the gallery hands back the picked image.
     */
    void answerPicture() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            image(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            data = new Intent().setData(Uri.fromFile(image(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"))));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A real JPEG, as a camera or gallery would leave it. */
    static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(8, 8, 32, 32);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The system's media scanner, as far as handing a photo file to the camera needs it. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No picture is in the store.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
