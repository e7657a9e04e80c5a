/*
 * Checks that starting the app registers for push and that the registration id ends up non-empty
 * in regId.txt under StorageUtil's files directory. Robolectric creates the application before the
 * test runs.
 */
package com.talbedor.magicjoy.module.push;

import android.app.Application;

import com.snail.base.util.StorageUtil;
import com.talbedor.magicjoy.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The app registers for push as it starts; the receiver stores the registration id it is given. */
    @Test
    public void registrationIdIsStoredAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File regId = new File(StorageUtil.getFilesDirectory(app), "regId.txt");
        // Registration finishes asynchronously, so the test polls up to 5000 ms for the file.
        assertTrue(Backend.idleUntil(regId::exists, 5000));
        // trim() keeps a file holding only whitespace from passing.
        assertTrue(new String(Files.readAllBytes(regId.toPath()), "UTF-8").trim().length() > 0);
    }
}
