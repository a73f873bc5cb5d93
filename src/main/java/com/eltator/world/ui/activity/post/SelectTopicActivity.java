/*
 * Lets the user pick an existing topic or create a new one, and returns it to the caller through
 * setResult with the extras "keyName" (topic name) and "keyId" (topic id). A header view holding
 * the search field sits above a list whose rows are either title rows (adapter type 1) or topic
 * rows (type 2, carrying a KeyValue). While the field is blank, the list shows hot topics from
 * TopicApi. Typed text starts a RingPostApi label search, and its results go into a "标签推荐" section
 * appended after the hot topics. initView must run before initData, which needs headerView, and
 * initData must run before initListener, which needs topicAdapter.
 */
package com.eltator.world.ui.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.TopicApi;
import com.eltator.world.adapter.SelectTopicAdapter;
import com.eltator.world.entity.tab.post.FuzzySearchJson;
import com.eltator.world.entity.tab.post.MultiCodeValueBean;
import com.eltator.world.entity.tab.topic.CreateTopicJson;
import com.eltator.world.entity.tab.topic.HotTopicJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private DpTextView submitButton;
    private View headerView;
    private AppCompatEditText topicEditText;
    private BaseRecyclerView topicRecyclerView;
    private SelectTopicAdapter topicAdapter;
    /**
     * True while the "标签推荐" title row is in the list. A hot-topic reload replaces the whole list
     * and an empty search removes the section, and both set this back to false.
     */
    private boolean hasTagSection = false;
    private int hotTopicCount = 0; // 热门话题数量
    /**
     * Index in getData() of the first search-result row, one past the "标签推荐" title. For example,
     * with 3 hot topics the list holds a title plus 3 rows (size 4), the tag title goes at index
     * 4, and this becomes 5.
     */
    private int tagSectionStart = 0; // 标签推荐开始位置

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_topic;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_select_topic);
        submitButton = findViewById(R.id.tv_submit_topic);
        topicRecyclerView = findViewById(R.id.rv_select_topic);
        topicRecyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
        // Inflated with the recycler as parent but attachToRoot false, so it takes the recycler's
        // layout params and is attached later by the adapter as its header view.
        headerView = getLayoutInflater().inflate(R.layout.item_select_topic_header, topicRecyclerView, false);
        topicEditText = headerView.findViewById(R.id.et_topic);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts with no data, and loadHotTopics fills it. The header view sits before the data
        // rows, which is why adapter positions and getData() indexes differ by
        // getHeaderLayoutCount().
        topicAdapter = new SelectTopicAdapter(null);
        topicAdapter.addHeaderView(headerView);
        topicAdapter.bindToRecyclerView(topicRecyclerView);
        topicAdapter.setEnableLoadMore(false); // 不允许分页加载

        loadHotTopics();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        submitButton.setOnClickListener(this);

        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (topicAdapter.getData().get(position).getCodeValue() == null) {
                    return; // title rows carry no KeyValue
                }
                // Rows are built with the topic id as the KeyValue key and the name as its value,
                // so the value goes out as keyName and the key as keyId.
                intent.putExtra("keyName", topicAdapter.getData().get(position).getCodeValue().getValue());
                intent.putExtra("keyId", topicAdapter.getData().get(position).getCodeValue().getKey());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        topicEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入为空，展示热门话题
                if (s == null || StringUtils.isBlank(s.toString().trim())) {
                    loadHotTopics();
                } else { // 否则，搜索话题
                    // Each edit issues a new search; a reply for an older key is dropped in
                    // handleSearchResults once the text has moved on.
                    searchTopics(s.toString().trim());
                }
            }
        });
    }


    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_topic: // 创建话题
                // Blank input shows a toast and stops; otherwise the trimmed text is sent, so
                // surrounding spaces never reach createTopic.
                if (topicEditText.getText() == null || StringUtils.isBlank(topicEditText.getText().toString())) {
                    ToastUtils.showToast("请输入话题名");
                    return;
                }
                String name = topicEditText.getText().toString().trim();
                createTopic(name);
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
     * 加载热门话题
     */
    private void loadHotTopics() {
        TopicApi.getInstance().getHotLabels(new TwoValueListener() {
            @Override
            public void onFirstValue(Object first) {
                handleHotTopics((HotTopicJson) first);
            }

            @Override
            public void onSecondValue(Object second) {
                handleError((Pair<Integer, String>) second);
            }

            @Override
            public void onReset() {

            }

            private void handleHotTopics(HotTopicJson json) {
                // A hot-topic reply that arrives after the user started typing is discarded, so it
                // cannot overwrite the search section.
                if (topicEditText.getText() != null && !StringUtils.isBlank(topicEditText.getText().toString().trim())) {
                    return;
                }
                // An empty hot list clears the adapter, leaving only the header view; otherwise a
                // "热门话题" title row precedes one type-2 row per topic.
                if (ListUtils.isEmpty(json.getData().getList())) {
                    topicAdapter.setNewData(null);
                } else {
                    MultiCodeValueBean header = new MultiCodeValueBean();
                    header.setAdapterType(1);
                    header.setTitle("热门话题");
                    List<MultiCodeValueBean> beans = new ArrayList<>();
                    beans.add(header);

                    for (HotTopicJson.DataBean.ListBean hotTopic : json.getData().getList()) {
                        MultiCodeValueBean bean = new MultiCodeValueBean();
                        bean.setAdapterType(2);
                        bean.setCodeValue(new KeyValue(hotTopic.getId(), hotTopic.getLabelName()));
                        beans.add(bean);
                    }
                    topicAdapter.setNewData(beans);
                }
                // setNewData replaced every row, so no tag section is left. For example, a title
                // plus 3 topics gives hotTopicCount 4.
                hasTagSection = false;
                hotTopicCount = ListUtils.size(topicAdapter.getData());
            }

            private void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }

    /**
     * 新建一个话题
     *
     * @param name 新建话题名称
     */
    private void createTopic(String name) {
        // The dialog is dismissed in onReset, not in the success or error handlers.
        showLoadingDialog("创建中");
        TopicApi.getInstance().createTopic(name, new TwoValueListener() {
            @Override
            public void onFirstValue(Object first) {
                handleCreatedTopic((CreateTopicJson) first);
            }

            @Override
            public void onSecondValue(Object second) {
                handleError((Pair<Integer, String>) second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            private void handleCreatedTopic(CreateTopicJson json) {

                Intent intent = new Intent();
                // Uses the same extras as picking a list row, so the caller receives a created
                // topic and a chosen one in the same form.
                intent.putExtra("keyName", json.getData().getLabelName());
                intent.putExtra("keyId", json.getData().getId());
                setResult(RESULT_OK, intent);
                finish();
            }

            private void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    /**
     * 按关键字搜索标签
     */
    private void searchTopics(final String key) {
        RingPostApi.getInstance().searchLabels(key, new TwoValueListener() {
            @Override
            public void onFirstValue(Object first) {
                handleSearchResults((FuzzySearchJson) first);
            }

            @Override
            public void onSecondValue(Object second) {
                handleError((Pair<Integer, String>) second);
            }

            @Override
            public void onReset() {

            }

            private void handleSearchResults(FuzzySearchJson json) {
                // Drops the reply unless key still equals the current trimmed text, so a late
                // reply for an earlier keystroke cannot replace newer results; key is final so
                // this anonymous listener can read it.
                if (topicEditText.getText() == null || !key.equals(topicEditText.getText().toString().trim())) {
                    return;
                }
                if (!ListUtils.isEmpty(json.getData())) {
                    if (!hasTagSection) { // 若还未添加过”标签推荐“，则添加
                        MultiCodeValueBean header = new MultiCodeValueBean();
                        header.setAdapterType(1);
                        header.setTitle("标签推荐");
                        topicAdapter.addData(header);
                        hasTagSection = true;
                        tagSectionStart = ListUtils.size(topicAdapter.getData());
                    }

                    // Trace with tagSectionStart 5: on the first search the size is 5, so nothing
                    // is removed. After 2 results the size is 7, and the next search removes
                    // indexes 5 to 6 before adding its own rows.
                    int nowDataSize = ListUtils.size(topicAdapter.getData());

                    // 移除旧的标签推荐内容
                    removeTagRange(tagSectionStart, nowDataSize);

                    // 添加新的标签推荐内容
                    List<MultiCodeValueBean> beans = new ArrayList<>();

                    for (FuzzySearchJson.DataBean tag : json.getData()) {
                        MultiCodeValueBean bean = new MultiCodeValueBean();
                        bean.setAdapterType(2);
                        bean.setCodeValue(new KeyValue(tag.getId(), tag.getLabelName()));
                        beans.add(bean);
                    }
                    topicAdapter.addData(beans);
                } else { // 对应情况：推荐内容为空，移除
                    if (hasTagSection) {
                        // Keeps indexes 0 to tagSectionStart-2, dropping the tag title at
                        // tagSectionStart-1 and every result. With tagSectionStart 5, the first 4
                        // rows (hot title plus 3 topics) remain.
                        topicAdapter.setNewData(topicAdapter.getData().subList(0, tagSectionStart - 1));
                        hasTagSection = false;
                    }
                }
            }

            private void removeTagRange(int beginIndex, int endIndex) {
                // Rows in the range from beginIndex up to, but not including, endIndex of
                // getData() are taken out, and the recycler is then told which range went.
                List<MultiCodeValueBean> subList = topicAdapter.getData().subList(beginIndex, endIndex);
                topicAdapter.getData().removeAll(subList);
                // Adapter positions count the header view, so the data index is shifted by
                // getHeaderLayoutCount(). For example, data index 5 with one header is adapter
                // position 6.
                topicAdapter.notifyItemRangeRemoved(beginIndex + topicAdapter.getHeaderLayoutCount(), endIndex - beginIndex);
            }

            private void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

        });
    }
}
