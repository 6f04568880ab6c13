/*
 * Hosts the game as an Android activity. onCreate sets the immersive flags and caches the package
 * name, then initApp builds the game view for the screen's orientation and starts billing, alarms,
 * analytics and session tracking, and back gestures are routed to the game view. Billing goes
 * through PaymentManager with three listeners: one queries product details, one fills the parallel
 * SKU and price arrays, and one reports each purchase outcome to the shared ItemCallback as a
 * product id plus code 0 or 100. The terms, date-settings and splash screens open for result, and
 * onActivityResult decides whether to reopen them or finish. Static fields hold process-wide state
 * that onDestroy resets, and lifecycle callbacks forward pause, resume, start and stop to the ad
 * handler, session tracker and payment manager.
 */
package com.evvolia.zombieking.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvolia.payment.PaymentManager;
import com.evvolia.zombieking.R;
import com.evvolia.zombieking.evvolia.TermsActivity;

import app.analytics.Analytics;
import app.base.CountryCode;
import app.base.DebugLog;
import app.base.LocaleHelper;
import app.base.ProgressBarController;
import app.billing.PurchaseListener;
import app.gameplay.ResourceCache;
import app.charge.ChargeData;
import app.storage.FlagFiles;
import app.dialog.AlertDialogHelper;
import app.game.MainGame;
import app.notify.AlarmManagerHelper;
import app.playgames.GameHelperHandler;
import app.promo.AppUtils;
import app.shop.PurchaseCallback;
import app.sound.SoundEffects;
import app.splash.SplashVideoActivity;
import app.tracking.SessionTracker;
import app.tracking.TrackerSetup;

import ads.render.FlagHolder;
import ads.zombie.InitCallback;
import ads.zombie.ZombieAdHandler;

import callback.ItemCallback;

import engine.model.GameActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends GameActivity, whose showLevel call in initApp attaches the MainGame view; the request
 * codes passed to startActivityForResult are instance constants declared near the end of the
 * class.
 */
public class MainActivity extends GameActivity {

    /**
     * Version name read from the package manager in initApp; it is null before that, after
     * onDestroy, or when the lookup fails, and getVersionCode then returns 0.
     */
    public static String appVersion = null;

    /**
     * Guards checkAutoTime so the date dialog is posted only once; it is cleared when the date
     * settings screen returns and in onDestroy.
     */
    private static boolean dateDialogShown = false;
    public static boolean finishing = false;
    /**
     * Filled once by initPackageName and returned by getAppPackage; it is null until onCreate runs
     * and again after onDestroy.
     */
    private static String cachedPackageName = null;

    private static boolean skipFlag = false;


    /**
     * Created in initApp; it receives every activity result after this class's own handling, is
     * disconnected on each resume and is destroyed in onDestroy.
     */
    private GameHelperHandler activityHelper;
    /**
     * Set only by startLogin; until then the null checks skip forwarding in onStart, onPause,
     * onResume and onStop.
     */
    private ZombieAdHandler authManager;

    /**
     * Game surface created in initApp; back gestures on every API level call its queueStep.
     */
    private MainGame gameView;
    /**
     * Set in setupBilling and used as the context for PaymentManager lookups in startPurchase and
     * onDestroy, so those calls depend on setupBilling having run first.
     */
    private Activity activity;

    /**
     * Immersive flags built in onCreate and reapplied to decorView whenever the window regains
     * focus.
     */
    private int uiOptions;
    private View decorView;

    // @varaible alarm
    private AlarmManagerHelper adManager;

    // @variable item product
    private ItemCallback purchaseListener;
    /**
     * Parallel to skuPrices: index i of both arrays comes from the same SkuDetails entry of the
     * last successful details query. Both are null until that query answers.
     */
    private String[] skuIds;
    private String[] skuPrices;
    /**
     * Product id from the last startPurchase call; it is reported back with code 100 when a
     * purchase fails or matches no known SKU.
     */
    private String pendingProductId;


