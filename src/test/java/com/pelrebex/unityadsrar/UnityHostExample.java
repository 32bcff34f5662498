package com.pelrebex.unityadsrar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity game's part, which Unity can't do here: fetches the feed, then shows three ads
 * and closes each. Start the stub feed server first (see the README); surefire's default run
 * leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGamesPart() throws Exception {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        UnityAdsInterface.startAdsDataDownload(TestFeed.GAME);
        TestFeed.runStartedService();
        TestFeed.waitFor("the feed (is the stub feed server running?)", () -> !TestFeed.lastAdsCallTime(game).isEmpty());

        for (int call = 1; call <= 3; call++) {
            UnityAdsInterface.showAds(TestFeed.GAME);
            Intent shown = shadowOf(game).getNextStartedActivity();
            if (shown == null) {
                System.out.println("Ad " + call + ": none shown");
                continue;
            }
            AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, shown).setup().get();
            System.out.println("Ad " + call + ": " + ad.txtAppName.getText() + " | " + ad.txtAppTag.getText()
                    + " | rating " + ad.txtAppRate.getText() + " | " + ad.txtDownload.getText() + " downloads");
            ad.imgClose.performClick();
        }
    }
}
