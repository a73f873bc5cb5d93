/*
 * Shows one product's detail in two parts: its HTML content in a WebView, and its main pictures as
 * a list in a recycler view. newInstance stores the product id under "keyId". initView builds the
 * recycler view and inserts a WebView into basicInfoLayout. initData then reads the id, binds an
 * empty adapter and starts the detail request. The success callback fills both parts from the same
 * response, and an error only shows a toast.
 */
package com.eltator.world.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.CustomizedProductAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.CustomizedProductData;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制产品--底部详情
 */
public class PlayWayFragment extends BaseFragment {


    private BaseRecyclerView recyclerView;
    private CustomizedProductAdapter adapter;
    /**
     * Product id read from the "keyId" argument in initData, then sent with the detail request.
     */
    private String productId;
    /**
     * Created in code rather than from the layout, and added as the only WebView inside
     * basicInfoLayout.
     */
    private WebView webView;
    private FrameLayout basicInfoLayout;
    /**
     * Raw HTML body taken from the detail response; loadContent may shorten it in place before
     * wrapping it in a page.
     */
    private String content;


    /**
     * The "keyId" key must match the one initData reads with getArgString, or productId stays
     * null.
     */
    public static PlayWayFragment newInstance(String keyId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyId", keyId);
        PlayWayFragment fragment = new PlayWayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_way;
    }


    @Override
    protected void initView(View view) {
        // initData binds the adapter to this view, so initView must have run first.
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_customized_product);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
        //禁止嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        // Container that initWebView fills with the WebView, so it has to be found before
        // initWebView is called.
        basicInfoLayout = view.findViewById(R.id.basic_info_customized_product);
        initWebView();
    }

    /**
     * 加载webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Uses the fragment's context, so it must run after the context is available, which
        // initView already requires.
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置WebView的背景为透明色
        webView.getSettings().setJavaScriptEnabled(true); // 启用js
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false); //不阻止加载网络图片
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Custom client so that navigation inside the page is handled here instead of by an
        // outside browser.
        webView.setWebViewClient(new WebViewClient() {

            // 拦截所有链接跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link, so the WebView never leaves the injected
                // content and tapping a link does nothing.
                return true;
            }

            // 开始加载页面时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


                // No extra work on page start; the override only calls through to the default
                // behavior.
                super.onPageStarted(view, url, favicon);
            }

            // 结束加载页面时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }
        });
        // Width fills the container while height wraps, so the page's own height decides how tall
        // the detail block is.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        basicInfoLayout.addView(webView, params);
    }

    /**
     * 加载html内容
     */
    private void loadContent() {
        // Builds a complete page around the content: the head fixes the viewport scale, keeps
        // paragraphs and images within the screen width and removes paragraph margins, and the
        // body has no margin or padding.
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head> <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" " +
                "content=\"IE=edge,chrome=1\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
                " maximum-scale=1.0, user-scalable=0\"> <style>p { max-width: 100%; word-break:break-all !important; " +
                " padding-bottom: 0; margin-bottom: 0;padding-top: 0; margin-top: 0;} img { max-width: 100% !important; " +
                "height: auto !important; display: flex;vertical-align: top;}</style></head><body style='margin:0;padding:0'>");

        //去掉末尾多余的换行
        if (content != null && content.endsWith("<br></p>")) {
            // Cuts the trailing line break before the last closing paragraph tag. For example
            // "<p>Hi<br></p>" loses its last eight characters to become "<p>Hi", and appending
            // "</p>" gives "<p>Hi</p>".
            content = content.substring(0, content.length() - "<br></p>".length());
            content = content + "</p>";
        }

        // A null content becomes an empty body, so the WebView still loads a valid blank page.
        html.append(StringUtils.nullToEmpty(content).trim());
        html.append("</body></html>");
        // Loads the page from the string rather than a URL, with a null history URL and "utf-8"
        // encoding to match the meta tag.
        webView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", null);
    }

    @Override
    protected void initData() {
        productId = getArgString("keyId");
        // Starts with no items; handleProductDetail supplies the list once the response arrives.
        adapter = new CustomizedProductAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        // Runs once per initData call, with the id read just above.
        loadProductDetail();

    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    /**
     * 加载产品详情
     */
    private void loadProductDetail() {
        // The loading dialog is closed only from onReset, not from the success or error branches.
        showLoadingDialog();
        TravelManagerApi.getInstance().getProductDetail(productId, new TwoValueListener<ProductDetailJson, Pair<Integer,
                String>>() {

            @Override
            public void onFirstValue(ProductDetailJson json) {
                handleProductDetail(json);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 处理产品详情
     */
    public void handleProductDetail(ProductDetailJson json) {
        // Reads json.getData() without a null check, so a successful response must carry a data
        // object.
        content = json.getData().getContent();
        loadContent();
        // Rebuilt on every response and passed to setNewData, so a blank or empty mainPicture
        // clears any earlier pictures.
        List<CustomizedProductData> multiData  = new ArrayList<>();
        if (!TextUtils.isEmpty(json.getData().getMainPicture())) {
            // mainPicture holds a JSON array of strings. For example ["a.jpg","b.jpg"] becomes two
            // items of adapter type 3, kept in the same order.
            List<String> pics = JSONArray.parseArray(json.getData().getMainPicture(), String.class);
            if (!ListUtils.isEmpty(pics)) {

                for (String url : pics) {
                    CustomizedProductData data = new CustomizedProductData();
                    data.setImageUrl(url);
                    data.setAdapterType(3);
                    multiData.add(data);
                }
            }
        }
        adapter.setNewData(multiData);

    }

    /**
     * 处理错误
     */
    public void handleError(Pair<Integer, String> error) {
        // Only the message part of the error pair is shown; the integer code is ignored.
        ToastUtils.showToast(error.second);
    }
}
