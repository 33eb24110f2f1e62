/*
 * Drives AppActivity under Robolectric and checks what PolarGame hands on: reports collected in
 * AppLog.events, and scripts the JavaScript bridge logs, which js() reads back. The ad classes are
 * steered through their static fill and ecpm fields and through the listener of the ad created
 * last, so a test plays both the network and the player. start() resets that shared static state
 * and runs the full launch before each test, so every test begins with one onResume event already
 * recorded, which is why the subList checks start at index 1. Ad tests call Login first, because
 * that is where the ads are created and first loaded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.applog.AppLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's JavaScript, the ad network and the player against the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class PolarGameTest {
    /**
     * An ad shown with an eCPM of 0, used where a test's checks don't turn on the eCPM.
     */
    private static final ATAdInfo SHOWN = new ATAdInfo("YOUR_REWARD_PLACEMENT_ID", 0);
    /**
     * The launched activity, kept so a test can pause it or read it back.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        // These classes keep their state in static fields, which outlive a test, so the event
        // list, fills and eCPM are put back before each launch; otherwise a test that turns fill
        // off would starve the ones after it.
        AppLog.events.clear();
        ATRewardVideoAd.fill = true;
        ATRewardVideoAd.ecpm = 0;
        ATBannerView.fill = true;
        ATInterstitial.fill = true;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher is AppActivity, so the tests start the app the way the
        // device would.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so PolarGame is set going and one onResume event
        // is already in AppLog.events when the test body starts.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
    }

    /** What JavaScript received through window.[function]('…'), once the GL thread has run. */
    private static List<String> js(String function) {
        // Scripts reach the bridge through runOnGLThread, which posts to the main looper; idling
        // it runs every queued script before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "window." + function + "('";
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                // Keeps only the argument: for window.videoResult('101') the prefix is cut from
                // the front and the closing two characters ') from the end, leaving 101.
                results.add(item.msg.substring(prefix.length(), item.msg.length() - 2));
            }
        }
        return results;
    }

    private static String lastEvent() {
        // The list is never empty here, since the launch in start() has recorded onResume.
        return AppLog.events.get(AppLog.events.size() - 1);
    }

    @Test
    public void startSetsPolarGameGoing() {
        assertSame(controller.get(), PolarGame.mActivity);
        assertSame(controller.get().getApplication(), PolarGame.mApp);
        // AppLog makes a device ID only when auto-start is on, so a non-empty ID confirms
        // collection started.
        assertTrue(AppLog.config.autoStart);
        assertFalse(AppLog.getDid().isEmpty());
    }

    @Test
    public void channelComesFromHumeOrFallsBackToDefault() {
        // HumeSDK gives null while hume.channel is unset, and the app falls back to _default_.
        assertEquals("_default_", AppLog.config.channel);
        for (String channel : new String[] {"douyin", ""}) {
            System.setProperty("hume.channel", channel);
            try {
                // Each fresh launch initialises AppLog again, so the config reflects the property
                // set just before it.
                Robolectric.buildActivity(AppActivity.class).setup();
            } finally {
                // Cleared even when the launch throws, so the property can't leak into later
                // launches.
                System.clearProperty("hume.channel");
            }
            // An empty channel is treated like a missing one: a set value passes through, the
            // empty string gives _default_.
            assertEquals(channel.isEmpty() ? "_default_" : channel, AppLog.config.channel);
        }
    }

    @Test
    public void jsonToMapReadsObjectsArraysAndRejectsTheRest() {
        // Numbers and booleans come back as strings and arrays as maps keyed by index, so
        // ["a",{"ok":true}] becomes {0=a, 1={ok=true}}; surrounding spaces are allowed. Text that
        // isn't JSON gives an empty map, while JSON cut short gives null, so a caller sees two
        // different failure results.
        assertEquals(Map.of("lv", "3", "items", Map.of("0", "a", "1", Map.of("ok", "true"))),
                PolarGame.jsonToMap(" {\"lv\":3,\"items\":[\"a\",{\"ok\":true}]} "));
        assertEquals(Map.of("0", "x", "1", Map.of("0", "1")), PolarGame.jsonToMap("[\"x\",[1]]"));
        assertTrue(PolarGame.jsonToMap("lv=3").isEmpty());
        assertNull(PolarGame.jsonToMap("{\"lv\":"));
    }

    @Test
    public void resumeAndPauseAreReported() {
        controller.pause();
        // Exactly these two: the resume from start() and this pause, each reported once.
        assertEquals(List.of("onResume", "onPause"), AppLog.events);
    }

    @Test
    public void loginUsesTheDeviceIdAndCreatesTheAds() {
        PolarGame.Login("account", "1");
        // The user ID is the AppLog device ID, not the account argument.
        assertEquals(AppLog.getDid(), AppLog.userUniqueID);
        assertEquals("game_login {\"method\":\"Auto\",\"is_success\":true}", lastEvent());
        // The banner's container is put straight into the activity's content view.
        assertSame(controller.get().findViewById(android.R.id.content), PolarGame.mBannerContainer.getParent());
        // The reward video is loaded at login with fill on, so it is ready before any ShowAd.
        assertTrue(ATRewardVideoAd.last.isAdReady());
    }

    @Test
    public void registerIsReported() {
        PolarGame.Register();
        assertEquals("game_register {\"method\":\"Auto\",\"is_success\":true}", lastEvent());
    }

    @Test
    public void payIsReported() {
        PolarGame.ReportPay();
        assertTrue(lastEvent().startsWith("game_purchase {\"content_type\":\"gift\""));
    }

    @Test
    public void customEventsGoOutAndAdButtonClicksAreReported() {
        PolarGame.OnHuoShanEvent("level_up", "");
        PolarGame.OnHuoShanEvent("ad_btn_click", "{\"id\":\"b2\"}");
        // Index 0 is the launch's onResume. An empty params string sends the bare name; an
        // ad_btn_click is sent as given and then reported again as a rewardVideo button click on
        // rewardItem, with its id as ad_id.
        assertEquals(List.of("level_up", "ad_btn_click {\"id\":\"b2\"}",
                "game_ad_button_click {\"ad_type\":\"rewardVideo\",\"position\":\"rewardItem\",\"ad_id\":\"b2\"}"),
                AppLog.events.subList(1, 4));
    }

    @Test
    public void adIdIsKeptUntilAnotherIsGiven() {
        PolarGame.OnHuoShanEvent("ad_show", "{\"id\":\"s1\"}");
        PolarGame.OnHuoShanEvent("ad_show", "{}");
        PolarGame.OnHuoShanEvent("ad_show", "not json");
        PolarGame.Login("account", "1");
        PolarGame.ShowAd("1");
        assertEquals(List.of("ad_show {\"id\":\"s1\"}", "ad_show {}"), AppLog.events.subList(1, 3));
        // The game_ad_show from ShowAd still carries s1: later ad_show events without an id, or
        // with params that aren't JSON, leave the kept id unchanged.
        assertTrue(lastEvent().endsWith("\"ad_id\":\"s1\"}"));
    }

    @Test
    public void initInfoIsReported() {
        PolarGame.InitInfo(3, 500);
        assertEquals("game_init_info {\"version\":3,\"coin_type\":\"gold\",\"coin_left\":500}", lastEvent());
    }

    @Test
    public void rewardVideoPlaysAndAnswersJavaScript() {
        PolarGame.Login("account", "1");
        // The eCPM the ad reports when its play starts.
        ATRewardVideoAd.ecpm = 160;
        PolarGame.ShowAd("1");
        assertTrue(lastEvent().startsWith("game_ad_show {"));
        ATRewardVideoListener player = ATRewardVideoAd.last.listener;
        ATAdInfo shown = new ATAdInfo("YOUR_REWARD_PLACEMENT_ID", 160);
        player.onRewardedVideoAdPlayClicked(shown);
        player.onReward(shown);
        player.onRewardedVideoAdClosed(shown);
        // Play start answers 101, then one code per threshold 160 reaches: 150 gives 2003, 100
        // gives 2001, 80 gives 2002 (200 would add 2004). The click answers 201, and the rewarded
        // play ends with 1 and the eCPM as ecpm|160.0.
        assertEquals(List.of("101", "2003", "2001", "2002", "201", "1", "ecpm|160.0"), js("videoResult"));
        assertTrue(lastEvent().endsWith("\"result\":\"success\"}"));
        // After the close a new ad has been loaded, ready for the next ShowAd.
        assertTrue(ATRewardVideoAd.last.isAdReady());
    }

    @Test
    public void ecpmCodesGoOutFromEachThreshold() {
        PolarGame.Login("account", "1");
        for (double ecpm : new double[] {200, 150, 100, 80, 79.9}) {
            ATRewardVideoAd.last.listener.onRewardedVideoAdPlayStart(new ATAdInfo("YOUR_REWARD_PLACEMENT_ID", ecpm));
        }
        // Codes go out highest first and every lower threshold fires too, so 200 gives all four,
        // 150 three, 100 two, 80 one, and 79.9 only the 101 of play start; each threshold is
        // reached at its exact value.
        assertEquals(List.of("101", "2004", "2003", "2001", "2002", "101", "2003", "2001", "2002",
                "101", "2001", "2002", "101", "2002", "101"), js("videoResult"));
    }

    @Test
    public void aSkipAfterARewardAnswersZeroAndShowEndsAreReported() {
        PolarGame.Login("account", "1");
        PolarGame.ShowAd("1");
        ATRewardVideoAd.last.listener.onReward(SHOWN);
        ATRewardVideoAd.last.listener.onRewardedVideoAdClosed(SHOWN);
        PolarGame.ShowAd("1");
        ATRewardVideoAd.last.listener.onRewardedVideoAdClosed(SHOWN);
        // The reward does not carry over: the first play, rewarded, answers 1; the second, closed
        // without a reward, answers 0. Both report an eCPM of 0.
        assertEquals(List.of("101", "1", "ecpm|0.0", "101", "0", "ecpm|0.0"), js("videoResult"));
        // An unrewarded close reports its end as skip, a rewarded one as success (see the test
        // above), and a play failure as fail.
        assertTrue(lastEvent().endsWith("\"result\":\"skip\"}"));
        ATRewardVideoAd.last.listener.onRewardedVideoAdPlayFailed(null, SHOWN);
        assertTrue(lastEvent().endsWith("\"result\":\"fail\"}"));
    }

    @Test
    public void showAdWithNothingReadyAnswersErrorThenPlaysOnceLoaded() {
        ATRewardVideoAd.fill = false;
        PolarGame.Login("account", "1");
        ATRewardVideoAd.fill = true;
        PolarGame.ShowAd("1");
        // With fill off the login load fails and answers 1001; ShowAd with nothing ready answers
        // error and loads again, and since fill is back on the new ad plays, answering 101.
        assertEquals(List.of("1001", "error", "101"), js("videoResult"));
    }

    @Test
    public void bannerSitsAtTheBottomAndShowsHidesAndReloads() {
        PolarGame.Login("account", "1");
        ATBannerView banner = (ATBannerView) PolarGame.mBannerContainer.getChildAt(0);
        // The container sits at the foot of the screen, and the banner's height is a quarter of
        // its width by int division, so 1080 wide gives 270.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) PolarGame.mBannerContainer.getLayoutParams()).gravity);
        assertEquals(banner.getLayoutParams().width / 4, banner.getLayoutParams().height);
        // Loaded at login but kept invisible until ShowBanner.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        PolarGame.ShowBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        PolarGame.RefreshBanner();
        banner.listener.onBannerClicked(null);
        // Loads so far: login, RefreshBanner, and the reload the click starts.
        assertEquals(3, banner.loads);
        PolarGame.HideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // HideBanner loads again because the need-load flag is still set; the next test shows when
        // it is not.
        assertEquals(4, banner.loads);
    }

    @Test
    public void hideBannerReloadsOnlyAfterAFailure() throws Exception {
        Field needLoad = PolarGame.class.getDeclaredField("mIsBannerNeedLoad");
        needLoad.setAccessible(true);
        // Clears the need-load flag by reflection before login, so only a failed load can set it
        // again.
        needLoad.set(null, false);
        PolarGame.Login("account", "1");
        ATBannerView banner = (ATBannerView) PolarGame.mBannerContainer.getChildAt(0);
        PolarGame.HideBanner();
        // With the flag clear, hiding does not load.
        assertEquals(1, banner.loads);
        ATBannerView.fill = false;
        PolarGame.RefreshBanner();
        PolarGame.HideBanner();
        // The refresh fails with fill off, which sets the flag, so this hide loads: 2 + 1 = 3.
        assertEquals(3, banner.loads);
    }

    @Test
    public void interstitialShowsAndAnswersJavaScript() {
        PolarGame.Login("account", "1");
        PolarGame.ShowInterstitial("1");
        ATInterstitial.last.listener.onInterstitialAdClicked(SHOWN);
        ATInterstitial.last.listener.onInterstitialAdClose(SHOWN);
        // Show answers 101, click 201, close 1; after the close a new interstitial has been
        // loaded.
        assertEquals(List.of("101", "201", "1"), js("interstitialResult"));
        assertTrue(ATInterstitial.last.isAdReady());
    }

    @Test
    public void interstitialWithNothingReadyAnswersErrorThenTheFailedLoad() {
        ATInterstitial.fill = false;
        PolarGame.Login("account", "1");
        PolarGame.ShowInterstitial("1");
        // The login load fails (1001), showing with nothing ready answers error, and the reload
        // that starts fails again with fill still off, giving the second 1001.
        assertEquals(List.of("1001", "error", "1001"), js("interstitialResult"));
    }

    @Test
    public void onEventSendsACustomEvent() {
        PolarGame.OnEvent("level_up", "{\"lv\":3}");
        // The params string goes out as the event's JSON params under the given name.
        assertEquals("level_up {\"lv\":3}", lastEvent());
    }

    @Test
    public void trackingEventSendsAnEventWithoutProperties() {
        PolarGame.TrackingEvent("open_shop");
        // Sent with no params, so only the name is recorded.
        assertEquals("open_shop", lastEvent());
    }
}
