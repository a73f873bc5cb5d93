/*
 * Hosts a WebView that is built in code and added to a frame, with a thin progress bar over its
 * top edge. The page comes either from a fixed choice made by the keyType extra or from the keyUrl
 * extra. When launched with keyNeedShow set, a 30 second countdown fills a second progress bar.
 * When it ends, the task id is reported through finishTask and a CommonEvent of type 3 is posted,
 * which TaskCenterActivity listens for. Link taps are routed: app links and circle links open
 * native screens, or registration when there is no user token; links on the current page's host
 * load in place; any other link goes to an outside app. Pages can also call jumpToSpecificPage
 * through the "eltator" JavaScript bridge.
 */
package com.eltator.world.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.ui.activity.post.PublishPostActivity;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.view.ScrollMonitorWebView;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.eltator.world.utils.timer.CountDownHelper;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private FrameLayout webContainer;
    private ProgressBar progressBar;
    private ScrollMonitorWebView webView;
    private String url;
    private int pageType = -1; // 1 应用介绍 2 免责声明 3 隐私政策 4 规则
    private LinearLayout countDownLayout;
    private ProgressBar countDownProgress;
    /**
     * Set from the keyNeedShow extra; taskId and countDownHelper are assigned only when it is
     * true, and otherwise stay null.
     */
    private boolean needCountDown = false;
    private String taskId;
    private CountDownHelper countDownHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_web);
        navBar.setNavBarEditTextVisibility(false);
        webContainer = findViewById(R.id.fl_webview);
        countDownLayout = findViewById(R.id.count_down_linear);
        countDownProgress = findViewById(R.id.progress_web_page);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assigned before initWebView, which builds the WebView and the progress bar from this
        // context.
        context = this;

        needCountDown = getIntentBoolean("keyNeedShow", false);
        if (needCountDown) {
            taskId = getIntentString("keyId");
            countDownLayout.setVisibility(View.VISIBLE);
            // A 30000 ms countdown with a tick every 1000 ms; the 30 used in onTick has to match
            // this total in seconds.
            countDownHelper = new CountDownHelper(30000L, 1000L);
            countDownHelper.setListener(new CountDownHelper.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed whole seconds: with 20000 ms left this gives 30 - 20 = 10. The two
                    // DecimalUtils calls turn that share of 30 into a percentage string for the
                    // bar, and Integer.parseInt needs that string to be a whole number.
                    int undoProgress = (int) (30 - millisUntilFinished / 1000);
                    LogUtil.debug("progress--count", undoProgress + "");
                    String percent = DecimalUtils.divideScaled(String.valueOf(undoProgress), "30", 2);
                    percent = DecimalUtils.multiplyInteger("100", percent);
                    LogUtil.debug("progress--percent", percent);
                    // The animated setProgress overload is used only above API level 24 (N); level
                    // 24 and below use the plain call.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        countDownProgress.setProgress(Integer.parseInt(percent), true);
                    } else {
                        countDownProgress.setProgress(Integer.parseInt(percent));
                    }
                }

                @Override
                public void onFinish() {
                    // Reports the task first and then hides the countdown row, so the bar
                    // disappears once the time has run out.
                    WebActivity.this.completeTask();
                    countDownLayout.setVisibility(View.GONE);
                }
            });
            countDownHelper.start();
        }

        // initWebView must come first, because loadPage dereferences webView; in the opposite
        // order the load would throw a NullPointerException.
        initWebView();
        initData();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    private void completeTask() {
        // Uses the taskId read in initData; the result is shown as a toast either way.
        UserApi.getInstance().finishTask(taskId, new TwoValueListener() {
            @Override
            public void onFirstValue(Object action) {
                BaseJson base = ((BaseJson) action);
                handleCompleted(base);
            }

            @Override
            public void onSecondValue(Object error) {
                Pair<Integer, String> pair = (Pair<Integer, String>) error;
                handleError(pair);
            }

            private void handleCompleted(BaseJson base) {
                ToastUtils.showToast("任务已完成");
                // Type 3 is the event TaskCenterActivity subscribes to in order to reload its
                // list.
                EventBus.getDefault().post(new CommonEvent(3));
            }

            private void handleError(Pair<Integer, String> pair) {
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    private void initData() {
        @SuppressWarnings("ConstantConditions") Intent intent = getIntent();
        url = intent.getStringExtra("keyUrl");
        // A missing keyType gives -1, which makes loadPage take the default branch and load
        // keyUrl.
        pageType = intent.getIntExtra("keyType", -1);
        loadPage();
    }

    private void loadPage() {
        switch (pageType) {
            case 1:
                // A text zoom of 200 percent is set only for the bundled asset page.
                webView.getSettings().setTextZoom(200);
                webView.loadUrl("file:///android_asset/html/app_introduction.html");
                break;
            case 2:
                webView.loadUrl("https://pages.sample-travel.example/noAct/disclaimers.html");
                break;
            case 3:
                webView.loadUrl("https://pages.sample-travel.example/privacy/primacy.html");
                break;
            case 4:
                webView.loadUrl("https://pages.sample-travel.example/rule/rule.html");
                break;
            default:
                // Without a keyUrl the WebView stays blank.
                if (url == null) return;
                webView.loadUrl(url);
                break;
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // -1 is MATCH_PARENT, so the WebView fills the frame; the progress bar is full width and 6
        // px high, pinned to the top.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(-1, 6);
        progressParams.gravity = Gravity.TOP;

        webView = new ScrollMonitorWebView(context);
        webView.setBackgroundColor(Color.WHITE);

        //在UA后追加应用标识
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker is joined to the default string with no space, so it becomes part of the last
        // token.
        String myAgent = userAgent + "eltatorApp";
        webView.getSettings().setUserAgentString(myAgent);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages are always fetched from the network and never served from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress callbacks begin only after a page load starts, and that happens after
                // initWebView has created progressBar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title, about:blank, or a title containing "http" (usually a raw
                // address) leaves the bar title empty.
                if (!TextUtils.isEmpty(title) && !TextUtils.equals("about:blank", title) && !title.contains("http")) {
                    navBar.setNavBarTitle(title);
                } else {
                    navBar.setNavBarTitle("");
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("network--", StringUtils.nullToEmpty(url));

                // Only this exact app link opens the post editor; it shows a prompt and the
                // registration screen when no user token is stored.
                if (TextUtils.equals("eltator://pages/circle-post-create/index", url)) {
                    if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                        ToastUtils.showToast("请先登录");
                        startActivity(new Intent(WebActivity.this, RegisterActivity.class));
                    } else {
                        Intent intent = new Intent(WebActivity.this, PublishPostActivity.class);
                        startActivity(intent);
                    }
                } else if (url.contains("/pages/circle-circle-home/index")) {
                    // The id is everything after the last '=': "index?id=42" gives "42". With no
                    // '=' in the link, lastIndexOf returns -1 and the whole link is used.
                    String id = url.substring(url.lastIndexOf("=") + 1);
                    if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
                        ToastUtils.showToast("请先登录");
                        startActivity(new Intent(WebActivity.this, RegisterActivity.class));
                    } else {
                        Intent intent = new Intent(WebActivity.this, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyId", id);
                        intent.putExtra("keyType", 1);
                        startActivity(intent);
                    }
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(StringUtils.nullToEmpty(view.getUrl())).getHost())) {
                    view.loadUrl(url);
                } else {
                    // A link to another site opens outside the app, so only pages of the site this
                    // screen opened can call the "eltator" bridge.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app can open it: the page stays as it is.
                    }
                }
                // Returning true in every case means the WebView never navigates on its own; only
                // the view.loadUrl branch above loads a new page.
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {}

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        //暴露给网页调用的JS接口
        webView.addJavascriptInterface(this, "eltator");
        // Created after the clients are set but before any page is loaded, so the progress
        // callback always finds it.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_web));

        // The WebView is added first, so the progress bar is drawn above it.
        webContainer.addView(webView, contentParams);
        webContainer.addView(progressBar, progressParams);
    }

    @JavascriptInterface
    public void jumpToSpecificPage(String action, String url) {
        if (TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())) {
            startActivity(new Intent(WebActivity.this, RegisterActivity.class));
        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from reporting the task after the screen has gone.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }

        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            // The chrome client is detached and the field is nulled before and after destroy, so
            // later callbacks or calls do not reach a destroyed view.
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }

        if (webContainer != null) {
            // Removes the WebView and the progress bar from the frame before the activity is torn
            // down.
            webContainer.removeAllViews();
            webContainer = null;
        }

        super.
                onDestroy();
    }
}
