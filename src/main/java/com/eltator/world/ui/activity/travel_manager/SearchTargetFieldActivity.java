/*
 * Lets the user pick a destination. The whole destination list is fetched once in initData and
 * turned into grouped rows for a vertical list, with a hot-destination group first. A keyboard
 * search scans the children of the regular groups for the typed text and shows the matches as tags
 * in a wrapping layout; emptying the field hides that panel. Picking either a list child or a tag
 * goes through onChildSelected, which opens SearchExpertActivity with the child's name and id. The
 * adapter built in initData feeds both the list and the search, and initListener registers on it,
 * so initData must run before initListener.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovel.library.listener.DebouncedClickListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.TargetFieldAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;
import com.eltator.world.entity.tab.travel_manager.TargetAdapterData;
import com.eltator.world.entity.tab.travel_manager.TargetListJson;
import com.eltator.world.utils.KeyboardUtils;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnChildSelectedListener so that a tap on a child in the grouped list and a tap on a
 * search tag both end in onChildSelected.
 */
public class SearchTargetFieldActivity extends BaseTranBarActivity implements ToolbarListener, TargetFieldAdapter.OnChildSelectedListener {
    private BaseRecyclerView resultRecycler;
    private NavigationBarLayout navBar;
    private TargetFieldAdapter targetAdapter;
    private ClearEditText searchEditText;
    /**
     * Tag height and horizontal padding in pixels, converted from 30dp and 16dp in initData; they
     * are read only when tags are built after a search.
     */
    private int tagHeight;
    private int tagPadding;
    private AutoLineFeedLayout autoLineLayout;
    /**
     * Panel that wraps the tag layout; filterTargets shows it and the text watcher hides it when
     * the field becomes blank.
     */
    private LinearLayout searchResultLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_target_field;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_search_target);
        resultRecycler = findViewById(R.id.rv_target_field);
        resultRecycler.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        searchResultLayout = findViewById(R.id.search_result_linear);
        autoLineLayout = findViewById(R.id.auto_line_search_result);
        searchEditText = findViewById(R.id.et_search_target);
        // Opens the soft keyboard on the search field as soon as the views are bound.
        KeyboardUtils.showKeyboard(searchEditText);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter starts with no rows and loadTargets fills it from a single request, so
        // load-more is switched off.
        targetAdapter = new TargetFieldAdapter(null);
        targetAdapter.setEnableLoadMore(false);
        targetAdapter.bindToRecyclerView(resultRecycler);
        loadTargets();
        tagHeight = ScreenUtils.dpToPx(this, 30);
        tagPadding = ScreenUtils.dpToPx(this, 16);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        // targetAdapter is created in initData, so this registration needs initData to have run
        // already.
        targetAdapter.setListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is handled and consumed even when the field is blank, in which
                // case only a toast appears; any other action returns false and keeps its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText.getEditableText() != null && !StringUtils.isBlank(searchEditText.getEditableText().toString())) {
                        filterTargets(searchEditText.getEditableText().toString());
                        // The keyboard is hidden and focus dropped only after a non-blank search.
                        hideSoftInput(searchEditText.getWindowToken());
                        searchEditText.clearFocus();
                    } else {
                        ToastUtils.showToast("请输入目的地");
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank field hides the results panel but leaves its tags in place until the
                // next search; a non-blank edit does not filter again, since results change only
                // on the search action.
                if (s == null || StringUtils.isBlank(s.toString())) {
                    if (searchResultLayout.getVisibility() == View.VISIBLE) {
                        searchResultLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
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

    /**
     * Shows a loading dialog and fetches the whole destination list once, turning it into grouped
     * rows; the dialog is closed in onReset rather than in either value callback.
     */
    private void loadTargets() {
        showLoadingDialog();
        TravelManagerApi.getInstance().getTargetList(new TwoValueListener<TargetListJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(TargetListJson o) {
                handleTargets(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                handleError(o);
            }

            // Builds the rows in a fixed order: one hot group first when that list is non-empty,
            // then one row per regular destination that has children. For example, hot [A, B] with
            // destinations [Asia with X and Y, Europe with none] gives two rows: the hot group
            // holding A and B, then Asia holding X and Y; Europe is dropped.
            void handleTargets(TargetListJson targetList) {
                List<TargetAdapterData> adapterList = new ArrayList<>();
                // 添加热门目的地
                if (!ListUtils.isEmpty(targetList.getData().getHotDestinationList())) {
                    TargetAdapterData hotData = new TargetAdapterData();
                    hotData.setDestinationName("热门目的地");
                    hotData.setHotDestination(true);
                    // The hot group gets an empty id and no parent id; it is told apart by its hot
                    // flag, which filterTargets uses to skip it.
                    hotData.setId("");
                    List<MultiIdBean> hotChildren = new ArrayList<>();
                    for (TargetListJson.DataBean.HotDestinationListBean bean : targetList.getData().getHotDestinationList()) {
                        hotChildren.add(new MultiIdBean(bean.getParentId(), bean.getId(), bean.getDestinationName()));
                    }
                    hotData.setChildren(hotChildren);
                    adapterList.add(hotData);
                }

                // 添加其它目的地
                if (!ListUtils.isEmpty(targetList.getData().getDestinationList())) {
                    for (TargetListJson.DataBean.DestinationListBean stageBean : targetList.getData().getDestinationList()) {
                        if (ListUtils.isEmpty(stageBean.getChildren())) {
                            continue;
                        }
                        TargetAdapterData adapterData = new TargetAdapterData();
                        adapterData.setDestinationName(stageBean.getDestinationName());
                        adapterData.setId(stageBean.getId());
                        adapterData.setHotDestination(false);
                        // A null parent id is passed through StringUtils.nullToZero before it is
                        // stored on the row.
                        adapterData.setParentId(StringUtils.nullToZero(stageBean.getParentId()));
                        List<MultiIdBean> stageChildren = new ArrayList<>();
                        for (TargetListJson.DataBean.DestinationListBean.ChildrenBean childBean : stageBean.getChildren()) {
                            stageChildren.add(new MultiIdBean(childBean.getParentId(), childBean.getId(), childBean.getDestinationName()));
                        }
                        adapterData.setChildren(stageChildren);
                        adapterList.add(adapterData);
                    }
                }
                // setNewData replaces any rows shown before.
                targetAdapter.setNewData(adapterList);
            }

            void handleError(Pair<Integer, String> errorPair) {
                // A failed request only shows the message in a toast; the list keeps whatever rows
                // it held.
                ToastUtils.showToast(errorPair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onChildSelected(int parentPosition, int childPosition, MultiIdBean childBean) {
        Intent intent = new Intent(this, SearchExpertActivity.class);
        intent.putExtra("keyName", childBean.getValue());
        intent.putExtra("keyId", childBean.getId());
        startActivity(intent);
    }

    private void showSearchResults(final List<MultiIdBean> searchList) {
        // Old tags are removed at once, so an empty result leaves the panel blank. New tags are
        // added later, in a Runnable posted to the layout, from the final list captured here.
        autoLineLayout.removeAllViews();

        if (!ListUtils.isEmpty(searchList)) {
            // One LayoutParams instance, with wrap-content width and the 30dp tag height, is
            // passed for every tag.
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
            autoLineLayout.post(new Runnable() {
                @Override
                public void run() {
                    for (MultiIdBean bean : searchList) {
                        autoLineLayout.addView(createTagView(bean), lp);
                    }
                }
            });
        }
    }

    private AppCompatTextView createTagView(final MultiIdBean bean) {
        // Builds a single-line tag with 12-unit scaled text in pixels, 16dp side padding, a width
        // of at most 10 ems cut off with an end ellipsis, and a white background.
        AppCompatTextView tagView = new AppCompatTextView(this);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.toScaledPx(12.0F));
        tagView.setPadding(tagPadding, 0, tagPadding, 0);
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxEms(10);
        tagView.setLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setText(bean.getValue());
        tagView.setBackgroundColor(0xffffffff);
        tagView.setTextColor(ColorUtils.getColor(this, R.color.color_111b2a));
        tagView.setClickable(true);
        tagView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A tag is not tied to a list position, so zeros are passed; onChildSelected reads
                // only the bean.
                onChildSelected(0, 0, bean);
            }
        });
        return tagView;
    }

    /**
     * Collects every child of every non-hot group whose display value contains the input as an
     * exact, case-sensitive substring, in list order. For example, the input "an" matches "Xian"
     * but not "ANSHAN". Only the rows the adapter holds at this moment are searched, so an empty
     * adapter gives an empty result.
     */
    private void filterTargets(String input) {
        List<MultiIdBean> searchList = new ArrayList<>();
        for (TargetAdapterData adapterData : targetAdapter.getData()) {
            if (!adapterData.isHotDestination() && !ListUtils.isEmpty(adapterData.getChildren())) {
                for (MultiIdBean idBean : adapterData.getChildren()) {
                    if (idBean.getValue().contains(input)) {
                        searchList.add(idBean);
                    }
                }
            }
        }

        // The panel is shown before its tags exist; they appear when the Runnable posted by
        // showSearchResults runs.
        searchResultLayout.setVisibility(View.VISIBLE);

        // clears the previous results as well when nothing matches
        showSearchResults(searchList);
    }
}
