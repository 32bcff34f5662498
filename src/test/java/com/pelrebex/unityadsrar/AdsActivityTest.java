/*
 * Checks under Robolectric that AdsActivity, started with one feed entry as a JSON string in the
 * "currentItem" extra, shows that entry's name, tagline, rating, download count, icon and banner.
 * It also checks that closing, tapping, pausing and the back key each leave the expected run of
 * messages for Unity, read back from the "UnityPlayer" log tag. A last test checks that
 * ActivityAdsBinding finds all ten views by id and names the id of a view it cannot find. Each
 * activity test starts from open(), which lays the images on disk before the activity starts.
 */
package com.pelrebex.unityadsrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrebex.unityadsrar.databinding.ActivityAdsBinding;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {
    /**
     * Each activity test expects this message first, because setup() alone has already logged it
     * once.
     */
    private static final String RESUMED = "AdsObject.resumeAds: ads resumed";
    private static final String CLOSED = "AdsObject.closeAds: ads closed";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Lays alpha's icon and both banners first, because the test reads the bitmaps straight after
     * setup() has run create, start and resume.
     */
    private ActivityController<AdsActivity> open() throws Exception {
        TestFeed.lay(app, "icon_alpha.png", "banner_alpha_1.png", "banner_alpha_2.png");
        Intent intent = new Intent(app, AdsActivity.class)
                .putExtra("currentItem", TestFeed.entry("com.example.alpha.blocks").toString());
        return Robolectric.buildActivity(AdsActivity.class, intent).setup();
    }

    @Test
    public void showsTheAdAndClosesIt() throws Exception {
        AdsActivity activity = open().get();
        ActivityAdsBinding shown = ActivityAdsBinding.bind(activity.findViewById(R.id.relMain));
        assertEquals("Alpha Blocks", shown.txtAppName.getText().toString());
        assertEquals("Stack the blocks, clear the board", shown.txtAppTag.getText().toString());
        assertEquals("4.6", shown.txtAppRate.getText().toString());
        assertEquals("1M+", shown.txtDownload.getText().toString());
        // The two widths tell the icon from the banner: 64 for icon_alpha.png and 320 for a banner
        // image.
        assertEquals(64, bitmapWidth(shown.imgAppIcon));
        assertEquals(320, bitmapWidth(shown.imgBanner));

        // The close click adds only CLOSED after the RESUMED that setup logged, and it finishes
        // the activity.
        shown.imgClose.performClick();
        assertEquals(List.of(RESUMED, CLOSED), TestFeed.unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsLink() throws Exception {
        AdsActivity activity = open().get();
        // A tap on the root view does more than close: it starts ACTION_VIEW on the entry's
        // appLink, logs CLOSED, then logs the redirect message.
        activity.findViewById(R.id.relMain).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(TestFeed.entry("com.example.alpha.blocks").getString("appLink"), opened.getDataString());
        assertEquals(List.of(RESUMED, CLOSED, "AdsObject.redirectedAds: ads redirect"), TestFeed.unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseResumeAndBackTellUnity() throws Exception {
        ActivityController<AdsActivity> controller = open();
        // Pause logs the paused message, and the resume that follows logs RESUMED a second time;
        // back then adds CLOSED.
        controller.pause().resume();
        controller.get().onBackPressed();
        assertEquals(List.of(RESUMED, "AdsObject.pauseAds: ads paused", RESUMED, CLOSED), TestFeed.unityMessages());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void bindingHoldsEveryViewAndNamesAMissingOne() {
        LayoutInflater inflater = LayoutInflater.from(app);
        ActivityAdsBinding binding = ActivityAdsBinding.inflate(inflater);
        // The views and ids arrays are parallel, so index i of one must match index i of the other
        // when either is edited.
        View[] views = {binding.relMain, binding.relTop, binding.relBottom, binding.imgAppIcon, binding.imgBanner,
                binding.imgClose, binding.txtAppName, binding.txtAppTag, binding.txtAppRate, binding.txtDownload};
        int[] ids = {R.id.relMain, R.id.relTop, R.id.relBottom, R.id.imgAppIcon, R.id.imgBanner,
                R.id.imgClose, R.id.txtAppName, R.id.txtAppTag, R.id.txtAppRate, R.id.txtDownload};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], views[i].getId());
        }
        assertSame(binding.relMain, binding.getRoot());

        FrameLayout parent = new FrameLayout(app);
        // With attachToParent true, the inflated root is added to the FrameLayout, so its parent
        // is that layout.
        assertSame(parent, ActivityAdsBinding.inflate(inflater, parent, true).getRoot().getParent());

        ((ViewGroup) binding.txtDownload.getParent()).removeView(binding.txtDownload);
        // Once txtDownload is detached, bind cannot find it under the root; the
        // NullPointerException message gives the full resource name of the id.
        NullPointerException missing = assertThrows(NullPointerException.class, () -> ActivityAdsBinding.bind(binding.getRoot()));
        assertEquals("Missing required view with ID: com.pelrebex.unityadsrar:id/txtDownload", missing.getMessage());
    }

    /**
     * Throws ClassCastException if the view holds something other than a BitmapDrawable, for
     * example no image at all.
     */
    private static int bitmapWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }
}
