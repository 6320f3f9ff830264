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

    private static final String LISTING = "{\"bundles\": ["
            + "{\"price\": \"0.99\", \"androidStore\": \"pack.one\", \"name\": \"One\","
            + " \"emojis\": [{\"image\": \"a.png\"}, null, {\"image\": \"b.png\"}],"
            + " \"stickers\": [{\"image\": \"c.png\"}], \"animations\": []},"
            + "{\"price\": 0, \"androidStore\": \"pack.two\", \"name\": \"Two\","
            + " \"emojis\": [], \"stickers\": [], \"animations\": [{\"image\": \"d.gif\"}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();

    /** Fetches the listing, waits for the request, then runs onPostExecute. */
    private ServiceStoreContainer fetch() throws InterruptedException {
        ServiceStoreContainer store = new ServiceStoreContainer(app, new Handler(Looper.getMainLooper(), message -> messages.add(message.what)));
        store.fetchOnline();
        // Tasks run one after another, so this runs once the fetch has posted its result.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void fetchFillsTheStoreFromTheListingServedAtDefaultUrl() throws Exception {
        Uri url = Uri.parse(app.getString(R.string.default_url));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = LISTING.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ServiceStoreContainer store = fetch();
            assertEquals(2, store.getStore().size());
            assertEquals("pack.one", store.getStore().get(0).getAndroidStore());
            assertEquals(Arrays.asList("a.png", "b.png", "c.png"), store.getStore().get(0).getStickers());
            assertEquals("pack.two", store.getStore().get(1).getAndroidStore());
            assertEquals(Arrays.asList("d.gif"), store.getStore().get(1).getStickers());
            assertEquals(Arrays.asList(-1), messages);

            store.printStore();
            assertTrue(ShadowLog.getLogsForTag("ServiceStoreContainer").stream().anyMatch(log -> log.msg.equals("Store Name: pack.two")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noServerLeavesTheStoreEmptyAndSendsNothing() throws Exception {
        assertTrue(fetch().getStore().isEmpty());
        assertTrue(messages.isEmpty());
    }
}
