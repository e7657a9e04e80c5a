/*
 * Exercises the feedback form: reached from the home menu of MainActivity, it posts the advice and
 * phone to the test backend and closes; hosted on a bare FragmentActivity, its field checks and
 * the older FeedbackFragment dialog are tested alone. The type helper appends one character at a
 * time and then advances the main looper 10 ms, so text watchers fire per key and their posted
 * work runs before the asserts. The server field is the backend whose recorded feedback list the
 * first test reads back.
 */
package com.talbedor.magicjoy.module.home;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.snail.base.util.FragmentUtil;
import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.MainScreen;
import com.talbedor.magicjoy.MainActivity;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.server();
        MainScreen.newToast();
    }

    @Test
    public void feedbackFromTheMenuIsSentAndClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreen.allowAll();
        // setup() runs the activity through create, start and resume before the menu is tapped.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.img_menu).performClick();
        // The menu is a popup window, so its feedback entry is found through the latest popup
        // Robolectric recorded.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.img_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final FeedbackFragmentNew feedback = (FeedbackFragmentNew) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preview_content);
        // Submit starts disabled while both fields are empty.
        assertFalse(feedback.textSubmit.isEnabled());
        type(feedback.editAdvice, "拍照时画面有点暗");
        type(feedback.editPhone, "13800138000");
        assertTrue(feedback.textSubmit.isEnabled());

        feedback.textSubmit.performClick();
        // Waits until the fragment is being removed, which is how the screen closes after a
        // successful send.
        assertTrue(Backend.idleUntil(() -> feedback.isRemoving() || !feedback.isAdded(), 5000));
        // The last entry of the backend's feedback list is the one this submit sent.
        Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("拍照时画面有点暗", sent.get("content"));
        assertEquals("13800138000", sent.get("phone"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.preview_content));
        // Tears the activity down so none of it runs into the next test.
        controller.pause().stop().destroy();
    }

    /** Each bad field gets its message and keeps submit off. */
    @Test
    public void badFieldsGetTheirMessages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackFragmentNew feedback = FeedbackFragmentNew.newInstance();
        // Placed in android.R.id.content of a plain activity, so the form is checked without the
        // home screen.
        FragmentUtil.replaceFragment(activity.getSupportFragmentManager(), android.R.id.content, feedback, true);
        shadowOf(Looper.getMainLooper()).idle();

        type(feedback.editAdvice, "a");
        // Typing into the advice field also flags the empty phone field, so the whole form is
        // checked on each change.
        assertEquals("请输入手机号", String.valueOf(feedback.editPhone.getError()));
        feedback.editAdvice.setText("");
        assertEquals("请输入反馈内容", String.valueOf(feedback.editAdvice.getError()));
        type(feedback.editAdvice, "a");

        // Ten digits keep submit off; the next key makes the eleven-digit 13800138000 and turns it
        // on.
        type(feedback.editPhone, "1380013800");
        assertFalse(feedback.textSubmit.isEnabled());
        type(feedback.editPhone, "0");
        assertTrue(feedback.textSubmit.isEnabled());
        // Also eleven digits but refused, so the phone check is more than a length test.
        feedback.editPhone.setText("12800138000");
        assertEquals("请输入正确的11位手机号", String.valueOf(feedback.editPhone.getError()));
        assertFalse(feedback.textSubmit.isEnabled());

        // Further typing checks the form without adding watchers each time.
        int adviceWatchers = watchers(feedback.editAdvice);
        int phoneWatchers = watchers(feedback.editPhone);
        type(feedback.editAdvice, "bc");
        type(feedback.editPhone, "12");
        assertEquals(adviceWatchers, watchers(feedback.editAdvice));
        assertEquals(phoneWatchers, watchers(feedback.editPhone));
    }

    private static int watchers(EditText field) {
        return shadowOf(field).getWatchers().size();
    }

    /** The older dialog refuses empty text with its message. */
    @Test
    public void oldFeedbackDialogRefusesEmptyText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackFragment dialog = new FeedbackFragment();
        dialog.show(activity.getSupportFragmentManager(), dialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // Whitespace alone counts as empty: the dialog shows the message and stays attached.
        dialog.editContent.setText("   ");
        dialog.btnSend.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
    }

    /** Types one key at a time, as the user does. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // append makes a separate change per character, unlike setText, which changes the text
            // once.
            field.append(String.valueOf(key));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
