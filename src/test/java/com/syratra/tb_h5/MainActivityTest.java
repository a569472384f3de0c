/*
 * Robolectric tests that drive MainActivity through its two JavaScript bridges, "android" and
 * "dysdk", its web and chrome clients, and its startup update check against a local HTTP server.
 * launch builds a fresh activity for each test and takes both bridges from the shadow WebView.
 * runUntil and callbacks then pump the main looper one task at a time and collect the URLs and
 * scripts the activity sends to the page, so that results posted from ad callbacks or OkHttp
 * threads are seen in order. Tests that change global state (SDK_INT, the default
 * uncaught-exception handler, a server on port 93) restore it in a finally block.
 */
package com.syratra.tb_h5;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.duoyou.api.oaid.DeviceIdentifier;
import com.sun.net.httpserver.HttpServer;
import com.tb.mob.saas.VideoFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView web;
    private MainActivity.JsInteration android;
    private MainActivity.DuoliangJavascriptInterfaceImpl dysdk;
    private Intent installer;

    @Before
    public void launch() {
        // READ_PHONE_STATE is declared as a dangerous permission before the activity is built,
        // because start expects the activity to have requested it at runtime.
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        // FileProvider keeps the roots it found, and each test has a data folder of its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup runs the activity through create, start and resume. idle then runs the tasks those
        // steps posted, so the bridges and the first page load are in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The Tencent WebView wraps a platform WebView. Its view is taken so that ShadowWebView
        // can report loaded URLs, scripts and bridges.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.a_webView)).getView();
        android = (MainActivity.JsInteration) shadowOf(web).getJavascriptInterface("android");
        dysdk = (MainActivity.DuoliangJavascriptInterfaceImpl) shadowOf(web).getJavascriptInterface("dysdk");
        // Intents started during launch are dropped, so started() in a test sees only what that
        // test caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Runs the main looper task by task until done, and gives each javascript that the page got meanwhile. */
    private List<String> runUntil(BooleanSupplier done) throws InterruptedException {
        List<String> page = new ArrayList<>();
        ShadowLooper looper = shadowOf(getMainLooper());
        String loaded = shadowOf(web).getLastLoadedUrl();
        String evaluated = shadowOf(web).getLastEvaluatedJavascript();
        // waited counts idle waits across the whole run, not in a row. That gives background
        // threads about 200 × 25 ms = 5 s in total to post work before the assertion fails.
        for (int waited = 0; !done.getAsBoolean(); ) {
            if (looper.isIdle()) {
                assertTrue("timed out", waited++ < 200);
                Thread.sleep(25);
                continue;
            }
            // Running one task at a time lets every loaded URL be recorded before the next one
            // replaces it; idle() would leave only the last.
            looper.runOneTask();
            // Strings are compared by reference, so the same text sent again as a new string is
            // still recorded.
            if (shadowOf(web).getLastLoadedUrl() != loaded) {
                page.add(loaded = shadowOf(web).getLastLoadedUrl());
            }
            if (shadowOf(web).getLastEvaluatedJavascript() != evaluated) {
                page.add(evaluated = shadowOf(web).getLastEvaluatedJavascript());
            }
        }
        return page;
    }

    /** The page callbacks `javascript:callBack(json)` that the main looper's tasks give. */
    private List<JSONObject> callbacks(String callBack) throws InterruptedException {
        List<JSONObject> got = new ArrayList<>();
        String call = "javascript:" + callBack + "(";
        // The loop stops at the first idle moment. It collects only what is already queued, or
        // what those tasks queue, and not work still running on other threads.
        for (String js : runUntil(shadowOf(getMainLooper())::isIdle)) {
            assertTrue(js, js.startsWith(call) && js.endsWith(")"));
            // The text between "javascript:cb(" and the closing ")" is parsed as a JSON object, so
            // "javascript:cb({\"code\":1})" gives {code:1}.
            got.add(JSON.parseObject(js.substring(call.length(), js.length() - 1)));
        }
        return got;
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once and null means none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void start() {
        // The OAID kept at app start must match what the OAID library reports for this context.
        assertEquals(DeviceIdentifier.getOAID(activity), App.oaid);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // Exactly one permission, the phone state, is requested at startup.
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(ConfigInfo.h5Url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The page can recognise the app by this suffix on the user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith("; qbmobSDK"));
        assertNotNull(android);
        assertNotNull(dysdk);
        assertNotNull(shadowOf(web).getWebViewClient());
        assertNotNull(shadowOf(web).getWebChromeClient());
    }

    @Test
    public void pageNavigation() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // http and https links stay in the WebView: false is returned and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/next.html"));
        assertNull(started());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        // Intent has no value equality, so intents are compared through their URI form.
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).toUri(0), started().toUri(0));

        client.onPageStarted(web, ConfigInfo.h5Url, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        client.onPageFinished(web, ConfigInfo.h5Url);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // While the page has history, back steps back in the page and the activity stays open;
        // after that, back finishes it.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageDialogsAndInput() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean[] confirmed = {false};
        chrome.onJsAlert(web, ConfigInfo.h5Url, "hello", new JsResult(r -> confirmed[0] = r.getResult()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage());
        // The alert's negative button is the one that confirms, as the check on confirmed below
        // requires.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JsResult cancelled = new JsResult(r -> { });
        chrome.onJsAlert(web, ConfigInfo.h5Url, "again", cancelled);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The dialog's click and cancel handling is posted, so the looper is run before the
        // results are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertTrue(shadowOf(cancelled).wasCancelled());

        List<Uri[]> chosen = new ArrayList<>();
        Uri image = Uri.parse("content://media/1");
        // Each round opens a chooser whose result is fed back. OK passes the picked image to the
        // page and CANCELED passes null, so the page's callback is answered both times.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            chrome.onShowFileChooser(web, chosen::add, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
            shadowOf(activity).receiveResult(chooser, resultCode, new Intent().setData(image));
        }
        assertEquals(2, chosen.size());
        assertEquals(image, chosen.get(0)[0]);
        assertNull(chosen.get(1));

        // the camera or microphone only when the user allows it, and denied when not
        List<String> answers = new ArrayList<>();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() {
                    return Uri.parse(ConfigInfo.h5Url);
                }

                public String[] getResources() {
                    return new String[]{RESOURCE_VIDEO_CAPTURE};
                }

                public void grant(String[] resources) {
                    answers.add(resources[0]);
                }

                public void deny() {
                    answers.add("denied");
                }
            });
            // The count is 0 before the first click and 1 before the second, so nothing is granted
            // or denied until the user presses a button.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 0 : 1, answers.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        // The positive button grants exactly the resources asked for, and the negative button
        // denies.
        assertEquals(List.of(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "denied"), answers);
    }

    @Test
    public void splashAd() throws Exception {
        ViewGroup container = activity.findViewById(R.id.a_container);
        // A valid code id reports code 1 and shows the splash view in the container.
        android.loadSplash("splash", "cb");
        assertEquals(1, callbacks("cb").get(0).getIntValue("code"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        // idleFor moves the looper clock on by 5 seconds and runs the delayed removal of the
        // splash.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAd() throws Exception {
        android.loadInteraction(ConfigInfo.interactionCodeId, "cb");
        assertEquals(1, callbacks("cb").get(0).getIntValue("code"));
    }

    @Test
    public void rewardVideo() throws Exception {
        android.loadPlayRewardVideo(ConfigInfo.rewardVideoCodeId, "user", "extra", "cb");
        List<JSONObject> got = callbacks("cb");
        assertEquals(1, got.get(0).getIntValue("code"));
        // A reward video gives two callbacks in order: code 1 when it loads, then code 2 with the
        // reward message.
        assertEquals(2, got.get(1).getIntValue("code"));
        assertEquals("奖励达成", got.get(1).getString("msg"));
    }

    @Test
    public void videoFeed() {
        android.loadVideoAd("video");
        // The feed activity is started from a posted task, hence the idle before it is read.
        shadowOf(getMainLooper()).idle();
        Intent intent = started();
        assertEquals(VideoFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video", intent.getStringExtra("codeId"));
    }

    @Test
    public void voiceAd() throws Exception {
        android.loadVoiceAd("voice", "user", "cb");
        JSONObject reward = callbacks("cb").get(0);
        assertEquals(1, reward.getIntValue("code"));
        // The voice ad reward callback carries its tag, its iCPM value and its step number to the
        // page.
        assertEquals("1.5金币", reward.getString("tagId"));
        assertEquals(1500f, reward.getFloatValue("iCPM"), 0);
        assertEquals(1, reward.getIntValue("stepNum"));
    }

    @Test
    public void adFailuresReachThePage() throws Exception {
        ViewGroup container = activity.findViewById(R.id.a_container);
        // An empty code id makes each ad fail. The page gets code 0, and the splash container
        // stays hidden and empty.
        android.loadSplash("", "cb");
        assertEquals(0, callbacks("cb").get(0).getIntValue("code"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        android.loadInteraction("", "cb");
        assertEquals(0, callbacks("cb").get(0).getIntValue("code"));
        android.loadPlayRewardVideo("", "user", "extra", "cb");
        assertEquals(0, callbacks("cb").get(0).getIntValue("code"));
        android.loadVoiceAd("", "user", "cb");
        JSONObject failed = callbacks("cb").get(0);
        assertEquals(0, failed.getIntValue("code"));
        // The voice ad failure message that reaches the page ends with the same text as the toast
        // that was shown.
        assertTrue(failed.getString("msg").endsWith(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void isAnAppInstalled() {
        String pkg = activity.getPackageName();
        // The test's own package is installed, so the answer is 1. The page call is posted, hence
        // the idle.
        android.CheckInstall(pkg);
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:CheckInstall(1)", shadowOf(web).getLastLoadedUrl());
        assertEquals("1", android.CheckInstall_Return());
        assertEquals(1, dysdk.checkAppInstalled(pkg));

        android.CheckInstall("com.example.missing");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:CheckInstall(0)", shadowOf(web).getLastLoadedUrl());
        // CheckInstall_Return gives the latest answer as "1" or "0", with or without an argument;
        // dysdk gives it as an int.
        assertEquals("0", android.CheckInstall_Return(0));
        assertEquals(0, dysdk.checkAppInstalled("com.example.missing"));
    }

    @Test
    public void openAnApp() {
        String pkg = activity.getPackageName();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        // The three bridge methods each start the package's launch intent, and they are taken in
        // call order.
        android.OpenAPP(pkg);
        android.startApp(pkg);
        dysdk.startApp(pkg);
        for (int i = 0; i < 3; i++) {
            assertEquals(launch.toUri(0), started().toUri(0));
        }
    }

    @Test
    public void openInABrowser() {
        String url = "https://h5.example/page.html";
        // The three bridge methods each open the URL with an ACTION_VIEW intent.
        android.openBrowser(url);
        android.Browser(url);
        dysdk.openBrowser(url);
        for (int i = 0; i < 3; i++) {
            assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).toUri(0), started().toUri(0));
        }
    }

    @Test
    public void qqConversation() {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        // Without the package com.tencent.mobileqq installed, nothing is started and a toast is
        // shown instead.
        android.startQQConversation(url);
        assertNull(started());
        assertEquals("请检查QQ是否可用!", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is in the shadow package manager, the URL is opened as the intent's
        // data.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        android.startQQConversation(url);
        assertEquals(Uri.parse(url), started().getData());
    }

    @Test
    public void deviceFacts() {
        // With no IMEI set, the device id falls back to the ANDROID_ID written here.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String oaid = DeviceIdentifier.getOAID(activity);
        assertEquals("a1b2c3", android.getDeviceId());
        assertEquals(Build.VERSION.SDK_INT, android.getAndroidOsv());
        assertEquals(oaid, android.getXwDeviceId());
        assertEquals(oaid, android.getPureOaid());
        JSONObject facts = JSON.parseObject(android.getOaid());
        assertEquals("10", facts.getString("sysver"));
        assertEquals(oaid, facts.getString("oaid"));
    }

    @Test
    public void deviceFactsBelowAndroid10() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // IMEIs for slots 0 and 1 and an MEID are set so that every phone id the bridge reads has
        // a value.
        shadowOf(telephony).setImei(0, "860000000000001");
        shadowOf(telephony).setImei(1, "860000000000002");
        shadowOf(telephony).setMeid("A0000000000003");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 for the checks below and restored in finally, so other tests
        // keep the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertEquals("860000000000001", android.getDeviceId());
            // At this level the device id is the slot-0 IMEI. getXwDeviceId joins the slot-0 IMEI,
            // slot-1 IMEI and MEID with commas, and getOaid reports an empty oaid.
            assertEquals("860000000000001,860000000000002,A0000000000003", android.getXwDeviceId());
            JSONObject facts = JSON.parseObject(android.getOaid());
            assertEquals("9", facts.getString("sysver"));
            assertEquals("860000000000001", facts.getString("device"));
            assertEquals("", facts.getString("oaid"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cache() throws Exception {
        File cached = new File(activity.getCacheDir(), "page/cached.bin");
        cached.getParentFile().mkdirs();
        // With nothing else cached, 1536 bytes / 1024 gives 1.5, shown as "1.5KB".
        Files.write(cached.toPath(), new byte[1536]);
        assertEquals("1.5KB", android.getAppCacheSize());

        // Clearing first asks in a dialog. The positive button clears, and the test waits for the
        // completion toast before checking that the cache folder is empty.
        android.deleteAppCache();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("清理缓存", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.getCacheDir().list().length);

        // the web cache goes, the app's own files stay
        File kept = Files.write(new File(activity.getFilesDir(), "kept").toPath(), new byte[1]).toFile();
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1]);
        // deleteWebCache empties the cache file written here and leaves the files folder
        // untouched.
        android.deleteWebCache();
        assertFalse(cached.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void downloadProgressLog() {
        dysdk.onProgress("a");
        dysdk.onProgress("a", "b");
        dysdk.onProgress("a", "b", "c");
        dysdk.onProgress("a", "b", "c", "d");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onProgress")) {
            logged.add(item.msg);
        }
        // Each onProgress overload logs its arguments under the tag "onProgress". The expected
        // list fixes exactly which entries appear and in what order across all four calls.
        assertEquals(List.of("a", "a", "b", "a", "b", "c", "d", "a", "b", "c"), logged);
    }

    @Test
    public void oaidScreen() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        String oaid = DeviceIdentifier.getOAID(demo);
        int[] buttons = {R.id.button, R.id.button2, R.id.button3, R.id.button4};
        int[] texts = {R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
        // The second button shows null and the third shows the OAID kept at app start; the other
        // two show the library's current OAID.
        String[] shown = {oaid, null, App.oaid, oaid};
        for (int i = 0; i < 4; i++) {
            demo.findViewById(buttons[i]).performClick();
            assertEquals("oaid" + (i + 1) + " : " + shown[i], ((TextView) demo.findViewById(texts[i])).getText().toString());
        }
    }

    /** Serves the update answer and the apk of the given version on app-server.example:93 while the job runs. */
    private void withUpdateServer(int version, ThrowingRunnable job) throws Throwable {
        // The served apk is 100,000 zero bytes, which lets the installed file's size be checked.
        Path apk = Files.write(Files.createTempDirectory("server").resolve("app.apk"), new byte[100_000]);
        HttpServer server = UpdateServer.start(version, apk);
        try {
            job.run();
        } finally {
            // Stopping the server in finally frees the port for the next test, even after a failed
            // assertion.
            server.stop(0);
        }
    }

    @Test
    public void updateCheck() throws Throwable {
        // The server offers version 10000. A new activity's update check shows a dialog that
        // cannot be cancelled, and its positive button downloads the apk and starts the installer.
        withUpdateServer(10000, () -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Intents started so far are dropped, so runUntilStarted catches the installer intent.
            shadowOf(activity).clearNextStartedActivities();
            runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("检测到新版本app，请更新", shadowOf(dialog).getMessage());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runUntilStarted();
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The downloaded file is named after the app's own package and holds every byte
            // served.
            assertEquals(100_000, new File(activity.getFilesDir(), activity.getPackageName() + ".apk").length());
        });
    }

    @Test
    public void noUpdateAtThisVersion() throws Throwable {
        // When the server offers the app's own version code, the check only logs and shows no
        // dialog.
        withUpdateServer(BuildConfig.VERSION_CODE, () -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            runUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("无需更新")));
            // idle runs anything still queued after the log, so a late dialog would be caught.
            shadowOf(getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        });
    }

    @Test
    public void badUpdateAnswers() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on background threads, such as OkHttp's, are collected here instead of
        // going unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Both a 502 with an HTML body and a 502 with no body (length -1) must be handled
            // without a crash or a dialog.
            for (String answer : new String[]{"<html>502 Bad Gateway</html>", ""}) {
                HttpServer server = HttpServer.create(new InetSocketAddress(93), 0);
                server.createContext("/", exchange -> {
                    exchange.sendResponseHeaders(502, answer.isEmpty() ? -1 : answer.length());
                    exchange.getResponseBody().write(answer.getBytes());
                    exchange.close();
                });
                server.start();
                try {
                    ShadowLog.clear();
                    Robolectric.buildActivity(MainActivity.class).setup();
                    // The wait lasts until the raw answer has been logged.
                    runUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("get异步响应成功==" + answer)));
                    // The sleep gives the OkHttp thread time to parse the answer after logging,
                    // which is where a crash would surface.
                    Thread.sleep(300);
                } finally {
                    server.stop(0);
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Runs the main looper until an activity is started, and gives the page's javascript meanwhile. */
    private List<String> runUntilStarted() throws InterruptedException {
        // installer is set as a side effect, so callers can read the started intent afterwards.
        return runUntil(() -> (installer = started()) != null);
    }

    @Test
    public void downloadAndInstall() throws Throwable {
        withUpdateServer(10000, () -> {
            String url = "http://app-server.example:93/app.apk";
            // CheckInstall also sets the package name that InstallAPP reports its progress under,
            // as the expected setProgress call shows.
            android.CheckInstall("com.example.game");
            // The page call from CheckInstall is taken first, so the list below holds only the
            // download's scripts.
            runUntil(shadowOf(getMainLooper())::isIdle);
            android.InstallAPP(url);
            List<String> page = runUntilStarted();
            // The android bridge reports progress through setProgress with the package name, and
            // the finished download reaches 100.
            assertTrue(page.toString(), page.contains("javascript:setProgress('com.example.game',100)"));
            assertEquals("application/vnd.android.package-archive", installer.getType());

            dysdk.downloadAndInstall(url, "com.example.other");
            page = runUntilStarted();
            // The dysdk bridge reports through onProgress with the package name, an extra argument
            // and the percentage.
            assertTrue(page.toString(), page.contains("javascript:onProgress('com.example.other',2,100)"));
        });
    }

    @Test
    public void downloadFailures() throws Throwable {
        android.InstallAPP("");
        // An empty URL only shows a toast and makes no request. reset clears it, so the dysdk
        // toast is checked on its own.
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dysdk.downloadAndInstall("", "com.example.other");
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());

        withUpdateServer(10000, () -> {
            android.CheckInstall("com.example.game");
            android.InstallAPP("http://app-server.example:93/missing.apk");
            // A path the server has no file for ends with setProgress(package,-1) as the page's
            // last script, and no installer is started.
            List<String> page = runUntil(() -> shadowOf(web).getLastLoadedUrl().endsWith("-1)"));
            assertEquals("javascript:setProgress('com.example.game',-1)", page.get(page.size() - 1));
            assertNull(started());
        });
    }
}
