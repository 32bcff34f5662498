/*
 * Runs FetchDataService against a local HTTP server that serves the files of stubs/ads-server,
 * with the feed address set through the "adsDataUrl" system property. The service's work finishes
 * later on, so each test polls with TestFeed.waitFor, on the "lastAdsCallTime" preference or on an
 * error log, before it asserts. The tests check that the feed and other apps' images are copied
 * byte for byte, that a file already on disk is kept, and that the game's own images are not
 * fetched. They also check that a start with no Intent still fetches, and that an unreachable feed
 * leaves no preference and no feed file.
 */
package com.pelrebex.unityadsrar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FetchDataServiceTest {
    /**
     * Shared by all tests: started once before the class runs and stopped once after it.
     */
    private static HttpServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Serves stubs/ads-server on 127.0.0.1:8765, where the stub feed names its images. */
    @BeforeClass
    public static void serveStubFeed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash and resolves the path under SERVER_DIR, so /icon_alpha.png
            // maps to stubs/ads-server/icon_alpha.png.
            Path file = TestFeed.SERVER_DIR.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            // Ends the exchange so the client sees the response complete.
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopStubFeed() {
        server.stop(0);
    }

    @After
    public void clearFeedAddress() {
        // Cleared after every test, so each test must set its own address.
        System.clearProperty("adsDataUrl");
    }

    @Test
    public void startedServiceCachesTheFeedAndOtherAppsImages() throws Exception {
        System.setProperty("adsDataUrl", "http://127.0.0.1:8765/adsData.json");
        File kept = new File(UnityAdsInterface.getFilename(app, "banner_beta_1.png"));
        // Puts three known bytes where banner_beta_1.png goes; the assertion below shows the
        // service left this existing file alone.
        Files.write(kept.toPath(), new byte[] {1, 2, 3});

        startService();
        TestFeed.waitFor("lastAdsCallTime", () -> !TestFeed.lastAdsCallTime(app).isEmpty());

        // Each downloaded file must match its server copy exactly.
        for (String name : new String[] {"adsData.json", "icon_alpha.png", "banner_alpha_1.png", "banner_alpha_2.png", "icon_beta.png"}) {
            assertArrayEquals(name, Files.readAllBytes(TestFeed.SERVER_DIR.resolve(name)),
                    Files.readAllBytes(new File(UnityAdsInterface.getFilename(app, name)).toPath()));
        }
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(kept.toPath()));
        // The game's own icon and banner are not downloaded.
        assertFalse(new File(UnityAdsInterface.getFilename(app, "icon_self.png")).exists());
        assertFalse(new File(UnityAdsInterface.getFilename(app, "banner_self_1.png")).exists());
    }

    @Test
    public void stickyRestartWithoutAnIntentFetchesTheFeed() throws Exception {
        System.setProperty("adsDataUrl", "http://127.0.0.1:8765/adsData.json");
        // Android passes a null Intent when it restarts a sticky service; the fetch must still run
        // without the packageName extra.
        Robolectric.buildService(FetchDataService.class).create().get().onStartCommand(null, 0, 1);
        TestFeed.waitFor("lastAdsCallTime", () -> !TestFeed.lastAdsCallTime(app).isEmpty());
        assertTrue(new File(UnityAdsInterface.getFilename(app, "banner_alpha_1.png")).exists());
    }

    @Test
    public void unreachableFeedStoresNothing() throws Exception {
        int closedPort;
        // Port 0 takes a free port, and closing the socket leaves nothing listening there, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("adsDataUrl", "http://127.0.0.1:" + closedPort + "/adsData.json");

        startService();
        TestFeed.waitFor("DownloadAdsTask error", () -> ShadowLog.getLogsForTag("FetchDataService").stream()
                .anyMatch(item -> item.msg.equals("DownloadAdsTask error")));

        // The preference stays at its default "", so a failed fetch is not counted as a finished
        // one.
        assertEquals("", TestFeed.lastAdsCallTime(app));
        assertFalse(new File(UnityAdsInterface.getFilename(app, "adsData.json")).exists());
    }

    /**
     * Robolectric only records the started service, so runStartedService builds and runs it from
     * the recorded Intent.
     */
    private void startService() {
        UnityAdsInterface.startAdsDataDownload(TestFeed.GAME, app);
        TestFeed.runStartedService();
    }
}
