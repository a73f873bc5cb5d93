/*
 * Binds action-detail list rows of two view types. Type 1 rows show the title, registration
 * period, entry requirement and count as text. Rows of any other type show a subtitle and render
 * the item's HTML content in a newly built WebView. convert passes every row to bindDetail, which
 * picks the branch from the holder's view type. One SpannableStringBuilder is shared by all binds
 * and is cleared before each text it builds.
 */
package com.eltator.world.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.action.ActionDetailData;

import java.util.List;

public class ActionDetailAdapter extends BaseMultiItemQuickRCVAdapter<ActionDetailData, BaseViewHolder> {

    /**
     * Scratch buffer reused for the period text, the requirement text and the HTML page. Each use
     * starts with clear(), so no text carries over from an earlier row or section.
     */
    private SpannableStringBuilder detailText;

    /**
     * Registers the layouts for view types 1 and 2, which bindDetail branches on.
     */
    public ActionDetailAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_action_detail_content_1);
        addItemType(2, R.layout.item_action_detail_content_2);
        detailText = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, ActionDetailData item) {
        bindDetail(helper, item);
    }

    protected void bindDetail(BaseViewHolder helper, ActionDetailData item) {

        // Only type 1 takes the text branch; every other view type is treated as an HTML content
        // row.
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.title_action_detail, item.getTitle());

            // Period text is the start date, a "-", then the end date, each reparsed and formatted
            // as yyyy/MM/dd. An empty end leaves a trailing dash, so start S alone gives "S-". An
            // empty start gives only the end date, and both empty give an empty text.
            detailText.clear();
            if (!TextUtils.isEmpty(item.getStartTime())) {
                detailText.append(DateUtils.formatMillis(DateUtils.parseToMillis(item.getStartTime())
                        , "yyyy/MM/dd"))
                        .append("-");
            }

            if (!TextUtils.isEmpty(item.getEndTime())) {
                detailText.append(DateUtils.formatMillis(DateUtils.parseToMillis(item.getEndTime())
                        , "yyyy/MM/dd"));
            }

            helper.setText(R.id.tv_registration_time, detailText);

            detailText.clear();
            // Requirement "0" shows a no-limit text. Codes "1", "2" and "3" each put their own
            // prefix before the value. Any other code, including null, shows the value and suffix
            // with no prefix.
            if (TextUtils.equals("0", item.getRequirements())) {
                detailText.append("不限");
            } else {
                if (TextUtils.equals("1", item.getRequirements())) {
                    detailText.append("玩点为");
                } else if (TextUtils.equals("2", item.getRequirements())) {
                    detailText.append("成长值为");
                } else if (TextUtils.equals("3", item.getRequirements())) {
                    detailText.append("等级为");
                }

                // Runs for every code except "0", so the value and the "and above" suffix are
                // appended even when no prefix matched.
                detailText.append(item.getRequirementsValue()).append("及以上");
            }

            helper.setText(R.id.tv_registration_requirement, detailText);
            helper.setText(R.id.tv_registration_count, item.getCount());

        } else {
            helper.setText(R.id.item_action_detail_subtitle, item.getCodeValue().getSubtitle());

            FrameLayout frameLayout = helper.getView(R.id.item_action_detail_content);
            // Walks the children from the end so that removeViewAt does not shift indices still to
            // be visited. Each removed WebView is destroyed. A reused holder therefore ends each
            // bind with exactly one WebView, instead of gaining one per bind.
            for (int i = frameLayout.getChildCount() - 1; i >= 0; i--) {
                View child = frameLayout.getChildAt(i);
                if (child instanceof WebView) {
                    frameLayout.removeViewAt(i);
                    ((WebView) child).destroy();
                }
            }
            // A new WebView is created with the adapter's context for every bind. The settings
            // below hide the vertical scrollbar, make the background transparent, enable
            // JavaScript and DOM storage, and let images load from the network.
            WebView webView = new WebView(mContext);
            //去除默认滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            //支持js
            webView.getSettings().setJavaScriptEnabled(true);
            //滚动条覆盖在内容之上
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            //设置编码
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setDomStorageEnabled(true);

            // The mixed-content setting exists only from API 21 (LOLLIPOP); ALWAYS_ALLOW lets
            // insecure resources load inside the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webView.setWebViewClient(new WebViewClient() {

                // Returning true takes over every navigation without acting on it, so tapping a
                // link leaves the content in place instead of loading a new page in the row.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

            // Full width with wrap-content height, so the row takes the height of the rendered
            // page.
            frameLayout.addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            detailText.clear();
            // Wraps the item's HTML in a full page. The viewport meta fixes the width to the
            // device and disables user zoom. The style caps paragraphs and images at 100% width
            // with automatic image height, so wide content stays inside the row.
            detailText
                    .append("<!DOCTYPE html>")
                    .append("<html>")
                    .append("<head> <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">")
                    .append(" <style>p { max-width: 100%; word-break:break-all !important;  padding-bottom: 0; margin-bottom: 0;padding-top: 0; margin-top: 0;} img { max-width: 100% !important; height: auto !important; display: flex;vertical-align: top;}</style>")
                    .append("</head>")
                    .append("<body style='margin:0;padding:0'>");


            // The item's HTML is inserted verbatim between the body tags.
            detailText.append(item.getCodeValue().getHtmlContent());

            detailText.append("</body></html>");

            // Loads with an empty base URL and UTF-8 encoding, matching the meta charset; the null
            // history URL records nothing to go back to.
            webView.loadDataWithBaseURL("", detailText.toString(), "text/html", "utf-8", null);

        }
    }
}
