/*
 * Checks the static entry points a Unity game calls, with a plain Robolectric Activity set as
 * UnityPlayer.currentActivity. Each entry point is called both in its one-argument form, which
 * uses currentActivity, and in the form that takes a context. The tests show that the download
 * service starts only while no recent "lastAdsCallTime" is stored. They also show that showAds
 * opens AdsActivity for other apps' entries in turn and never for the game's own. When nothing can
 * be shown, an error code is logged under the "error" tag and FAILED is sent to Unity once per
 * call.
 */
package com.pelrebex.unityadsrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsInterfaceTest {
    private static final String FAILED = "AdsObject.failedToLoad: ads closed";

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-argument overloads take their context from this field, so it is set again before
        // every test.
        UnityPlayer.currentActivity = game;
    }

    @Test
    public void startAdsDataDownloadStartsTheServiceOnlyWhenADayHasPassed() {
        // With no lastAdsCallTime stored, the first call starts FetchDataService with the game's
        // package as the "packageName" extra.
        UnityAdsInterface.startAdsDataDownload(TestFeed.GAME);
        Intent started = shadowOf(game).getNextStartedService();
        assertEquals(FetchDataService.class.getName(), started.getComponent().getClassName());
        assertEquals(TestFeed.GAME, started.getStringExtra("packageName"));

        // Storing the current time means a day has not yet passed, so neither overload starts
        // anything and the service queue stays empty.
        SharedPreferenceHelper.setSharedPreferenceString(game, "lastAdsCallTime", "" + System.currentTimeMillis());
        UnityAdsInterface.startAdsDataDownload(TestFeed.GAME);
        UnityAdsInterface.startAdsDataDownload(TestFeed.GAME, game);
        assertNull(shadowOf(game).getNextStartedService());
    }

    @Test
    public void showAdsAlternatesNonPriorityAndPriorityAdsOfOtherApps() throws Exception {
        TestFeed.lay(game, "adsData.json", "icon_alpha.png", "banner_alpha_1.png", "icon_beta.png",
                "banner_beta_1.png", "icon_self.png", "banner_self_1.png");

        // The expected order across three calls is beta, alpha, then beta again, and the game's
        // own entry is never picked even though all of its files are on disk.
        UnityAdsInterface.showAds(TestFeed.GAME);
        assertEquals("com.example.beta.words", shownPackage());
        UnityAdsInterface.showAds(TestFeed.GAME, game);
        assertEquals("com.example.alpha.blocks", shownPackage());
        UnityAdsInterface.showAds(TestFeed.GAME);
        assertEquals("com.example.beta.words", shownPackage());
        // A successful show sends no message to Unity.
        assertEquals(List.of(), TestFeed.unityMessages());
    }

    @Test
    public void showAdsFailsWithoutAFeed() {
        UnityAdsInterface.showAds(TestFeed.GAME);
        UnityAdsInterface.showAds(TestFeed.GAME, game);
        // With no adsData.json on disk, the first error logged is "1", and each of the two calls
        // sends FAILED.
        assertFailed("1");
    }

    @Test
    public void showAdsFailsWhenNoOtherAppHasBannerAndIconOnDisk() throws Exception {
        // The game's own ad is complete, alpha lacks its banners and beta its icon.
        TestFeed.lay(game, "adsData.json", "icon_self.png", "banner_self_1.png", "icon_alpha.png", "banner_beta_1.png");
        UnityAdsInterface.showAds(TestFeed.GAME);
        UnityAdsInterface.showAds(TestFeed.GAME, game);
        // This case logs error code "3", not the "1" used for a missing feed.
        assertFailed("3");
    }

    /**
     * Takes the next started activity, checks that it is AdsActivity and reads appPackageName from
     * its "currentItem" JSON.
     */
    private String shownPackage() throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        return new JSONObject(intent.getStringExtra("currentItem")).getString("appPackageName");
    }

    private void assertFailed(String code) {
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only the first entry under the "error" tag is checked.
        assertEquals(code, ShadowLog.getLogsForTag("error").get(0).msg);
        assertEquals(List.of(FAILED, FAILED), TestFeed.unityMessages());
    }
}
