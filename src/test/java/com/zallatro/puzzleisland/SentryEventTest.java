package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import com.sun.net.httpserver.HttpServer;
import io.sentry.Sentry;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * errorEvent sends one tagged event (clearing breadcrumbs on request); ASSERT logs report on the 1st, 2nd, 4th, 8th
 * occurrence; an error sent from a worker thread that started before carries the scope that setScope set on the game's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SentryEventTest {
    @Test
    public void eventsReachTheDsn() throws Exception {
        List<String> events = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            // The body may be gzip-compressed; the Content-Encoding header decides whether to
            // unwrap it.
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding")))
                in = new GZIPInputStream(in);
            String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
            // An envelope is newline-separated: a header line, then item headers each followed by
            // a payload. Starting at 1 skips the envelope header, and i + 1 < length keeps a
            // payload after each item header. The server thread adds to events while the test
            // thread reads it, hence the lock.
            for (int i = 1; i + 1 < lines.length; ++i)
                if (lines[i].contains("\"type\":\"event\"") && lines[i + 1].matches(".*\"(trail|T: lost)[^\"]*\".*"))
                    synchronized (events) { events.add(lines[i + 1]); }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Game.start();
            ExecutorService worker = Executors.newSingleThreadExecutor();
            // Running one logR here creates the worker's thread before setScope.
            worker.submit(() -> Utils.logR(Log.INFO, "T", "worker up")).get();
            SentryLogger.setScope("u-7", "sess-1", "", "", "Mali-G78", "", 8);
            SentryLogger.addToLog(1, "before");
            // The first error keeps the breadcrumbs, so its event carries "before". The second
            // passes 1 as its last argument and must leave the scope with none.
            SentryLogger.errorEvent("trail kept", "", "net", 0);
            SentryLogger.errorEvent("trail cleared", "x3", "", 1);
            int[] crumbs = new int[1];
            Sentry.configureScope(s -> crumbs[0] = s.getBreadcrumbs().size());
            assertEquals(0, crumbs[0]);
            // The message is reported with the number removed, "T: lost  s", so all nine count as
            // one error. Events are expected only on occurrences 1, 2, 4 and 8, with the count as
            // error_level.
            for (int i = 1; i <= 9; ++i)
                Utils.logR(Log.ASSERT, "T", "lost 1." + i + " s");
            worker.submit(() -> Utils.logR(Log.ASSERT, "T", "lost in worker")).get();
            worker.shutdown();
            // Waits up to 15 s for seven events, then half a second more so that an unexpected
            // extra event would still land in the list.
            for (long end = System.currentTimeMillis() + 15000; events.size() < 7 && System.currentTimeMillis() < end; )
                Thread.sleep(100);
            Thread.sleep(500);
        } finally {
            server.stop(0);
        }
        List<String> got = new ArrayList<>();
        synchronized (events) {
            for (String json : events) {
                JSONObject e = new JSONObject(json), tags = e.getJSONObject("tags");
                got.add(e.getJSONObject("message").getString("formatted") + "|" + tags.getString("error_level") + "|" + tags.optString("error_category"));
            }
        }
        // An empty level becomes x1. The second event, with an empty category, keeps net from the
        // first, and the category persists into the logR events too.
        assertEquals(List.of("trail kept|x1|net", "trail cleared|x3|net", "T: lost  s|1|net", "T: lost  s|2|net",
                "T: lost  s|4|net", "T: lost  s|8|net", "T: lost in worker|1|net"), got);
        assertTrue(events.get(0).contains("\"message\":\"before\""));
        // The seventh event comes from the worker and must carry the user id, session key and gpu
        // set on the game's thread.
        JSONObject worker = new JSONObject(events.get(6)), tags = worker.getJSONObject("tags");
        assertEquals("u-7", worker.getJSONObject("user").getString("id"));
        assertEquals("sess-1|Mali-G78|u-7", tags.getString("session_key") + "|" + tags.getString("gpu") + "|" + tags.getString("user_id"));
    }
}
