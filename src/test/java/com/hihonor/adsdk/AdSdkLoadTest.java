/*
 * Drives the ad SDK's load builders (box portal, box banner, rewarded, interstitial and
 * picture-text) against LocalAdSource inside a Robolectric app, after HnAds is initialised in
 * setUp. Each test loads an ad, waits with await while idling the main looper, then shows or
 * attaches the ad and compares, in order, the strings its listeners append to the shared events
 * list. LocalAdSource is a singleton that outlives each test object: tests switch units to NO_FILL
 * or ERROR and read its recorded events, so tearDown resets the two failure units. One test also
 * clears HnAds's private initialized flag by reflection and restores it in a finally block.
 */
package com.hihonor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.adsdk.picturetextad.R;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.box.BoxAdListener;
import com.hihonor.adsdk.box.BoxAdView;
import com.hihonor.adsdk.box.banner.BoxBannerAdLoad;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.adsdk.box.base.BoxExpressAd;
import com.hihonor.adsdk.box.portal.BoxPortalActivity;
import com.hihonor.adsdk.box.portal.BoxPortalAdLoad;
import com.hihonor.adsdk.box.portal.BoxPortalAdLoadListener;
import com.hihonor.adsdk.interstitial.InterstitialAdLoad;
import com.hihonor.adsdk.reward.RewardAdLoad;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.RewardItem;
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Loads through the first-commit SDK facades that the ad features use (box, portal, interstitial,
 * rewarded video): each load goes out as the SDK's load transaction, through the in-process ads kit
 * to the local ad source, and the shown ad reports its events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkLoadTest {
    /**
     * Shared log of listener callbacks, compared in order. JUnit makes a new test object for each
     * test method, so it starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialises the SDK with app id "media" before every test; loads made before this point
        // are the case the 30002 test recreates.
        HnAds.get().init(context, new HnAdConfig.Builder().setAppId("media").build());
    }

    @After
    public void tearDown() {
        // A null mode clears what the failure test set, because the singleton source keeps unit
        // modes between tests.
        LocalAdSource.get().setUnitMode("unit-nofill", null);
        LocalAdSource.get().setUnitMode("unit-error", null);
    }

    /**
     * Idles the main looper and sleeps 5 ms in a loop for up to 5 s, then fails if the condition
     * still does not hold.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out, events: ", done.getAsBoolean());
    }

    /**
     * Every slot uses a 10000 ms timeout; only the unit id changes.
     */
    private static AdSlot slot(String unit) {
        return new AdSlot.Builder().setSlotId(unit).setTimeOutMillis(10000L).build();
    }

    /**
     * Maps the three AdListener callbacks to "impression", "click" and "close", so tests can
     * compare whole event sequences.
     */
    private AdListener recordingListener() {
        return new AdListener() {
            @Override
            public void onAdImpression() {
                events.add("impression");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClosed() {
                events.add("close");
            }
        };
    }

    @Test
    public void boxPortalLoadsAndTheShownPortalReportsShowImpressionClickAndCancel() {
        AtomicReference<List<BoxExpressAd>> loaded = new AtomicReference<>();
        BoxPortalAdLoad load = new BoxPortalAdLoad.Builder().setAdSlot(slot("unit-portal"))
                .setBoxPortalAdLoadListener(new BoxPortalAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<BoxExpressAd> ads) {
                        loaded.set(ads);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        events.add("failed " + code);
                    }
                }).build();
        load.loadAd();
        // The wait ends on a load or on any failure event, whichever comes first.
        await(() -> loaded.get() != null || !events.isEmpty());
        // The portal unit is expected to return 12 ads.
        assertEquals(12, loaded.get().size());

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // showAd starts BoxPortalActivity through an intent. Robolectric only records the intent,
        // so the test builds the activity itself from the recorded intent.
        load.showAd(host.get(), new BoxPortalAdLoad.BoxPortalListener() {
            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdImpression() {
                events.add("impression");
            }

            @Override
            public void onAdImpressionFailed(int errorCode, String msg) {
                events.add("impressionFailed");
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onShowFail(int errorCode, String msg) {
                events.add("showFail " + errorCode);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BoxPortalActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BoxPortalActivity> portal = Robolectric.buildActivity(BoxPortalActivity.class, started)
                .setup();
        // Idling 100 ms of looper time lets the posted layout and binding run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = portal.get().findViewById(R.id.ad_recycler_portal_view);
        // The portal list holds 9 items, although the load returned 12 ads.
        assertEquals(9, list.getAdapter().getItemCount());
        // The first row's first child is the item view. Its app name is checked, and a click on it
        // must report "click".
        View first = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        TextView name = first.findViewById(R.id.ad_app_name);
        assertEquals("Star Puzzle", name.getText().toString());
        assertTrue(events.contains("show"));
        assertTrue(events.contains("impression"));
        first.performClick();
        assertTrue(events.contains("click"));
        // Taps the close button and then takes the activity through pause, stop and destroy;
        // "cancel" must be the last event.
        portal.get().findViewById(R.id.ad_box_portal_close_btn).performClick();
        portal.pause().stop().destroy();
        assertEquals("cancel", events.get(events.size() - 1));
    }

    @Test
    public void boxBannerLoadGivesAViewWhoseItemsReportImpressionAndClick() {
        AtomicReference<BoxAdView> loaded = new AtomicReference<>();
        new BoxBannerAdLoad.Builder().setAdSlot(slot("unit-box")).setBoxAdLoadListener(new BoxAdLoadListener() {
            @Override
            public void onAdLoaded(BoxAdView adView) {
                loaded.set(adView);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                events.add("failed " + code);
            }
        }).build().loadAd();
        await(() -> loaded.get() != null || !events.isEmpty());
        BoxAdView box = loaded.get();
        box.setAdListener(new BoxAdListener() {
            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdImpression() {
                events.add("impression");
            }

            @Override
            public void onAdImpressionFailed(int errorCode, String errorMsg) {
                events.add("impressionFailed");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching the view to a window lets the RecyclerView lay out, which is what triggers
        // impressions.
        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = box.findViewById(R.id.ad_box_banner_recycler_view);
        // 5 items, and after layout each one has reported one impression, so there are 5
        // "impression" entries.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(5, events.stream().filter("impression"::equals).count());
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        // A click on the second row's item must be the most recent event.
        assertEquals("click", events.get(events.size() - 1));
    }

    @Test
    public void rewardedVideoShowOpensRewardsAndClosesAsEnded() {
        AtomicReference<RewardExpressAd> loaded = new AtomicReference<>();
        new RewardAdLoad.Builder().setAdSlot(slot("unit-reward")).setRewardAdLoadListener(new RewardAdLoadListener() {
            @Override
            public void onLoadSuccess(RewardExpressAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                events.add("failed " + code);
            }
        }).build().loadAd();
        await(() -> loaded.get() != null || !events.isEmpty());
        RewardExpressAd ad = loaded.get();
        // A successful load hands back an ad that carries a request id.
        assertNotNull(ad.getRequestId());
        ad.setAdListener(recordingListener());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity, new RewardExpressAd.RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                events.add("opened");
            }

            @Override
            public void onRewardAdClosed(boolean isEnd) {
                events.add("closed " + isEnd);
            }

            @Override
            public void onVideoError(int errorCode) {
                events.add("error");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                events.add("rewarded");
            }
        });
        // Two seconds of looper time let the playback run to its end. The order is opened,
        // impression, rewarded, closed with isEnd true, then the AdListener's close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("opened", "impression", "rewarded", "closed true", "close"), events);
    }

    @Test
    public void interstitialShowIsPlayedByTheAdServiceAsImpressionThenClose() {
        AtomicReference<InterstitialExpressAd> loaded = new AtomicReference<>();
        new InterstitialAdLoad.Builder().setAdSlot(slot("unit-inter"))
                .setInterstitialAdLoadListener(new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(InterstitialExpressAd ad) {
                        loaded.set(ad);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        events.add("failed " + code);
                    }
                }).build().loadAd();
        await(() -> loaded.get() != null || !events.isEmpty());
        // The load went as the load transaction (command 10010) through the in-process ads kit.
        Map<String, String> command = lastEvent("cmd-10010", "unit-inter");
        // The recorded command carries ad_type "5" for this interstitial load.
        assertEquals("5", command.get("ad_type"));
        // The command's media_request_id must equal the one in the source's 8817000040 event for
        // the same unit, which ties the two records to one load.
        assertEquals(lastEvent("8817000040", "unit-inter").get("media_request_id"),
                command.get("media_request_id"));
        // After the load, a kit client is registered under the app's package name.
        assertNotNull(LiteSdkClient.Companion.getClient(
                RuntimeEnvironment.getApplication().getPackageName()));
        InterstitialExpressAd ad = loaded.get();
        ad.setAdListener(recordingListener());
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        // Showing with no clicks yields exactly an impression followed by a close.
        assertEquals(List.of("impression", "close"), events);
    }

    /** The last event the local ad source recorded under that id for that ad unit. */
    private static Map<String, String> lastEvent(String eventId, String unit) {
        // The loop keeps overwriting found, so the last matching record wins; the assert fails if
        // there is no match at all.
        Map<String, String> found = null;
        for (Map<String, String> e : LocalAdSource.get().getEvents()) {
            if (eventId.equals(e.get("event_id")) && unit.equals(e.get("adunit_id"))) {
                found = e;
            }
        }
        assertNotNull(eventId + " for " + unit, found);
        return found;
    }

    @Test
    public void noFillAndServiceErrorReachTheLoadListenerOnceAsFailures() {
        LocalAdSource.get().setUnitMode("unit-nofill", LocalAdSource.Mode.NO_FILL);
        LocalAdSource.get().setUnitMode("unit-error", LocalAdSource.Mode.ERROR);
        // Each unit is loaded and waited on separately, so the two failure codes land in load
        // order.
        for (String unit : new String[] {"unit-nofill", "unit-error"}) {
            new RewardAdLoad.Builder().setAdSlot(slot(unit)).setRewardAdLoadListener(new RewardAdLoadListener() {
                @Override
                public void onLoadSuccess(RewardExpressAd ad) {
                    events.add("loaded");
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    events.add(code);
                }
            }).build().loadAd();
            // The size is taken after loadAd, and the wait lasts until at least one new event
            // arrives.
            int before = events.size();
            await(() -> events.size() > before);
        }
        // A final idle lets any late or repeated callback run, so the exact list below also shows
        // that each listener heard just once.
        shadowOf(Looper.getMainLooper()).idle();
        // The no-fill unit is expected to report "30012" and the error unit "1012", with no
        // "loaded" entry.
        assertEquals(List.of("30012", "1012"), events);
    }

    @Test
    public void loadBeforeSdkInitFailsWith30002() throws Exception {
        // Clears the private initialized flag by reflection to make the SDK look uninitialised.
        java.lang.reflect.Field f = HnAds.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.setBoolean(HnAds.get(), false);
        try {
            new InterstitialAdLoad.Builder().setAdSlot(slot("unit-inter"))
                    .setInterstitialAdLoadListener(new InterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(InterstitialExpressAd ad) {
                            events.add("loaded");
                        }

                        @Override
                        public void onFailed(String code, String errorMsg) {
                            events.add(code);
                        }
                    }).build().loadAd();
            // A single idle with no await: the failure must already be delivered by the time the
            // looper has drained.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("30002"), events);
        } finally {
            // Restores the flag even if the assertion failed.
            f.setBoolean(HnAds.get(), true);
        }
    }

    @Test
    public void selfRenderRootBindsOnlySelfRenderAdsAndReportsImpressionAndDislikeClose() {
        AtomicReference<List<PictureTextExpressAd>> loaded = new AtomicReference<>();
        PictureTextAdLoadListener listener = new PictureTextAdLoadListener() {
            @Override
            public void onAdLoaded(List<PictureTextExpressAd> ads) {
                loaded.set(ads);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                events.add("failed " + code);
            }
        };
        // Render type 1 makes this first load a self-render ad. The second load uses the default
        // slot and gives the template ad.
        new PictureTextAdLoad.Builder().setAdSlot(new AdSlot.Builder().setSlotId("unit-native").setRenderType(1)
                .build()).setPictureTextAdLoadListener(listener).build().loadAd();
        await(() -> loaded.get() != null || !events.isEmpty());
        PictureTextExpressAd selfRender = loaded.get().get(0);
        // The reference is cleared so the second await waits for the new load instead of seeing
        // the first result.
        loaded.set(null);
        new PictureTextAdLoad.Builder().setAdSlot(slot("unit-native")).setPictureTextAdLoadListener(listener)
                .build().loadAd();
        await(() -> loaded.get() != null || !events.isEmpty());
        PictureTextExpressAd template = loaded.get().get(0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTextAdRootView root = new PictureTextAdRootView(activity);
        root.setAd(template);
        // The root refuses the template ad, so getAd stays null.
        assertNull(root.getAd());
        selfRender.setAdListener(recordingListener());
        root.setAd(selfRender);
        AdFlagCloseView close = new AdFlagCloseView(activity);
        root.addView(close);
        // The added close view is registered as the root's close control and is clicked later.
        root.setAdCloseView(close);
        root.setDislikeItemClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int position, DislikeInfo dislikeInfo, View view) {
                events.add("dislike " + dislikeInfo.getText());
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }
        });
        // Attaching the root and idling the looper triggers the self-render ad's impression.
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        close.performClick();
        // Clicking close reports the dislike item "Not interested" and then the ad's close, after
        // the impression.
        assertEquals(List.of("impression", "dislike Not interested", "close"), events);
    }
}
