/*
 * Search screen that either shows results for a passed keyword straight away or shows hot topics
 * until the user searches. When the "key_keyWord" extra is non-empty, a SearchResultCircleFragment
 * is added to the result frame and no hot-topic adapter is created. Otherwise hot topics load into
 * a two-column grid, and tapping one opens that topic's home page. The search button adds the
 * fragment on its first use and calls its search method on later uses, while the clear icon
 * empties the field and hides the result area.
 */
package com.eltator.world.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.HotTopicAdapter;
import com.eltator.world.entity.tab.topic.HotTopicJson;
import com.eltator.world.api.TopicApi;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.fragment.SearchResultCircleFragment;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

public class SearchActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private AppCompatImageView eliminateImage;
    private AppCompatEditText searchEditText;
    private DpTextView searchButton;
    private LinearLayout resultLayout;
    private BaseRecyclerView recyclerView;
    private HotTopicAdapter hotTopicAdapter;

    private SearchResultCircleFragment resultFragment;
    /**
     * Starts as "", is replaced by the intent value (which may be null), and is then replaced by
     * each search.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_bar_search);
        eliminateImage = findViewById(R.id.img_eliminate_search);
        searchEditText = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        resultLayout = findViewById(R.id.search_result_linear);
        recyclerView = findViewById(R.id.rv_search);
        // Two-column grid used only for hot topics.
        recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 2));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        keyword = getIntentString("key_keyWord");
        // TextUtils.isEmpty treats both null and "" as missing, so either one leads to the
        // hot-topic branch.
        if (!TextUtils.isEmpty(keyword)) {
            resultLayout.setVisibility(View.VISIBLE);
            // The fragment is added once here; widgetClick reuses it rather than adding another.
            resultFragment = SearchResultCircleFragment.newInstance(keyword);
            addFragment(resultFragment, R.id.frame_search_result);
        } else {
            resultLayout.setVisibility(View.GONE);
            hotTopicAdapter = new HotTopicAdapter(null);
            hotTopicAdapter.setEnableLoadMore(false);
            hotTopicAdapter.bindToRecyclerView(recyclerView);
            loadHotTopics();
        }
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavigationBarClickListener(this);
        searchButton.setOnClickListener(this);
        eliminateImage.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed text is not blank; INVISIBLE keeps
                // its space in the layout.
                if (s != null && !StringUtils.isBlank(s.toString().trim())) {
                    eliminateImage.setVisibility(View.VISIBLE);
                } else {
                    eliminateImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The hot topic list only exists when no keyword was passed in
        if (hotTopicAdapter != null) {
            hotTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the topic home page as a topic (keyType 2), passing the label's id and
                    // name.
                    Intent intent = new Intent(SearchActivity.this, TopicCircleHomePageActivity.class);
                    intent.putExtra("keyId", hotTopicAdapter.getData().get(position).getId());
                    intent.putExtra("keyName", hotTopicAdapter.getData().get(position).getLabelName());
                    intent.putExtra("keyType", 2);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_eliminate_search:
                // Clearing the text also fires the text watcher, which hides the clear icon; the
                // fragment stays added, only its container is hidden.
                searchEditText.setText("");
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                if (searchEditText.getText() != null && !StringUtils.isBlank(searchEditText.getText().toString().trim())) {
                    keyword = searchEditText.getText().toString().trim();
                    resultLayout.setVisibility(View.VISIBLE);
                    // The first search adds the fragment and later searches call search on the
                    // same instance, so fragments never stack up in the frame.
                    if (resultFragment == null) {
                        resultFragment = SearchResultCircleFragment.newInstance(keyword);
                        addFragment(resultFragment, R.id.frame_search_result);
                    } else {
                        resultFragment.search(keyword);
                    }
                } else {
                    // Shown when the box is empty or holds only whitespace.
                    ToastUtils.showToast("请输入搜索内容");
                }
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

    /**
     * Every item is tagged with adapter type 3 before display. An empty list leaves the grid
     * unchanged, an error shows its message as a toast, and onReset dismisses the loading dialog.
     */
    private void loadHotTopics() {
        TopicApi.getInstance().getHotLabels(new TwoValueListener<HotTopicJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HotTopicJson hotTopicJson) {
                onHotTopics(hotTopicJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            public void onHotTopics(HotTopicJson hotTopicJson) {
                if (!ListUtils.isEmpty(hotTopicJson.getData().getList())) {
                    for (HotTopicJson.DataBean.ListBean bean : hotTopicJson.getData().getList()) {
                        bean.setAdapterType(3);
                    }
                    hotTopicAdapter.setNewData(hotTopicJson.getData().getList());
                }
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

}
