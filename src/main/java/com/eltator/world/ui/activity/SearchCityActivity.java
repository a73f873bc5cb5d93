/*
 * Runs a city search screen. It fetches hot cities for the keyword passed in the intent as soon as
 * data is initialised, and fetches again with the trimmed text after every edit. Each result
 * becomes a tappable label in an auto-wrapping layout. Tapping a label posts a SelectCityEvent
 * carrying that city's name and id over EventBus and closes the screen. The clear icon and the
 * cancel text empty the edit box, which fires the text watcher and so triggers a fetch with an
 * empty keyword. itemHeight and itemPadding are set in initData, and the label-building code needs
 * them.
 */
package com.eltator.world.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.DebouncedClickListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.HomeApi;
import com.eltator.world.entity.tab.HotCityJson;
import com.eltator.world.entity.tab.event.SelectCityEvent;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SearchCityActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private AppCompatEditText searchEdit;
    private DpTextView cancelText;
    private AppCompatImageView clearIcon;

    private DpTextView locationText;
    private AutoLineFeedLayout feedLayout;

    /**
     * Current search keyword, shared by initData, the text watcher and getCitiesFromServer, which
     * reads it when each request is sent.
     */
    private String keyWord = "";

    /**
     * Pixel sizes worked out once in initData: a label height of 36 dp and a left and right
     * padding of 20 dp.
     */
    private int itemHeight, itemPadding;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_search_city);
        cancelText = findViewById(R.id.tv_cancel_search_city);
        clearIcon = findViewById(R.id.eliminate_search_city);
        searchEdit = findViewById(R.id.et_search_city);
        locationText = findViewById(R.id.tv_location_search_city);
        feedLayout = findViewById(R.id.feed_layout_search_city);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        itemHeight = ScreenUtils.dpToPx(this, 36);
        itemPadding = ScreenUtils.dpToPx(this, 20);
        // A missing extra leaves the keyword as an empty string, and the first request is sent
        // with that.
        keyWord = getIntentString("key_keyWord", "");
        getCitiesFromServer();
    }

    /**
     * Shows the loading dialog before each request, and onReset closes it again; every text change
     * goes through here, so each edit issues a new request.
     */
    private void getCitiesFromServer() {
        showLoadingDialog("请求中");
        HomeApi.getInstance().getHotCities(keyWord, new TwoValueListener() {
            @Override
            public void onFirstValue(Object result) {
                HotCityJson json = ((HotCityJson) result);
                handleCities(json);
            }

            @Override
            public void onSecondValue(Object error) {
                Pair<Integer, String> pair = (Pair<Integer, String>) error;
                handleError(pair);
            }

            private void handleCities(HotCityJson json) {
                // A null data block or an empty list removes the labels from the previous keyword,
                // so old results do not stay on screen.
                if (json.getData() == null || ListUtils.isEmpty(json.getData().getList())) {
                    feedLayout.removeAllViews();
                    return;
                }
                showCities(json.getData().getList());
            }

            private void handleError(Pair<Integer, String> pair) {
                // On failure only the message is toasted, and the labels already shown are left in
                // place.
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                SearchCityActivity.this.dismissLoadingDialog();
            }
        });
    }

    private void showCities(List<HotCityJson.DataBean.ListBean> cityList) {
        // Clearing first makes each call replace the list instead of adding to it.
        feedLayout.removeAllViews();
        if (ListUtils.isEmpty(cityList)) return;

        // One params object serves every label: the width wraps the text and the height is the
        // fixed itemHeight.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        for (HotCityJson.DataBean.ListBean bean : cityList) {
            AppCompatTextView cityTextView = createCityView(bean.getCityName(), bean.getCityId());
            feedLayout.addView(cityTextView, params);
        }
    }

    private AppCompatTextView createCityView(String cityName, String cityId) {
        AppCompatTextView tv = new AppCompatTextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.toScaledPx(14.0F));
        tv.setPadding(itemPadding, 0, itemPadding, 0);
        tv.setGravity(Gravity.CENTER);
        // With a limit of 10 ems, a single line and end ellipsizing, a long city name is cut off
        // with an ellipsis instead of wrapping.
        tv.setMaxEms(10);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(cityName);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(ColorUtils.getColor(this, R.color.color_111b2a));
        tv.setClickable(true);
        tv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The name and id are the method parameters captured by the listener, so each
                // label reports its own city.
                SelectCityEvent event = new SelectCityEvent(cityName, cityId);
                EventBus.getDefault().post(event);
                SearchCityActivity.this.finish();
            }
        });
        return tv;
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        cancelText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        clearIcon.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text of only spaces counts as blank and hides the icon, and the trim below
                // then turns it into an empty keyword.
                if (s != null && !StringUtils.isBlank(s.toString())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // Trimming means "  Rome " is sent as "Rome".
                keyWord = s == null ? "" : s.toString().trim();
                getCitiesFromServer();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.eliminate_search_city:
            case R.id.tv_cancel_search_city:
                // Setting empty text runs afterTextChanged, which hides the clear icon and reloads
                // with an empty keyword.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
}
