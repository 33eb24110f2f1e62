/*
 * Connects a Cocos2d-x JavaScript game to Android analytics (AppLog and its game helpers) and to
 * an ad SDK through static methods and shared static state. Init and InitApplication must store
 * the activity and application first. InitJuLiang starts AppLog from mApp. Login reports a login
 * and then calls InitAD, which builds the reward video, banner and interstitial on the UI thread.
 * Ad listener callbacks send short code strings back to JavaScript through CallJS or
 * CallInterstitialJS, and event methods forward names and JSON to AppLog while remembering the
 * last ad id for later ad reports.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.bytedance.applog.picker.Picker;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolarGame {
    /**
     * Used for thread hops, ad construction and view placement, so Init must run before any ad or
     * lifecycle method, or those calls hit a null reference.
     */
    public static AppActivity mActivity;
    /**
     * InitJuLiang and GetChannelID both read this, so InitApplication has to run before either.
     */
    public static Application mApp;

    /**
     * onReward sets this to 1, and onRewardedVideoAdClosed reads it and resets it to 0, so each
     * close reports only whether that viewing earned the reward.
     */
    private static int mAdCompleted = 0;

    /**
     * When true, the next load callback shows the video at once; LoadAd sets it, and it is cleared
     * after that show attempt or by a direct show in ShowAd.
     */
    private static boolean mPlayOnLoaded;
    private static ATRewardVideoAd mRewardVideoAd;
    public static FrameLayout mBannerContainer;

    private static Boolean mBannerLoaded = false;
    /**
     * Set after a banner show, click or failure; HideBanner checks it to start a fresh banner load
     * before hiding.
     */
    private static Boolean mIsBannerNeedLoad = false;

    private static ATBannerView mBanner;
    private static ATInterstitial mInterstitialAd;
    /**
     * Holds the last code sent to window.videoResult, as mInsParam does for
     * window.interstitialResult.
     */
    private static String mParam;
    private static String mInsParam;

    /**
     * Id of the ad most recently named by an ad_show or ad_btn_click event; every WhalerGameHelper
     * ad report sends it, so it stays empty until such an event arrives.
     */
    private static String mCurADID = "";

    public static void Init(AppActivity tActivity) {
        mActivity = tActivity;
    }

    public static void InitApplication(Application tApp) {
        mApp = tApp;
    }

    /**
     * Configures AppLog and starts it; mApp must already be set because both the Picker and
     * GetChannelID read it.
     */
    public static void InitJuLiang() {
        // juliangEngine：Initialize juliangEngin 初始化 juliangEngine
        // 第一个参数juliang_app_id:The application identifier you registered on 应用唯一标识
        // 第二个参数Channel: The channel's name,It's better to get the manifest 应用渠道名
        InitConfig config = new InitConfig("YOUR_JULIANG_APP_ID", GetChannelID());
        // APP UriConfig，It can be set to public cloud or private cloud. The default is public cloud APP上传数据地址，可设置为公有或私有云。默认为公有云
        config.setUriConfig(0);
        // Whether to open ABTest 是否开启ABTest
        config.setAbEnable(true);
        config.setPicker(new Picker(mApp, config));
        // Automatic collection with visual field 是否开启可视化全埋
        config.setAutoTrackEnabled(true);
        // Whether to enable linking growth into H5 collection 是否开启联动增长至H5采集
        config.setH5CollectEnable(false);
        // Whether to enable encryption and compression
        // 是否进行加密压缩，如进行加密压缩，服务端将对加密压缩数据进行解密
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        config.setAutoStart(true);

        // Start attribution analysis, the function is initialization
        // 开启归因分析，作用为初始化
        AppLog.init(mApp, config);
    }

    /**
     * Asks HumeSDK for this install's channel; a null or empty answer becomes "_default_", so
     * AppLog always receives a non-empty channel name.
     */
    public static String GetChannelID() {
        String channel = HumeSDK.getChannel(mApp.getApplicationContext());

        if (channel == null || channel.isEmpty()) {
            channel = "_default_";
        }

        Log.d("POLAR_GAME:", "分包渠道ID: " + channel);
        return channel;
    }

    /**
     * Converts JSON text into nested maps with string leaves, e.g. '{"a":1,"b":[true,{"c":"x"}]}'
     * gives {a="1", b={"0"="true", "1"={c="x"}}}. A parse error anywhere discards everything
     * already built and returns null.
     */
    public static Map<String, Object> jsonToMap(String param) {
        param = param.trim();
        Map<String, Object> properties = new HashMap<>();
        try {
            // The first non-blank character picks the parser. Arrays become maps keyed "0", "1",
            // and so on, and nested arrays or objects become nested maps. Any other leading
            // character, or none, logs an error and returns an empty map, while a parse failure
            // returns null.
            if (param.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(param);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object val = jsonArray.get(i);
                    if (val instanceof JSONArray || val instanceof JSONObject) {
                        properties.put(i + "", jsonToMap(val.toString().trim()));
                    } else {
                        // Array leaves go through getString without trimming, unlike object leaves
                        // below, so a value like " x " keeps its spaces here.
                        properties.put(i + "", jsonArray.getString(i));
                    }
                }
            } else if (param.startsWith("{")) {
                JSONObject jsonObj = new JSONObject(param);
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object val = jsonObj.get(key);

                    if (val instanceof JSONArray || val instanceof JSONObject) {
                        properties.put(key, jsonToMap(val.toString().trim()));
                    } else {
                        // A JSON null becomes the string "null" here, since its toString is used.
                        properties.put(key, val.toString().trim());
                    }
                }
            } else {
                Log.e("异常", "json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常", "json2Map: ", e);
            properties = null;
        }
        return properties;
    }

    /**
     * Forwards the activity's lifecycle to AppLog for session timing, as onPause does; both need
     * mActivity set.
     */
    public static void onResume() {
        AppLog.onResume(mActivity);
    }

    public static void onPause() {
        AppLog.onPause(mActivity);
    }

    /**
     * The level check and accountID have no effect. Each call runs InitAD again, which rebuilds
     * all three ads and adds another banner container to the activity.
     */
    public static void Login(String accountID, String level) {
        if (level.equals("1")) {

        }
        // The AppLog device id is used as the user id, so the game account id is never reported.
        AppLog.setUserUniqueID(AppLog.getDid());
        GameReportHelper.onEventLogin("Auto", true);

        InitAD();
    }

    public static void Register() {
        GameReportHelper.onEventRegister("Auto", true);
        Log.e("POLAR_GAME:", "========注册事件上报======");
    }

    public static void ReportPay() {
        // Reports one purchase with fixed item, currency, amount and channel values, whatever was
        // actually bought.
        GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true, 1);
        Log.e("POLAR_GAME:", "===============================支付事件上报======================");
    }

    public static void OnEvent(String eventName, String eventParam) {
        OnHuoShanEvent(eventName, eventParam);
    }

    /**
     * The Cocos JavaScript bridge must be called on the GL thread, so the call is posted there
     * rather than run from the SDK callback thread. The codes sent are digits, "error" or
     * "ecpm|<number>", none containing a quote, so the quoted argument stays well formed.
     */
    private static void CallJS(final String tParam) {
        mParam = tParam;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.videoResult('" + tParam + "')");
            }
        });
    }

    private static void CallInterstitialJS(final String tParam) {
        mInsParam = tParam;
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.interstitialResult('" + tParam + "')");
            }
        });
    }

    /**
     * An empty parameter sends the event with no properties; anything else must be a JSON object
     * or the event is not sent and the stack trace is printed.
     */
    public static void OnHuoShanEvent(String eventName, String eventParam) {
        if (eventParam.equals("")) {
            AppLog.onEventV3(eventName);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(eventParam);
                AppLog.onEventV3(eventName, jsonObject);
                // The event is sent before the id is read, so an ad_show without an "id" field is
                // still reported, but getString throws and mCurADID keeps its old value.
                // ad_btn_click uses optString and falls back to the previous id, e.g. '{}' leaves
                // mCurADID unchanged and reports the click with it.
                if (eventName.equals("ad_show")) {
                    //广告展示
                    mCurADID = jsonObject.getString("id");
                } else if (eventName.equals("ad_btn_click")) {
                    //广告点击
                    mCurADID = jsonObject.optString("id", mCurADID);
                    WhalerGameHelper.adButtonClick("rewardVideo","rewardItem",mCurADID,null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the game version and the starting amount of a currency labelled "gold".
     */
    public static void InitInfo(int gameVersion, int gold) {
        WhalerGameHelper.gameInitInfo(gameVersion,"gold",gold,null);
    }

    /**
     * The ads create views and attach them to the activity, so all three are built on the UI
     * thread, in the order reward video, banner, interstitial.
     */
    public static void InitAD() {
        Log.d("POLAR_GAME:", "初始化广告变量");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InitRewardVideo();
                InitBanner();
                InitInterstitial();
            }
        });
    }

    /**
     * Builds the single reward video, wires its callbacks to JavaScript codes and analytics, and
     * starts a first load that will not play on arrival.
     */
    public static void InitRewardVideo() {
        mRewardVideoAd = new ATRewardVideoAd(mActivity, "YOUR_REWARD_PLACEMENT_ID");

        ATRewardVideoListener listener = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Plays only when a ShowAd miss asked for it; the flag is cleared even if the ad
                // is not ready, so one request never plays twice.
                if (mPlayOnLoaded) {
                    if (mRewardVideoAd.isAdReady()) {
                        mRewardVideoAd.show(mActivity);
                    }
                    mPlayOnLoaded = false;
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                CallJS("1001");
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // The eCPM tiers are checked independently, so several codes can fire: 160 sends
                // "2003", "2001", then "2002"; 90 sends only "2002"; under 80 sends none of them.
                CallJS("101");
                double ecpm = atAdInfo.getEcpm();
                if (ecpm >= 200.0) {
                    CallJS("2004");
                }
                if (ecpm >= 150.0) {
                    CallJS("2003");
                }
                if (ecpm >= 100.0) {
                    CallJS("2001");
                }
                if (ecpm >= 80.0) {
                    CallJS("2002");
                }

                WhalerGameHelper.adShow("rewardVideo","rewardItem",mCurADID,null);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.d("POLAR_GAME:", "广告结束播放");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                CallJS("1001");
                WhalerGameHelper.adShowEnd("rewardVideo","rewardItem",mCurADID,"fail",null);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Sends "1" if onReward fired during this viewing, else "0", followed by e.g.
                // "ecpm|120.5". The same flag picks success or skip for the analytics report, and
                // resetting it prepares the next viewing.
                CallJS("" + mAdCompleted);
                CallJS("ecpm|" + atAdInfo.getEcpm());

                String state = mAdCompleted == 1 ? "success" : "skip";
                mAdCompleted = 0;
                WhalerGameHelper.adShowEnd("rewardVideo","rewardItem",mCurADID,state,null);

                // The placement id is looked up, but every lookup returns the one mRewardVideoAd,
                // which is reloaded without auto-play so the next ShowAd finds it ready.
                String placementID = atAdInfo.getTopOnPlacementId();
                LoadAd(placementID, false);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                CallJS("201");
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                mAdCompleted = 1;
            }
        };
        mRewardVideoAd.setAdListener(listener);

        LoadAd("YOUR_REWARD_PLACEMENT_ID", false);
    }

    /**
     * A ready ad plays at once. Otherwise JavaScript receives "error" immediately, and a load
     * starts with auto-play, so the video opens by itself when that load succeeds.
     */
    public static void ShowAd(String tID) {
        ATRewardVideoAd curAd = GetVideoByID(tID);

        if (curAd.isAdReady()) {
            mPlayOnLoaded = false;
            curAd.show(mActivity);
        } else {
            CallJS("error");
            LoadAd(tID, true);
        }
    }

    /**
     * The flag is set before load so the load callback, whenever it comes, sees this call's
     * choice.
     */
    private static void LoadAd(String placementID, Boolean tPlayOnLoaded) {
        ATRewardVideoAd curVideoAd = GetVideoByPlacementID(placementID);

        mPlayOnLoaded = tPlayOnLoaded;
        curVideoAd.load();
    }

    /**
     * Both "1" and any other id resolve to mRewardVideoAd.
     */
    private static ATRewardVideoAd GetVideoByID(String tID) {
        ATRewardVideoAd retAd;
        switch (tID) {
            case "1":
                retAd = mRewardVideoAd;
                break;
            default:
                retAd = mRewardVideoAd;
                break;
        }

        return retAd;
    }

    /**
     * The placement id is ignored; the one reward ad is always returned.
     */
    private static ATRewardVideoAd GetVideoByPlacementID(String placementID) {
        return mRewardVideoAd;
    }

    /**
     * Puts a full-width container at the bottom of the activity's content and a banner inside it
     * sized to a 4:1 ratio. The banner loads hidden until ShowBanner makes it visible.
     */
    public static void InitBanner() {
        // Banner容器配置
        mBannerContainer = new FrameLayout(mActivity);
        FrameLayout.LayoutParams b_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        b_params.gravity = Gravity.BOTTOM;
        mActivity.addContentView(mBannerContainer, b_params);
        mBannerContainer.setVisibility(View.VISIBLE);

        // Banner广告配置
        mBanner = new ATBannerView(mActivity);
        mBanner.setPlacementId("YOUR_BANNER_PLACEMENT_ID");
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int realWidthPixels = dm.widthPixels;
        // Height is a quarter of the screen width, e.g. 1080 px wide gives a 270 px tall banner,
        // with the fraction truncated.
        int realHeightPixels = (int) (realWidthPixels / 4.f);

        //Configure banner width and height
        // 配置banner的宽和高
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(realWidthPixels, realHeightPixels);
        mBanner.setLayoutParams(bannerParams);
        mBannerContainer.addView(mBanner);
        mBanner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                mBannerLoaded = true;
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e("POLAR_GAME:", "onBannerFailed:" + adError.getFullErrorInfo());
                // No retry happens here; the flag makes the next HideBanner start a new load.
                mIsBannerNeedLoad = true;
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                // A click reloads at once and also marks the banner for reload on the next hide.
                mIsBannerNeedLoad = true;
                if (mBanner != null) {
                    mBanner.loadAd();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                // Once a banner has been shown, the next HideBanner fetches a fresh one for the
                // next display.
                mIsBannerNeedLoad = true;
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                // A closed banner is replaced by starting a new load straight away.
                if (mBanner != null) {
                    mBanner.loadAd();
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e("POLAR_GAME:", "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }
        });

        mBanner.loadAd();
        // Only the banner is hidden; its container stays visible but holds nothing visible until
        // ShowBanner.
        mBanner.setVisibility(View.INVISIBLE);
    }

    /**
     * Only changes visibility, without checking whether a banner has loaded, and needs InitBanner
     * to have created mBanner.
     */
    public static void ShowBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The reload starts on the calling thread before the hide is posted, while the visibility
     * change itself waits for the UI thread.
     */
    public static void HideBanner() {
        if (mIsBannerNeedLoad) {
            mBanner.loadAd();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Does nothing until InitBanner has created the banner.
     */
    public static void RefreshBanner() {
        if (mBanner != null) {
            mBanner.loadAd();
        }
    }

    /**
     * Builds the single interstitial, whose callbacks send "1001" on load failure, "101" when
     * shown, "201" on click and "1" on close to window.interstitialResult. The first load starts
     * right away.
     */
    public static void InitInterstitial() {
        mInterstitialAd = new ATInterstitial(mActivity, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                CallInterstitialJS("1001");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                CallInterstitialJS("101");
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                CallInterstitialJS("201");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                CallInterstitialJS("1");
                // Loads the next interstitial right away, as the reward video does after a close.
                GetInsADByPlacementID(atAdInfo.getTopOnPlacementId()).load();
            }
        });

        mInterstitialAd.load();
    }

    /**
     * Unlike ShowAd for the reward video, a miss here never auto-shows once loading completes;
     * JavaScript has to call again.
     */
    public static void ShowInterstitial(String tID) {
        ATInterstitial curAd = GetInsADByID(tID);

        if (curAd.isAdReady()) {
            curAd.show(mActivity);
        } else {
            // JS is told "error" at once, and a new ad is loaded for the next call.
            CallInterstitialJS("error");
            curAd.load();
        }
    }

    private static ATInterstitial GetInsADByID(String tID) {
        // Every ID resolves to the single mInterstitialAd.
        return mInterstitialAd;
    }

    /**
     * The placement id is ignored, so every close reloads the same mInterstitialAd.
     */
    private static ATInterstitial GetInsADByPlacementID(String placementId) {
        return mInterstitialAd;
    }

    /**
     * Sends a property-less event, the same as OnHuoShanEvent with an empty parameter but without
     * any ad id handling.
     */
    public static void TrackingEvent(String tEventName) {
        AppLog.onEventV3(tEventName);
    }
}