    /**
     * Connects PaymentManager with three listeners. When setup finishes it queries details for the
     * product ids from ChargeData and then calls i(). Each details response rebuilds the SKU and
     * price arrays, and purchase results go to purchaseListener. startPurchase relies on the
     * activity field set here.
     */
    private void setupBilling() {
        activity = this;
        purchaseListener = PurchaseCallback.getInstance();

        PaymentManager.h(activity).k(

                new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        // The array length fixes the query at eight ids, which fillProductIds
                        // writes in place and the loop copies into the list in order.
                        String[] productIds = new String[8];
                        ChargeData.fillProductIds(productIds);
                        ArrayList<String> skuList = new ArrayList<String>();
                        for (int i = 0; i < productIds.length; i++) {
                            skuList.add(productIds[i]);
                        }
                        PaymentManager.h(activity).q(skuList);
                        PaymentManager.h(activity).i();
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                },

                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> result) {
                        // A failed query or a null list returns early and leaves the previous
                        // arrays in place.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return ;
                        }

                        if (result == null) {
                            return ;
                        }

                        int cnt = result.size();
                        // The arrays are replaced, not appended to, and sized to the response:
                        // five details give five ids and five prices at indices 0 to 4.
                        skuIds = new String[cnt];
                        skuPrices = new String[cnt];
                        int idx = 0;
                        for (SkuDetails details : result) {
                            skuIds[idx] = details.getSku();
                            skuPrices[idx] = details.getPrice();
                            idx++;
                        }
                    }

                }

                , new PurchaseListener()

                        {

                            @Override
                            public void onPurchaseFailed() {
                                // A failure is reported against the id requested in startPurchase,
                                // with code 100.
                                if (purchaseListener != null) {
                                    purchaseListener.onItemChosen(pendingProductId, 100);
                                }
                            }

                            @Override
                            public void onPurchaseSuccess(Purchase purchase) {

                                // Walks the known SKUs in array order and reports the first one
                                // found in the purchase's SKU list with code 0. The flag breaks
                                // both loops after one match, so a purchase covering several known
                                // SKUs reports only the first in skuIds order. With no match, the
                                // pending id is reported with code 100, as for a failure.
                                boolean complete = false;
                                for (int i = 0; i < skuIds.length; i++) {
                                    List<String> lskuids = purchase.getSkus();
                                    for (String skuid : lskuids) {
                                        if (skuid.equals(skuIds[i])) {
                                            if (purchaseListener != null) {
                                                purchaseListener.onItemChosen(skuIds[i], 0);
                                            }
                                            complete = true;
                                            break;
                                        }
                                    }
                                    if (complete) {
                                        break;
                                    }
                                }
                                if (!complete) {
                                    if (purchaseListener != null) {
                                        purchaseListener.onItemChosen(pendingProductId, 100);
                                    }
                                }

                            }
                        }

        );
    }


    /**
     * Packs major.minor.patch into one int as major*10000 + minor*100 + patch, so 1.2.3 gives
     * 10203. It returns 0 before the version is read. The name needs at least three dot-separated
     * integer parts, or parsing or indexing throws. Minor and patch stay in separate fields only
     * while each is below 100.
     */
    public static int getVersionCode() {
        String appVersion = MainActivity.getAppVersion();
        int versionCode = 0;
        if (appVersion != null) {
            String[] versionNames = appVersion.split("\\.");
            versionCode = (Integer.parseInt(versionNames[0])) * 10000 + (Integer.parseInt(versionNames[1])) * 100
                    + (Integer.parseInt(versionNames[2]));
        }
        return versionCode;
    }

    /**
     * Runs once from onCreate. The version must be read before SessionTracker.start, which
     * receives getAppVersion().
     */
    private void initApp() {
        CountryCode.loadCountryIso(this);
        appVersion = readAppVersionName();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("PhoneData", dm.widthPixels + ", " + dm.heightPixels);
        // Picks a 1280x800 design size when the display is wider than tall and 800x1280 otherwise,
        // passing the real pixel size as well; a 1080x2340 portrait display selects 800x1280.
        if (dm.widthPixels > dm.heightPixels) {
            gameView = new MainGame(1280, 800, dm.widthPixels, dm.heightPixels);
        } else {
            gameView = new MainGame(800, 1280, dm.widthPixels, dm.heightPixels);
        }
        showLevel(gameView, true);
        gameView.initOptions(LocaleHelper.getLanguageCode(this));

        FlagHolder.enabled = false;

        setupBilling();

        // adManager init
        adManager = new AlarmManagerHelper(getApplicationContext());


        this.activityHelper = GameHelperHandler.createInstance(this);

        TrackerSetup.initTracker(this, "UA-00000000-1");
        Analytics.init(this, "UA-00000000-2");
        Analytics.logScreen("Screen_AppStart");


        SessionTracker.start(this, getAppVersion(), false);


        AppUtils.getDeviceId2(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Returns the manifest version name, or null when getPackageInfo throws NameNotFoundException,
     * which is swallowed.
     */
    private String readAppVersionName() {
        String versionName = null;
        PackageInfo pi;
        try {
            pi = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;

    }

    /**
     * Used by the API 33+ back callback; a back press before initApp has created the view is
     * ignored.
     */
    private void handleBack() {
        if (gameView != null) {
            gameView.queueStep();
        }
    }

    /**
     * Gets the ad handler singleton and initializes it with this activity, the app version and the
     * caller's callback. From then on the handler receives lifecycle events and is released in
     * onDestroy.
     */
    public void startLogin(boolean forcePicker, InitCallback loginCallback) {
        authManager = ZombieAdHandler.getInstance();
        authManager.init5(this, MainActivity.getAppVersion(), loginCallback);
    }

    /**
     * Cancels the alarms that refreshAds schedules. onResume calls this and onPause may call
     * refreshAds, so alarms stay set only while the activity is in the background.
     */
    public void pauseAds() {
        if (adManager != null) {
            adManager.cancelAlarms();
        }
    }

    /**
     * Shows the date-settings dialog at most once until the flag is cleared. Posting to the main
     * looper lets callers on any thread use it. Either answer finishes the activity; the positive
     * one launches date settings first.
     */
    public void checkAutoTime() {
        if (dateDialogShown) {
            return;
        }
        dateDialogShown = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                DebugLog.debug("TEST", "STATE_CHECK_AUTO_TIME openDialog()");
                AlertDialogHelper.show(MainActivity.this, -1, R.string.date_setting_cotent, R.string.setting, R.string.exit,
                        new AlertDialogHelper.ConfirmListener() {

                            @Override
                            public void onResult(boolean isYes) {
                                if (isYes) {
                                    openDateSettings();
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        }, 0);

    }

    /**
     * Any failure to launch the system date settings is swallowed, and dateDialogShown stays set.
     */
    public void openDateSettings() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), REQUEST_DATE_SETTINGS);
        } catch (Exception e) {
        }
    }

    /**
     * Launched for result; onActivityResult relaunches it while SplashVideoActivity reports finish
     * state 0.
     */
    public void openGoogleSplash() {
        DebugLog.debug("GoogleSplash", "openGoogleSplash called");
        startActivityForResult(new Intent(this, SplashVideoActivity.class), REQUEST_GOOGLE_SPLASH);
    }


    /**
     * onActivityResult handles the result. Code 2 records agreement, RESULT_OK finishes this
     * activity, and any other code reopens the page while the agreement state is 0.
     */
    public void openTermsPage() {
        DebugLog.debug("LOG", "openEvvoliaAgreePage()");
        startActivityForResult(new Intent(this, TermsActivity.class), REQUEST_AGREEMENT);

    }



    /**
     * Records the requested id for failure reporting and starts the purchase flow. The outcome
     * arrives at the PurchaseCallback singleton through the purchase listener registered in
     * setupBilling.
     */
    public void startPurchase(String productId, final ItemCallback itemListener) {
        pendingProductId = productId;
        purchaseListener = PurchaseCallback.getInstance();

        PaymentManager.h(activity).n(pendingProductId);
    }


    /**
     * Clears the existing alarms, then schedules new ones only when the push option is on, so
     * turning push off leaves no alarms set.
     */
    public void refreshAds() {
        if (adManager != null) {
            adManager.cancelAlarms();
            if (SoundEffects.getOptions().isPushOn()) {
                adManager.scheduleAlarms();
            }
        }
    }

    /**
     * Caches the name on the first call only; later calls keep that value until onDestroy clears
     * it.
     */
    public void initPackageName() {
        if (cachedPackageName == null) {
            cachedPackageName = getPackageName();
            DebugLog.debug("MainActivity", "strPackageName = " + cachedPackageName);
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the store's web page for the same
     * package when no activity handles it.
     */
    public void openStoreDownloadPage() {
        String Package_name = this.getPackageName();
        DebugLog.debug("MainActivity", "showGooglePlayStoreDownPage() : " + Package_name);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package_name)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + Package_name)));
        }

    }

    /**
     * Uses the same market-then-web fallback as openStoreDownloadPage, but for any package id the
     * caller passes.
     */
    public void openPlayStorePage(String appId) {
        DebugLog.debug("MainActivity", "showPlayStorePage() : " + appId);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }

    }

    /**
     * Handles this class's request codes first, then forwards every result, including those, to
     * activityHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("@LOG@", "0723 onActivityResult() : request = " + requestCode + ", response = " + resultCode);

        switch (requestCode) {
            case REQUEST_AGREEMENT:
                // Code 2 is the agreed outcome. The flag file written here is what isTermsAccepted
                // and onPause check.
                if (resultCode == 2) {
                    // 개인정보 약관을 통과했다면
                    // agreed_use 기록 남기기
                    FlagFiles.mark(this, "agreed_use.dat");
                    // toast 안내
                    showAgreementToast(true);
                } else if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from the terms page closes the game instead of continuing.
                    finish();
                } else {
                    // 개인정보 약관 재시도
                    // 게임종료는 하지 않습니다.
                    if (TermsActivity.getAgreementState() == 0) {
                        // 개인정보 약관을 다시 띄워줍니다.
                        openTermsPage();
                    }
                }

                break;
            case REQUEST_DATE_SETTINGS:
                // Returning from date settings lets checkAutoTime show its dialog again.
                dateDialogShown = false;
                break;
            case REQUEST_GOOGLE_SPLASH:
                Log.e("@LOG@", "onActivityResult() = " + SplashVideoActivity.getFinishState());


                // Relaunches the splash for as long as it reports finish state 0.
                if (SplashVideoActivity.getFinishState() == 0)
                    openGoogleSplash();
                break;
            default:
                break;
        }

        if (this.activityHelper != null) {
            this.activityHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the immersive flags before any focus change applies them, caches the package name and
     * initializes the app. It then registers back handling: the platform dispatcher on API 33 and
     * later, the AndroidX dispatcher below that.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();

        uiOptions = 0;
        uiOptions |= 0
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        ProgressBarController.show(this);
        Log.e("PhoneData", "uiOption = " + uiOptions);

        initPackageName();

        initApp();

        /* Back button 처리 */
        if (android.os.Build.VERSION.SDK_INT >= 33) {

            getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(
                            /* priority= */ 0,
                            () -> {
                                handleBack();
                            });
        } else {
            getOnBackPressedDispatcher()
                    .addCallback(new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            if (gameView != null) {
                                gameView.queueStep();
                            }
                        }
                    });
        }
    }

    /**
     * Clears the static fields so a later instance in the same process starts from their initial
     * values, and releases the helpers and the ad handler. When PaymentManager.n is true it calls
     * g(), looking up the manager with the activity field set in setupBilling.
     */
    @Override
    public void onDestroy() {
        Log.e("MainActiviy", "onDestroy()");
        if (adManager != null) {
            adManager = null;
        }

        if (activityHelper != null) {
            activityHelper.destroy();
            activityHelper = null;
        }

        appVersion = null;


        FlagHolder.enabled = false;

        dateDialogShown = false;
        finishing = false;
        SessionTracker.destroy();
        if (authManager != null) {
            authManager.release();
            authManager = null;
        }

        cachedPackageName = null;


        skipFlag = false;

        ResourceCache.getInstance().destroy();
        ProgressBarController.reset();
        if (PaymentManager.n == true) {
            PaymentManager.h(activity).g();
        }

        super.onDestroy();
    }

    // 볼륨 조절을 위해 구현.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream by one step per down event and show the system
        // volume UI. Returning true consumes the key so the default handler does not act on it as
        // well. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            else
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A volume key-up only shows the volume UI again with ADJUST_SAME and is consumed, which
        // pairs it with onKeyDown; both branches do the same thing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
            else
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.debug("TEST", "MainActivity onPause()");
        if (authManager != null) {
            authManager.onPause();
        }

        // Alarms are scheduled on pause only once terms acceptance is recorded in the agreed_use
        // flag file.
        if (FlagFiles.exists(this, "agreed_use.dat") == true) {
            refreshAds();
        }

        SessionTracker.pause();

        PaymentManager.h(this).l();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug("TEST", "MainActivity onResume()");

        // Mirrors onPause: the helper disconnects, pauseAds cancels the alarms while the game is
        // visible, and the session tracker and payment manager resume.
        if (this.activityHelper != null) {
            this.activityHelper.disconnect();
        }

        if (authManager != null) {
            authManager.onResume();
        }

        pauseAds();

        SessionTracker.resume();

        PaymentManager.h(this).m();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.debug("TEST", "MainActivity onStart()");
        if (authManager != null) {
            authManager.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.debug("TEST", "MainActivity onStop()");
        if (authManager != null) {
            authManager.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("PhoneData", "onWindowFocusChanged()");
        // Only gaining focus reapplies the immersive flags and the progress bar's system UI;
        // losing focus changes nothing.
        if (hasFocus) {
            decorView.setSystemUiVisibility(uiOptions);
            ProgressBarController.getInstance().applySystemUi(hasFocus);
        }
    }

    public static String getAppName() {
        return "Zombie Hunter King";
    }

    /**
     * Null until initApp runs in this process, and again after onDestroy.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    public static void setSkipFlag(boolean skip) {
        skipFlag = skip;
    }

    public static String getAppPackage() {
        return cachedPackageName;
    }

    /**
     * These are final fields with constant initializers, so they count as compile-time constants
     * and onActivityResult's switch can use them as case labels.
     */
    public final int ORIENTATION_SENSOR_LANDSCAPE = 6;
    public final int ORIENTATION_REVERSE_LANDSCAPE = 8;
    public final int REQUEST_AGREEMENT = 100;
    public final int REQUEST_RETRY_AGREEMENT = 101;
    public final int REQUEST_DATE_SETTINGS = 102;
    public final int REQUEST_GOOGLE_SPLASH = 103;

    public boolean isTermsSupported() {
        return true;
    }

    /**
     * True when the terms step is not needed or the agreed_use flag file exists.
     */
    public boolean isTermsAccepted() {
        return !SoundEffects.getInstance().needsTerms()
                || FlagFiles.exists(this, "agreed_use.dat");
    }


    // 개인정보 약관 동의 완료 했음을 표시
    public void showAgreementToast(boolean isAgree) {

        // Copied into a final local for the runnable; posting to the UI thread lets callers on
        // other threads show the toast.
        final boolean agree = isAgree;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 일시
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;	// 1월 = 0
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Formats today's date in Korean year, month and day order, with the month already
                // shifted to 1-based.
                String date = String.format("%d 년 %d 월 %d일", year, month, day);
                // 내용
                String appName = MainActivity.getAppName();
                String result = "거부";
                if (agree == true) {
                    result = "동의";
                }
                // The date is concatenated into the format string itself, so only the two %s
                // placeholders are filled: the app name, then the agreed or refused word chosen
                // from the flag.
                String content = String.format(date + "\n[ %s ] 푸시 알림 수신 %s 처리 되었습니다.", appName, result);

                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                TextView tView = new TextView(MainActivity.this);
                tView.setText(content);
                tView.setTextColor(Color.WHITE);
                tView.setTextSize(15);
                tView.setLayoutParams(textParam);
                tView.setGravity(Gravity.CENTER);

                tView.setBackgroundColor(Color.DKGRAY);
                tView.setPadding(20, 20, 20, 20);

                // A custom-view toast: the TextView supplies the dark grey box with padded, white,
                // centered text.
                Toast toast = new Toast(MainActivity.this);
                toast.setView(tView);

                // 시간설정
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }


    public void openRefundPage()
    {
        // Opens the refund page in a browser; if no activity can handle the view intent, nothing
        // happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/refundkr.html")));
        } catch (ActivityNotFoundException anfe) {

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {

        // Only defers to the superclass. The new intent is not passed to setIntent, so getIntent
        // keeps returning the launching intent.
        super.onNewIntent(intent);

    }
}
