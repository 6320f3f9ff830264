/*
 * Runs ServiceStoreContainer's online fetch against a local HttpServer at the port and path of
 * default_url, so the real network code parses a controlled listing. Each fetch waits on the
 * AsyncTask serial executor and then idles the main looper. The tests then check the parsed
 * bundles and the codes sent to the handler: -1 for success and -2 for each failure.
 */
package com.melrito.timhortons2_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceStoreContainerTest {

    /**
     * Bundle one gives its price as a string and has a null emoji and one without an image, and
     * the parse skips both; bundle two's price is a number and its only image is an animation.
     */
    private static final String LISTING = "{\"bundles\": ["
            + "{\"price\": \"0.99\", \"androidStore\": \"pack.one\", \"name\": \"One\","
            + " \"emojis\": [{\"image\": \"a.png\"}, null, {\"title\": \"x\"}, {\"image\": \"b.png\"}],"
            + " \"stickers\": [{\"image\": \"c.png\"}], \"animations\": []},"
            + "{\"price\": 0, \"androidStore\": \"pack.two\", \"name\": \"Two\","
            + " \"emojis\": [], \"stickers\": [], \"animations\": [{\"image\": \"d.gif\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();

    /** Serves listing at default_url, fetches it, then stops the server. */
    private ServiceStoreContainer fetch(String listing) throws Exception {
        Uri url = Uri.parse(app.getString(R.string.default_url));
        // Listens on localhost at the port default_url names, so the fetch reaches this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = listing.getBytes(StandardCharsets.UTF_8);
            // Sends the exact body length, so the client reads a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            return fetch();
        } finally {
            // stop(0) closes at once, and the finally frees the port even when the fetch fails, so
            // the next fetch can bind it.
            server.stop(0);
        }
    }

    /** Fetches the listing, waits for the request, then runs onPostExecute. */
    private ServiceStoreContainer fetch() throws InterruptedException {
        ServiceStoreContainer store = new ServiceStoreContainer(app, new Handler(Looper.getMainLooper(), message -> messages.add(message.what)));
        store.fetchOnline();
        // Tasks run one after another, so this runs once the fetch has posted its result.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Bounds the wait at 20 seconds, so a hung request fails the test instead of stalling it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Runs onPostExecute and the handler messages it posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void fetchFillsTheStoreFromTheListingServedAtDefaultUrl() throws Exception {
        ServiceStoreContainer store = fetch(LISTING);
        assertEquals(2, store.getStore().size());
        assertEquals("pack.one", store.getStore().get(0).getAndroidStore());
        // Images come in order, emojis then stickers then animations, and entries without an image
        // are skipped.
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), store.getStore().get(0).getStickers());
        assertEquals("pack.two", store.getStore().get(1).getAndroidStore());
        assertEquals(Arrays.asList("d.gif"), store.getStore().get(1).getStickers());
        assertEquals(Arrays.asList(-1), messages);

        store.printStore();
        assertTrue(ShadowLog.getLogsForTag("ServiceStoreContainer").stream().anyMatch(log -> log.msg.equals("Store Name: pack.two")));
    }

    @Test
    public void failuresLeaveTheStoreEmptyAndSendMinusTwo() throws Exception {
        // No server.
        assertTrue(fetch().getStore().isEmpty());
        // The second bundle has no name, then a price that is not a number.
        assertTrue(fetch(LISTING.replace("\"name\": \"Two\",", "")).getStore().isEmpty());
        assertTrue(fetch(LISTING.replace("\"price\": 0,", "\"price\": \"free\",")).getStore().isEmpty());
        assertEquals(Arrays.asList(-2, -2, -2), messages);
    }
}
