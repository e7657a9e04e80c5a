/*
 * Exercises AnalysisHttpManger's nine report calls against the shared BackendServer from
 * Backend.server(). The first test compares per-kind counters before and after and checks the last
 * body of each kind. The second makes the backend fail and checks that no uncaught throwable
 * reaches the calling thread.
 */
package com.talbedor.magicjoy.module.analysis;

import com.talbedor.magicjoy.Backend;
import com.talbedor.magicjoy.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /**
     * The order matches the calls in the first test: the first seven kinds carry a material id and
     * the last two carry filter data, which the subList(0, 7) check relies on.
     */
    private static final List<String> KINDS = Arrays.asList("material/photograph", "material/video",
            "material/picDownload", "material/videoDownload", "material/download", "material/picShare",
            "material/videoShare", "filter/useFilter", "filter/beauty");

    /** Each report reaches the backend once, with what it reports. */
    @Test
    public void reportsAreCountedByTheBackend() throws Exception {
        final BackendServer server = Backend.server();
        // The server is shared across tests and may already hold reports, so each count is
        // compared against its value before the calls.
        final List<Integer> before = new ArrayList<>();
        for (String kind : KINDS) {
            before.add(server.reportCount(kind));
        }
        AnalysisHttpManger reports = AnalysisHttpManger.getInstance();
        reports.photograph("m-1");
        reports.video("m-1");
        reports.picDownload("m-1");
        reports.videoDownload("m-1");
        reports.downloadMaterial("m-1");
        reports.picShare("m-1");
        reports.videoShare("m-1");
        reports.useFilter("自然");
        reports.beautyLevel(3);
        // Polls for up to five seconds until every counter is exactly one higher; a report sent
        // twice gives +2 and fails the check.
        assertTrue(Backend.idleUntil(() -> {
            for (int i = 0; i < KINDS.size(); i++) {
                if (server.reportCount(KINDS.get(i)) != before.get(i) + 1) {
                    return false;
                }
            }
            return true;
        }, 5000));
        for (String kind : KINDS.subList(0, 7)) {
            assertTrue(last(server, kind).contains("\"materialUuid\": \"m-1\""));
        }
        assertTrue(last(server, "filter/useFilter").contains("\"filterName\": \"自然\""));
        // The int 3 passed to beautyLevel is expected in the body serialised as 3.0.
        assertTrue(last(server, "filter/beauty").contains("\"beautyLevel\": 3.0"));
    }

    /** A report the backend can't take is dropped; the app carries on. */
    @Test
    public void failedReportDoesNotCrash() throws Exception {
        final Throwable[] crash = new Throwable[1];
        // Records any throwable that escapes on this thread; the finally block clears the handler
        // again.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Backend.server().setFailing("/");
        try {
            AnalysisHttpManger.getInstance().useFilter("自然");
            // The result is ignored because the two-second wait is expected to time out; the test
            // passes only if crash[0] stays null.
            Backend.idleUntil(() -> crash[0] != null, 2000);
        } finally {
            // Passing null turns failing off again, so later tests that use the shared server get
            // normal answers.
            Backend.server().setFailing(null);
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }

    private static String last(BackendServer server, String kind) {
        List<String> bodies = server.reports(kind);
        // Takes the most recent body of that kind; the counter check above ensures at least one
        // exists.
        return bodies.get(bodies.size() - 1);
    }
}
