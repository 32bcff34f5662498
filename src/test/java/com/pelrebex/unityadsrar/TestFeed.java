/*
 * Collects helpers the tests share: copying stub files and reading feed entries from
 * stubs/ads-server, running a service that a call has started, reading the last fetch time,
 * collecting messages sent to Unity, and polling until a condition holds.
 */
package com.pelrebex.unityadsrar;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The stub feed's files for the tests, and what Unity received. */
final class TestFeed {
    /**
     * Passed as the game's own package; the tests expect the entry for this package never to be
     * downloaded or shown.
     */
    static final String GAME = "com.pelrebex.animal.color.sort.puzzle.game";
    /**
     * Relative, so it resolves against the working directory of the test run.
     */
    static final Path SERVER_DIR = Paths.get("stubs", "ads-server");

    private TestFeed() {}

    /** Copies files of the stub feed into files/adsData, as a fetch would have left them. */
    static void lay(Context context, String... names) throws Exception {
        for (String name : names) {
            // REPLACE_EXISTING lets several tests lay the same file without failing.
            Files.copy(SERVER_DIR.resolve(name), Paths.get(UnityAdsInterface.getFilename(context, name)), REPLACE_EXISTING);
        }
    }

    /**
     * Parses the whole feed on each call and returns the first entry whose appPackageName matches;
     * an unknown name throws IllegalArgumentException carrying that name.
     */
    static JSONObject entry(String packageName) throws Exception {
        JSONArray ads = new JSONObject(Files.readString(SERVER_DIR.resolve("adsData.json"))).getJSONArray("adsData");
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("appPackageName").equals(packageName)) {
                return ads.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(packageName);
    }

    /** Runs the FetchDataService that startAdsDataDownload started, from its Intent. */
    static void runStartedService() {
        // getNextStartedService takes the Intent off the application's queue, so each call needs
        // its own earlier start; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(FetchDataService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    static String lastAdsCallTime(Context context) {
        // Gives "" while no fetch has finished, which is the condition the tests poll on.
        return SharedPreferenceHelper.getSharedPreferenceString(context, "lastAdsCallTime", "");
    }

    static List<String> unityMessages() {
        // Keeps log order, so the tests assert the sequence of messages and not just which ones
        // were sent.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms for up to 30000 ms, then fails with a message naming what it waited
        // for.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
