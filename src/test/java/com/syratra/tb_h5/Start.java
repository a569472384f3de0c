package com.syratra.tb_h5;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start (README): launches the app under Robolectric as Android does, the manifest's App and then
 * its launcher, runs the main looper until the update check has answered, and prints what the screen
 * holds. Surefire does not run it by itself: `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowLog.getLogsForTag("TAG").stream().noneMatch(log -> log.msg.startsWith("无需更新")); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.a_webView)).getView();
        ShadowWebView page = shadowOf(web);
        System.out.println("page: " + page.getLastLoadedUrl());
        System.out.println("user agent: " + web.getSettings().getUserAgentString());
        for (String bridge : new String[]{"android", "dysdk"}) {
            System.out.println("bridge " + bridge + ": " + page.getJavascriptInterface(bridge).getClass().getSimpleName());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle() + " / "
                + shadowOf(dialog).getMessage() + " / " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
    }
}
