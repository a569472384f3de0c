/*
 * Wraps an H5 page in a full-screen WebView and lets its scripts reach native code for ads, app
 * download and launch, installed-package checks, device identifiers and cache clearing, through
 * two JavaScript bridges. onCreate gathers device identifiers first, then builds the layout, asks
 * for permissions, configures the WebView and starts a background version check that can lead to
 * an update download. Methods exposed to JavaScript are called off the UI thread, so those that
 * touch views hop to the main thread through handlerMain, runOnUiThread or webView.post. Results
 * go back to the page by running a named JS function through callBack2H5 or callJs. The
 * file-upload callbacks are shared state: the chrome client stores the pending callback, and
 * onActivityResult delivers it and clears it.
 */
package com.syratra.tb_h5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.duoyou.api.oaid.DeviceID;
import com.duoyou.api.oaid.DeviceIdentifier;
import com.duoyou.api.oaid.IGetter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kwad.sdk.oaid.OADIDSDKHelper;
import com.kwad.sdk.oaid.OADIDSDKHelper25;
import com.tb.mob.TbAudioManager;
import com.tb.mob.TbManager;
import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;
import com.tb.mob.saas.VideoFragmentActivity;
import com.tb.mob.utils.RequestPermission;
import com.syratra.tb_h5.bean.AppUpdatabean;
import com.syratra.tb_h5.utils.AppUtils;
import com.syratra.tb_h5.utils.CacheDataManager;
import com.syratra.tb_h5.utils.DownLoadManager;
import com.syratra.tb_h5.utils.PhoneUtils;
import com.syratra.tb_h5.utils.TooMeeUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xlx.speech.voicereadsdk.bean.AdReward;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Single activity hosting the WebView. The oaid and packageName fields are written by asynchronous
 * callbacks or by earlier bridge calls, and other bridge methods read them later, so their values
 * depend on call order.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that openFileChooseProcess uses when it starts the image picker.
     * onActivityResult matches on it to send the picked image to whichever upload callback is
     * pending.
     */
    public static final int CHOOSE_REQUEST_CODE = 0x9001;
    /**
     * Pending single-Uri upload callback from the openFileChooser path. It is set to null right
     * after a value is delivered, so each callback receives exactly one result.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-Uri upload callback from onShowFileChooser. It is cleared the same way after
     * delivery, because the WebView will not start another chooser until the previous callback has
     * received a value.
     */
    private ValueCallback<Uri[]> uploadFiles;

    private WebView webView;
    public ProgressBar progressBar;
    /**
     * When false, the back key skips in-page history and always falls through to the default
     * activity behaviour. The field is public so other code can switch it.
     */
    public boolean isBackPressedSupport = true;
    /**
     * Static handler bound to the main looper. JavaScript bridge calls arrive on a background
     * thread, and any view or WebView work they trigger must be posted here.
     */
    private static Handler handlerMain=new Handler(Looper.getMainLooper());
    /**
     * Parent view for splash ads. It is made visible only while a splash is loading or showing,
     * and it is emptied and hidden again on failure or dismissal.
     */
    private ViewGroup a_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // Runs before any view exists. The OAID values arrive later through callbacks, so a bridge
        // method that reads oaid early can still see null.
        getDeviceParams();
        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assumes the theme supplies an action bar, since getSupportActionBar returns null when
        // there is none.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        TooMeeUtils.init(this);

        // Looked up once here, and then used by the splash-ad listeners to host and later remove
        // ad views.
        a_container=findViewById(R.id.a_container);

        RequestPermission.RequestPermissionIfNecessary(this);

        // Must come after setContentView, because initWebView looks up the WebView and progress
        // bar by id.
        initWebView();

        // Returns at once. The network reply arrives later on a worker thread and may open a
        // blocking update dialog.
        CheckAppUpdate();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle is forwarded to the WebView so that page timers and media pause and resume
        // together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // In-page back navigation is used only when the page has history and the flag allows it.
        // Otherwise the activity handles back as usual, which normally finishes it.
        if (webView.canGoBack() && isBackPressedSupport) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Overloads Context.deleteFile(String) with a File version. It deletes depth-first: every
     * child is removed before its parent directory, because File.delete fails on a directory that
     * is not empty.
     */
    public void deleteFile(File file) {

        if (file.exists()) {

            if (file.isFile()) {

                file.delete();
            } else if (file.isDirectory()) {

                // Each entry may itself be a directory, so the recursive call empties it before
                // that entry's own delete runs.
                File files[] = file.listFiles();

                for (int i = 0; i < files.length; i++) {

                    deleteFile(files[i]);

                }
            }
           // For a directory this line runs after the loop, when the directory is empty, so the
           // delete can succeed. For a plain file it is a repeated delete with no further effect.
           file.delete();
        }else {
            // A missing path is only reported on stdout; the method does not throw.
            System.out.println("delete file no exists ");
        }

    }

    /**
     * OAID from the DeviceID callback in getDeviceParams, and null until that callback completes.
     * getXwDeviceId, getOaid and getPureOaid hand it to the page as it stands.
     */
    private String oaid;
    /**
     * OAID reported by the OADIDSDKHelper or OADIDSDKHelper25 callback. It stays null when neither
     * helper reports support.
     */
    private String oaid2;
    /**
     * Filled synchronously in getDeviceParams from DeviceIdentifier.getAndroidID.
     */
    private String androidID;

    /**
     * Asks the version endpoint for JSON and compares data.version with this build's VERSION_CODE.
     * For example, a server version of 12 against a build of 11 opens the update dialog, while 11
     * or lower only logs. Network failures and malformed replies are printed and dropped without
     * telling the user.
     */
    private void CheckAppUpdate() {

        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url("http://app-server.example:93/api/get_version").get().build();
        Call call=okHttpClient.newCall(request);
        // enqueue runs both callbacks on an OkHttp worker thread, not the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功的回调
                String string = response.body().string();
                Log.e("TAG", "get异步响应成功=="+string);
                // A new Gson is created for each reply. Parsing maps the body onto AppUpdatabean,
                // whose code and data fields drive the checks below.
                Gson gson = new Gson();
                AppUpdatabean appUpdatabean;
                try {
                    // Gson returns null for an empty body, which is why a null check follows. A
                    // syntax error ends the check quietly.
                    appUpdatabean = gson.fromJson(string, AppUpdatabean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }

                //判断返回值
                if (appUpdatabean != null && appUpdatabean.getCode()==200) {

                    //getVersion是后台返回的版本号
                    if (appUpdatabean.getData().getVersion()>BuildConfig.VERSION_CODE) {
                        // Held in an effectively final local so that the dialog's click listener,
                        // which runs later on the main thread, can capture it.
                        String updateUrl = appUpdatabean.getData().getUrl();
                        Log.e("TAG", "updateUrl"+updateUrl);
                        //需要更新
                        //回调不在主线程，所以要用runOnUiThread来弹出对话框
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog cannot be cancelled and offers only the positive
                                // button, so it stays up until the user starts the download.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("检测到新版本app，请更新");
                                //点击外部不允许消失
                                builder.setCancelable(false);
                                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //下载新包并且安装,，用到了DownLoadManager
                                        //url是下载地址，getPackageName这个方法是系统获取包名的方法这个不能瞎改
                                        DownLoadManager.get().download(MainActivity.this, updateUrl, getPackageName(), new DownLoadManager.OnDownLoadProgressListener() {
                                            @Override
                                            public void onProgress(String fileName,int progress) {
                                            }

                                            @Override
                                            public void onProgressWithColumn(String liveNo, int progress, int downloadTempSize, int fileSize) {

                                            }

                                            @Override
                                            public void onDownLoadSuccess(String fileName) {
                                            }

                                            @Override
                                            public void onDownLoadFail(String fileName) {
                                            }


                                        });
                                    }
                                });

                                // Shown from inside runOnUiThread, because the dialog must be
                                // created and shown on the main thread.
                                builder.create().show();

                            }
                        });
                    }else {
                        //不需要更新
                        Log.e("TAG", "无需更新"+"==");
                    }
                }
            }
        });
    }

    /**
     * Configures the WebView, attaches both JavaScript bridges and the clients, and loads the
     * start page last. Settings made after loadUrl would not apply to the first load.
     */
    private void initWebView() {

        progressBar = findViewById(R.id.a_progressBar);

        // Stored in a field because the bridges, callBack2H5 and the lifecycle methods all drive
        // this same instance.
        webView = findViewById(R.id.a_webView);
        final WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends a fixed token to the stock user agent, so requests and scripts from this WebView
        // can be told apart by their user-agent string.
        webSettings.setUserAgentString(ua+"; qbmobSDK");
        // 支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置适应Html5
        webSettings.setUseWideViewPort(true);
        //设置适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom is enabled here together with the built-in zoom handling below. The on-screen
        // zoom buttons are turned off, so only gestures zoom.
        webSettings.setSupportZoom(true);




        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);


        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);


        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 关闭缓存（重点设置！！）
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage and the web database let the page keep its own state across loads, even
        // though the HTTP cache is bypassed.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        // The application cache lives in a subfolder of the app's private files directory, not in
        // the cache directory. deleteWebCache therefore does not touch it.
        webSettings.setAppCachePath(getFilesDir().getAbsolutePath() + "/00_TB_MOB_SDK");

        // 允许https和http混用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because the mixed-content mode setting exists only from API 21 onward.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Page scripts reach JsInteration as window.android and DuoliangJavascriptInterfaceImpl as
        // window.dysdk. The two objects overlap: both expose openBrowser and startApp with the
        // same behaviour.
        webView.addJavascriptInterface(new JsInteration(), "android");
        webView.addJavascriptInterface(new DuoliangJavascriptInterfaceImpl(), "dysdk");
        webView.setWebViewClient(new MyWebViewClient(this));
        // 在这里需要添加开发者模式的配置，让我们可以打开调试窗口
        WebView.setWebContentsDebuggingEnabled(true);


        // The chrome client turns page alerts, media-permission requests and file-input clicks
        // into native dialogs and pickers.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                }
            }

            // Returning true tells the WebView that the app is handling the alert. Every path must
            // then call confirm or cancel on result, or the page's alert call never returns. Back
            // or an outside tap goes through the cancel listener, and the button goes through
            // confirm.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder =  new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(message);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(permissionRequest.getOrigin() + " 请求使用摄像头或麦克风，是否允许？")
                        .setCancelable(false)
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionRequest.deny();
                            }
                        })
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionRequest.grant(permissionRequest.getResources());
                            }
                        }).show();
            }
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // Opens a picker limited to openable image content, and only one item can be picked.
            // Both the old and the new upload paths share CHOOSE_REQUEST_CODE.
            private void openFileChooseProcess() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                MainActivity.this.startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE);
            }

        });
        // Loaded only after both bridges and both clients are attached, so the first page can
        // already call window.android and window.dysdk.
        webView.loadUrl(ConfigInfo.h5Url);
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult",requestCode+"");
        Log.e("onActivityResult",resultCode+"");
        Log.e("onActivityResult",data+"");

        if(resultCode ==  RESULT_OK){  //-1即RESULT_OK
            if (requestCode == CHOOSE_REQUEST_CODE) {  //选择文件的请求码

                if (uploadFile != null) {
                    // resultCode is already RESULT_OK at this point, so the value is null only
                    // when the picker returned no Intent.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // The multi-file callback always gets a one-element array. Its single element
                    // is null when the intent carried no data.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        }else if (resultCode == RESULT_CANCELED){  //结果是0
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }


        // Request code 0 is delivered the same way as the chooser code. If the earlier cancel
        // branch already ran, both callbacks are null by now and nothing happens here.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (uploadFile != null) {
                    Uri uploadResult = null;
                    if (data != null) {
                        uploadResult = data.getData();
                    }
                    uploadFile.onReceiveValue(uploadResult);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri uploadResult = null;
                    if (data != null) {
                        uploadResult = data.getData();
                    }
                    uploadFiles.onReceiveValue(new Uri[]{uploadResult});
                    uploadFiles = null;
                }
            } else if (resultCode == RESULT_CANCELED) {
                /*
                 * 说明通知h5 拒绝打开
                 *
                 * */

                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
            }
        }else if (requestCode == 200){
            /*
             * 页面跳转成功
             *
             * */
            if (resultCode == 200){ //接受结果
                // Expects the returning activity to put a "callBack" extra that names a page
                // function, and requires data to be non-null. The function is then called with no
                // argument.
                String callBack = data.getExtras().getString("callBack");
                callBack2H5(webView,callBack,"");
            }
        }






    }
    /**
     * Calls the page function named by callBack with data spliced in as raw JavaScript, always on
     * the main thread. For example, callBack "onAd" with data {"code":1,"msg":"x"} runs
     * onAd({"code":1,"msg":"x"}); JSON object text is also valid JS. Empty or null data produces
     * onAd().
     */
    private void callBack2H5(WebView webView, String callBack, String data) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // Below API 18 the script is pushed through loadUrl. Newer devices use
                // evaluateJavascript, whose result is ignored here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (TextUtils.isEmpty(data)){
                        webView.loadUrl("javascript:"+callBack+"()");
                    }else {
                        webView.loadUrl("javascript:"+callBack+"("+data+")");
                    }
                } else {
                    if (TextUtils.isEmpty(data)){
                        // With evaluateJavascript, the leading "javascript:" is parsed as a JS
                        // statement label, so the call still runs.
                        webView.evaluateJavascript("javascript:"+callBack+"()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }else {
                        webView.evaluateJavascript("javascript:"+callBack+"("+data+")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Posts a full javascript: URL onto the view's own message queue, so it is safe to call from
     * any thread. A null WebView skips the call with no error.
     */
    public static void callJs(final WebView mWebView, final String javaScriptString) {
        if (mWebView != null)
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("test", javaScriptString);
                    mWebView.loadUrl(javaScriptString);
                }
            });
    }

    /**
     * 多亮sdk JavascriptInterface实现类
     */
    class DuoliangJavascriptInterfaceImpl {
        /**
         * 下载并安装
         *
         * @param downloadUrl
         * @param packageName
         */
        @JavascriptInterface
        public void downloadAndInstall(final String downloadUrl, final String packageName) {
            // Everything runs on the UI thread. An empty or null URL shows a toast and stops
            // before any download starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (TextUtils.isEmpty(downloadUrl)) {
                        Toast.makeText(MainActivity.this, "下载地址为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DownLoadManager.get().download(MainActivity.this, downloadUrl, packageName, new DownLoadManager.OnDownLoadProgressListener() {
                        @Override
                        public void onProgress( String fileName,int progress) {
                            // Progress reaches the page as onProgress(name, status, percent), with
                            // status ON_DOWNLOAD. For example, file "a.apk" at 40 percent gives
                            // javascript:onProgress('a.apk',2,40).
                            String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", fileName,ON_DOWNLOAD, progress);
                            String javaScriptString2 = String.format("javascript:onProgress('%s',%d,%d)", fileName,ON_DOWNLOAD, progress);

                            Log.i("DownLoadManager","javaScriptString = "+javaScriptString);
                            webView.loadUrl(javaScriptString);
                            webView.loadUrl(javaScriptString2);
                        }

                        @Override
                        public void onProgressWithColumn(String liveNo, int progress, int downloadTempSize, int fileSize) {

                        }

                        @Override
                        public void onDownLoadSuccess(String fileName) {
                            // Success reports status DOWNLOAD_SUCCESS with 100, for example
                            // onProgress('a.apk',4,100). Failure uses DOWNLOAD_ERROR with 0.
                            callJs(webView, String.format("javascript:onProgress('%s',%d,%d)", fileName,DOWNLOAD_SUCCESS,100));
                        }

                        @Override
                        public void onDownLoadFail(String fileName) {
                            callJs(webView, String.format("javascript:onProgress('%s',%d,%d)", fileName,DOWNLOAD_ERROR, 0));
                        }
                    });

                }
            });
        }

        /**
         * 打开网页
         *
         * @param url
         */
        @JavascriptInterface
        public void openBrowser(final String url) {
            // Any exception from AppUtils.openUrlWithBrowser is printed and swallowed, so the page
            // gets no signal when no browser can open the URL.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.openUrlWithBrowser(MainActivity.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 判断app是否已安装
         *
         * @param appUrl
         * @return
         */
        @JavascriptInterface
        public int checkAppInstalled(String appUrl) {
            // Answers synchronously with a primitive 1 or 0, which the bridge returns straight to
            // the calling script as a number.
            if (AppUtils.checkAppInstalled(getApplicationContext(), appUrl)) {
                return 1;
            }
            return 0;
        }

        /**
         * 启动app
         *
         * @param appUrl
         */
        @JavascriptInterface
        public void startApp(String appUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.openApp(MainActivity.this, appUrl);
                }
            });
        }

        /**
         * The onProgress overloads only log their arguments. Which one runs depends on how many
         * arguments the page passes.
         */
        @JavascriptInterface
        public void onProgress(String liveNo, String status, String progress) {
            Log.e("onProgress", liveNo);
            Log.e("onProgress", status);
            Log.e("onProgress", progress);
        }

        @JavascriptInterface
        public void onProgress(String s) {
            Log.e("onProgress", s);
        }

        @JavascriptInterface
        public void onProgress(String liveNo, String status) {
            Log.e("onProgress", liveNo);
            Log.e("onProgress", status);
        }
        @JavascriptInterface
        public void onProgress(String liveNo, String status, String progress, String extra) {
            Log.e("onProgress", extra);
            Log.e("onProgress", liveNo);
            Log.e("onProgress", status);
            Log.e("onProgress", progress);
        }
    }
    /**
     * Runs on its own thread, started by deleteAppCache. It clears all caches, waits one second,
     * and shows the "done" toast through handler only when the reported total size starts with
     * "0". Any exception ends the task silently with no toast.
     */
    class clearCache implements Runnable{

        @Override
        public void run() {
            try {
                // CacheDataManager does the actual deletion. The size check below reads its total
                // again after the pause.
                CacheDataManager.clearAllCache(MainActivity.this);
                Thread.sleep(1000);
                if (CacheDataManager.getTotalCacheSize(MainActivity.this).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Handler that moves the cache-cleared notice from the clearCache worker thread back to the
     * thread that created it.
     */
    private Handler handler;
    {
        // Set up in an instance initializer, which runs while the activity is constructed on the
        // main thread. The no-argument Handler binds to that thread's looper, so the toast is
        // shown on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 is the only one handled; clearCache sends it after a
                        // successful clear. Other message codes are ignored.
                        Toast.makeText(MainActivity.this, "清理完成", Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        };
    }

    /**
     * Status codes sent as the second argument of the page's onProgress during downloadAndInstall:
     * 2 while downloading, 4 on success and 5 on failure.
     */
    public static final int ON_DOWNLOAD = 2;
    public static final int DOWNLOAD_SUCCESS = 4;
    public static final int DOWNLOAD_ERROR = 5;

    /**
     * Only the Android ID is stored right away; the return values of the other DeviceIdentifier
     * calls here are discarded. The OAID arrives later through the DeviceID callback into oaid.
     * oaid2 is filled by OADIDSDKHelper when it reports support, otherwise by OADIDSDKHelper25.
     * When neither is supported, oaid2 stays null.
     */
    private void getDeviceParams() {
        Log.e("[------getoaid-----]","[-------------start----------]");
        DeviceIdentifier.getIMEI(MainActivity.this);
        androidID = DeviceIdentifier.getAndroidID(MainActivity.this);
        DeviceIdentifier.getWidevineID();
        DeviceIdentifier.getPseudoID();
        DeviceIdentifier.getGUID(MainActivity.this);
        DeviceID.supportedOAID(MainActivity.this);
        DeviceIdentifier.getOAID(MainActivity.this);
        // Asynchronous: the "end" log below can print before this callback fires. On error, oaid
        // simply stays null.
        DeviceID.getOAID(this, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                oaid = result;
                Log.e("OAID is >>>>>>>>>>>", oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                // 获取oaid失败
                Log.e("OAID is >>>error", error.toString());
            }
        });
        if (OADIDSDKHelper.isSupport()) {
            // The override's body stores the string it receives into oaid2. This branch is taken
            // only when isSupport returns true.
            OADIDSDKHelper.getOAId(MainActivity.this,new OADIDSDKHelper.a() {
                @Override
                public final void dH(String str) {
                    Log.e("OADIDSDKHelper is >1",str);
                    oaid2 = str;
                }
            });

        }else {
            // Fallback helper, consulted only when the first helper reports no support.
            if(OADIDSDKHelper25.isSupport()){
                OADIDSDKHelper25.getOAId(MainActivity.this, new OADIDSDKHelper25.a() {
                    @Override
                    public void dH(String str) {
                        Log.e("OADIDSDKHelper is >2",str);
                        oaid2 = str;
                    }
                });
            }
        }
        Log.e("[------getoaid-----]","[-------------end----------]");
    }
    /**
     * Bridge exposed as window.android. Ad loaders report back by calling the page function named
     * in callBack with JSON built by fastjson, where the "code" field gives the outcome.
     */
    public class JsInteration {

        /**
         * 定义JS需要调用的方法
         * 被JS调用的方法必须加入@JavascriptInterface注解
         * 加载一个开屏广告
         *
         * @param codeId 广告位id
         */
        @JavascriptInterface
        public void loadSplash(String codeId, final String callBack) {

            // Posted to the main thread because it changes view visibility and adds ad views. The
            // container is shown before loading so the ad has a visible parent.
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    a_container.setVisibility(View.VISIBLE);

                    TbSplashConfig adConfig = new TbSplashConfig.Builder()
                            .codeId(codeId)
                            .container(a_container)
                            .build();
                    TbManager.loadSplash(adConfig, MainActivity.this, new TbManager.SplashLoadListener() {

                        @Override
                        public void onExposure() {
                            // Exposure sends code 1 to the page. A dismissal only clears the
                            // container and sends nothing to the page.
                            Map<String, Object> map=new HashMap<>();
                            map.put("code",1);
                            map.put("msg",  "加载成功并展现");
                            String jsonString = JSON.toJSONString(map);
                            callBack2H5(webView,callBack,jsonString);
                        }

                        @Override
                        public void onClicked() {

                        }

                        @Override
                        public void onFail(String errMsg) {
                            // On failure the container is emptied and hidden first, so no stale
                            // view stays over the page. Code 0 then carries the SDK's error text.
                            a_container.removeAllViews();
                            a_container.setVisibility(View.GONE);
                            Map<String, Object> map=new HashMap<>();
                            map.put("code",0);
                            map.put("msg",  "加载失败，请稍后再试="+errMsg);
                            String jsonString = JSON.toJSONString(map);
                            callBack2H5(webView,callBack,jsonString);
                        }

                        @Override
                        public void onDismiss() {
                            a_container.removeAllViews();
                            a_container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSkip() {

                        }

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onTimeOver() {

                        }
                    });
                }
            });

        }

        /**
         * 定义JS需要调用的方法
         * 被JS调用的方法必须加入@JavascriptInterface注解
         * 加载一个插全屏广告
         *
         * @param codeId 广告位id
         * @param callBack 执行结果回调给js的方法
         */
        @JavascriptInterface
        public void loadInteraction(String codeId, final String callBack) {

            // Unlike loadSplash, this builds and starts the load directly on the bridge thread.
            // Only exposure (code 1) and failure (code 0) reach the page.
            TbInteractionConfig adConfig = new TbInteractionConfig.Builder()
                    .codeId(codeId)
                    .viewWidth(600)
                    .build();
            TbManager.loadInteraction(adConfig, MainActivity.this, new TbManager.InteractionLoadListener() {
                @Override
                public void onVideoReady() {

                }

                @Override
                public void onExposure() {
                    Map<String, Object> map=new HashMap<>();
                    map.put("code",1);
                    map.put("msg",  "加载成功并展现");
                    String jsonString = JSON.toJSONString(map);
                    callBack2H5(webView,callBack,jsonString);
                }

                @Override
                public void getSDKID(Integer index, String name) {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onFail(String errMsg) {
                    Map<String, Object> map=new HashMap<>();
                    map.put("code",0);
                    map.put("msg",  "加载失败，请稍后再试="+errMsg);
                    String jsonString = JSON.toJSONString(map);
                    callBack2H5(webView,callBack,jsonString);
                }
            });
        }

        /**
         * 定义JS需要调用的方法
         * 被JS调用的方法必须加入@JavascriptInterface注解
         * 加载一个奖励视频广告
         *
         * @param codeId 广告位id
         * @param verifyUserIdBack 用户id
         * @param callExtraData 透传数据
         * @param callBack 执行结果回调给js的方法
         */
            @JavascriptInterface
            public void loadPlayRewardVideo(String codeId, final String verifyUserIdBack,final String callExtraData,final String callBack) {


                // Plays as soon as the ad loads, in vertical orientation. The user id and
                // pass-through data go into the SDK config unchanged.
                TbRewardVideoConfig adConfig = new TbRewardVideoConfig.Builder()
                        .playNow(true)
                        .codeId(codeId)
                        .userId(verifyUserIdBack)
                        .callExtraData(callExtraData)
                        .orientation(TbManager.Orientation.VIDEO_VERTICAL)
                        .build();
                TbManager.loadRewardVideo(adConfig, MainActivity.this, new TbManager.RewardVideoLoadListener() {

                    @Override
                    public void onExposure(String message) {
                        // A successful run can call the page callback twice: first code 1 on
                        // exposure, then code 2 when the reward is verified.
                        Map<String, Object> map=new HashMap<>();
                        map.put("code",1);
                        map.put("msg",  "加载成功并展现");
                        String jsonString = JSON.toJSONString(map);
                        callBack2H5(webView,callBack,jsonString);
                    }

                    @Override
                    public void onRewardVerify() {
                        Map<String, Object> map=new HashMap<>();
                        map.put("code",2);
                        map.put("msg",  "奖励达成");
                        String jsonString = JSON.toJSONString(map);
                        callBack2H5(webView,callBack,jsonString);
                    }

                    @Override
                    public void getSDKID(Integer index, String name) {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onRewardVideoCached(RewardPosition rewardPosition) {

                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Failure reports code 0 with the SDK message appended. Close, skip and
                        // click events send nothing to the page.
                        Map<String, Object> map=new HashMap<>();
                        map.put("code",0);
                        map.put("msg",  "加载失败，请稍后再试="+errMsg);
                        String jsonString = JSON.toJSONString(map);
                        callBack2H5(webView,callBack,jsonString);
                    }
                });


            }



        /**
         * 定义JS需要调用的方法
         * 被JS调用的方法必须加入@JavascriptInterface注解
         * 加载一个视频广告
         *
         * @param codeId 广告位id
         */
            @JavascriptInterface
            public void loadVideoAd(String codeId) {
                // Posted to the main thread and launches the SDK's video activity with the codeId
                // extra. No result is reported back to the page.
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(MainActivity.this, VideoFragmentActivity.class);
                        intent.putExtra("codeId",codeId);
                        startActivity(intent);
                    }
                });
            }




            @JavascriptInterface
             public  void loadVoiceAd(final String codeId,final String userId,final String callBack) {


                // Shows the ad as soon as it loads, reusing the same userId. A load error shows a
                // toast and then reports code 0.
                TbAudioManager.loadVoiceAd(MainActivity.this, codeId,userId, new TbAudioManager.VoiceAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(float iCPM,int stepNum,int rewardCount) {
                        TbAudioManager.showVoiceAd(MainActivity.this,userId,new TbAudioManager.VoiceAdListener() {


                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdClose() {
                            }

                            @Override
                            public void onRewardVerify(final String rewardToastMsg,float iCPM,int stepNum) {
                                // Here a verified reward reports code 1, not 2 as in
                                // loadPlayRewardVideo. It also adds the reward message as tagId,
                                // the iCPM value and the step number.
                                Map<String, Object> map=new HashMap<>();
                                map.put("code",1);
                                map.put("msg",  "奖励达成");
                                map.put("tagId", rewardToastMsg);
                                map.put("iCPM",iCPM);
                                map.put("stepNum",stepNum);
                                String jsonString = JSON.toJSONString(map);
                                callBack2H5(webView,callBack,jsonString);
                            }

                            @Override
                            public AdReward getRewardInfo(float iCPM, AdReward adReward,int stepNum) {
                                //这里接收到的iCPM 是 千次价格收益
                                if (stepNum == 1){
                                    adReward.setRewardName("金币");//设置奖励名称
                                    adReward.setRewardCount(iCPM/1000*1*1);
                                }
                                if (stepNum == 2){
                                    adReward.setRewardName("金币");//设置奖励名称
                                    adReward.setRewardCount(iCPM/1000*1*1);
                                }

                                return adReward;
                            }

                            @Override
                            public void onAdError(int code) {
                                // Only the fixed text "onAdError" is appended to the message; the
                                // error code is not forwarded to the page.
                                Map<String, Object> map=new HashMap<>();
                                map.put("code",0);
                                map.put("msg",  "加载失败，请稍后再试="+"onAdError");
                                String jsonString = JSON.toJSONString(map);
                                callBack2H5(webView,callBack,jsonString);
                            }
                        });

                    }

                    @Override
                    public void onAdLoadError(int code, String message) {
                        Toast.makeText(MainActivity.this,message,Toast.LENGTH_SHORT).show();
                        Map<String, Object> map=new HashMap<>();
                        map.put("code",0);
                        map.put("msg",  "加载失败，请稍后再试="+message);
                        String jsonString = JSON.toJSONString(map);
                        callBack2H5(webView,callBack,jsonString);
                    }
                });



            }







            /**
             * 定义JS需要调用的方法
             * 被JS调用的方法必须加入@JavascriptInterface注解
             */
            @JavascriptInterface
            public void openBrowser(final String url) {
                // Same behaviour as the openBrowser method on the other bridge: it opens the URL
                // on the UI thread and swallows any exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtils.openUrlWithBrowser(MainActivity.this, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            /**
             * 定义JS需要调用的方法
             * 被JS调用的方法必须加入@JavascriptInterface注解
             * 打开一个app
             * @param appUrl
             */
            @JavascriptInterface
            public void startApp(String appUrl) {
                // Launch happens on the UI thread through AppUtils.openApp with the identifier the
                // page passes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.openApp(MainActivity.this, appUrl);
                    }
                });
            }



            /**
             * Remembers the last string given to CheckInstall. CheckInstall_Return and InstallAPP
             * reuse it, so it stays null until CheckInstall has run at least once.
             */
            private String packageName;
            /*
             * Android  检测是否安装第三方app
             *
             * */
            @JavascriptInterface
            public void CheckInstall(String downloadUrl){
                // The check runs on the bridge thread, and only the callbacks to the page are
                // posted. isInstalled is "1" or "0" and is inserted without quotes, so the page
                // receives a number.
                Log.i("TAG", "checkAppInstalled-------------"+downloadUrl);
                String isInstalled = AppUtils.checkAppInstalled(getApplicationContext(), downloadUrl)? "1" : "0";
                packageName=downloadUrl;

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Two page functions are called in order with the same value:
                        // CheckInstall_Return(1) and then CheckInstall(1), or 0 when not
                        // installed.
                        if (webView != null){
                            String javaScriptString = "javascript:CheckInstall_Return("+isInstalled+")";
                            Log.i("TAG", "checkAppInstalled-------------"+javaScriptString);
                            webView.loadUrl(javaScriptString);
                            String javaScriptString2 = "javascript:CheckInstall("+isInstalled+")";
                            Log.i("TAG", "checkAppInstalled-------------"+javaScriptString);
                            webView.loadUrl(javaScriptString2);
                        }
                    }
                });
            }


            @JavascriptInterface
            public String CheckInstall_Return() {
                // Re-checks the package remembered by CheckInstall and returns the string "1" or
                // "0" directly to the caller.
                return AppUtils.checkAppInstalled(getApplicationContext(), packageName)? "1" : "0";
            }
            @JavascriptInterface
            public String CheckInstall_Return(int i) {
                // The int argument is ignored; the result matches the no-argument form.
                return AppUtils.checkAppInstalled(getApplicationContext(), packageName)?"1" : "0";
            }
            /*
             *
             * 打开app
             *
             * */
            @JavascriptInterface
            public void OpenAPP(String downloadUrl){

                // Unlike startApp, this calls AppUtils.openApp directly on the bridge thread
                // without posting to the UI thread.
                AppUtils.openApp(MainActivity.this, downloadUrl);
            }


            /*
             * 下载并安装
             *
             *
             * */
            @JavascriptInterface
            public void InstallAPP(final String downloadUrl){

                // The download target comes from downloadUrl, but the package name and the
                // page-side identifier both come from the field set by CheckInstall.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {



                        if (TextUtils.isEmpty(downloadUrl)) {
                            Toast.makeText(MainActivity.this, "下载地址为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DownLoadManager.get().download(MainActivity.this, downloadUrl, packageName, new DownLoadManager.OnDownLoadProgressListener() {
                            @Override
                            public void onProgress( String fileName,int progress) {
                                // The pattern is built by string concatenation and then passed to
                                // String.format with no arguments. For example, package
                                // com.example.game at 30 percent gives
                                // javascript:setProgress('com.example.game',30).
                                String javaScriptString = String.format("javascript:setProgress('"+packageName+"',"+progress+")");
                                Log.i("DownLoadManager","javaScriptString = "+javaScriptString);
                                webView.loadUrl(javaScriptString);
                            }

                            @Override
                            public void onProgressWithColumn(String liveNo, int progress, int downloadTempSize, int fileSize) {

                            }

                            @Override
                            public void onDownLoadSuccess(String fileName) {
                                // Success reports 100 and failure reports -1 for the same package,
                                // so the page can tell completion from an error by the value
                                // alone.
                                callJs(webView, String.format("javascript:setProgress('"+packageName+"',100)"));
                            }

                            @Override
                            public void onDownLoadFail(String fileName) {
                                callJs(webView, String.format("javascript:setProgress('"+packageName+"',-1)"));
                            }
                        });

                    }
                });

            }


            /*
             * 打开浏览器
             *
             * */
            @JavascriptInterface
            public void Browser(final String url) {
                // Same as openBrowser, under a different name for pages that call Browser.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtils.openUrlWithBrowser(MainActivity.this, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }



        /*
         * 获取DeviceId
         *
         * */
        @JavascriptInterface
        public String getDeviceId(){
            Log.e("getDecicesId is ", "null imei");
            // Whatever AppUtils.getDeviceId returns is logged and handed back to the page
            // unchanged.
            String deviceId = AppUtils.getDeviceId(MainActivity.this);
            Log.e("getDecicesId is ", deviceId);
            return deviceId;
        }


        /*
         * 获取os版本号
         *
         * */

        @JavascriptInterface
        public int getAndroidOsv(){
            // Returns the device API level as an int, for example 29 on Android 10.
            return Build.VERSION.SDK_INT;
        }

            /*
             * 删除web 缓存
             *
             * */

            @JavascriptInterface
            public void deleteWebCache(){
                // Deletes the whole app cache directory, including the directory itself,
                // synchronously on the bridge thread and without asking the user.
                File cacheDir = getCacheDir();

                if (cacheDir.exists()) {
                    deleteFile(cacheDir);
                }
            }

        @JavascriptInterface
        public String getAppCacheSize() {
            try {
                // Returns CacheDataManager's formatted total, or an empty string if computing it
                // throws.
                return CacheDataManager.getTotalCacheSize(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @JavascriptInterface
        public void deleteAppCache() {
            // Nothing is cleared until the user confirms. Confirming starts clearCache on a new
            // thread, and cancelling just closes the dialog.
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("清理缓存")
                    .setMessage("此操作回导致之前浏览纪录全部清除，是否清理？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            new Thread(new clearCache()).start();
                        }
                    }).show();
        }

        @JavascriptInterface
        public String getXwDeviceId() {
            // Below Android 10 it returns three comma-joined values: the IMEI for slot 0, the IMEI
            // for slot 1 and the MEID. From Android 10 on it returns oaid instead, which is null
            // until the callback in getDeviceParams has fired.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String getXwDeviceId =
                        AppUtils.getIMEI(MainActivity.this, 0) + "," + AppUtils.getIMEI(MainActivity.this, 1) + "," + AppUtils.getMEID(MainActivity.this);
                Log.e("getXwDeviceId", getXwDeviceId);
                return getXwDeviceId;
            } else {
                Log.e("getXwDeviceId", oaid+"");
                return oaid;

            }
        }

        @JavascriptInterface
        public void startQQConversation(final String url) {
            // The conversation intent is sent only when the package named in the literal is
            // installed. Otherwise a toast asks the user to check the app, and the page is not
            // told.
            if (AppUtils.checkAppInstalled(MainActivity.this, "com.tencent.mobileqq")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
            } else {
                Toast.makeText(MainActivity.this, "请检查QQ是否可用!", Toast.LENGTH_SHORT).show();
            }
        }

            @JavascriptInterface
            public String getOaid() {
                Map<String, Object> map=new HashMap<>();
                // The sysver labels "9" and "10" only mark which side of the Android 10 split the
                // device is on. Below it, device carries the phone IMEI and oaid is empty. From
                // Android 10 on, device is empty and oaid is the stored value.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    map.put("sysver",  "9");
                    map.put("device",  PhoneUtils.getPhoneImei(MainActivity.this));
                    map.put("oaid",  "");
                }else {
                    map.put("sysver",  "10");
                    map.put("device",  "");
                    map.put("oaid",oaid);
                }
                // fastjson leaves out null map values by default, so when oaid is still null the
                // oaid key is missing from the JSON.
                return JSON.toJSONString(map);

            }
            @JavascriptInterface
            public String getPureOaid() {
                // Returns the stored OAID as it stands, null if the DeviceID callback has not
                // completed.
                return oaid;
            }

    }
}
