/*
 * Drives a feed with three row types: type 1 is a post card, type 2 is a horizontal strip of hot
 * circles, and type 3 is a vertical list of hot topics. Post rows are filled directly from each
 * ListBean. The strip and topic rows build a nested adapter on each bind and fetch its data
 * through CircleApi or TopicApi, with results arriving through TwoValueListener callbacks. Image
 * and video taps inside a post go to listeners the host sets, and other post taps are exposed as
 * child clicks. Joining from the strip calls UserApi, then flips the cached join flag and redraws
 * only that item.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.widget.banner.recycler.FirstEndSpaceDecoration;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.CircleApi;
import com.eltator.world.api.TopicApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.entity.tab.topic.HotTopicJson;
import com.eltator.world.ui.activity.topic.TopicCircleHomePageActivity;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendCircleAdapter extends BaseMultiItemQuickRCVAdapter<HomePageCircleJson.DataBean.ListBean, BaseViewHolder> {

    /**
     * hasJoinOrBrowse decides whether post cards show the join or browse action in their circle
     * bar. mContext is assigned here from the argument because binds and nested adapters use it to
     * load images, build intents and start activities.
     */
    public RecommendCircleAdapter(Context context, @Nullable List<HomePageCircleJson.DataBean.ListBean> data, boolean hasJoinOrBrowse) {
        super(data);
        addItemType(1, R.layout.item_post_social_circle);
        addItemType(2, R.layout.item_recommend_adapter_circle);
        addItemType(3, R.layout.item_recommend_adapter_topic);
        showJoinAction = hasJoinOrBrowse;
        topicBuilder = new SpannableStringBuilder();
        setLoadMoreView(new CustomLoadMoreView());
        this.mContext = context;
    }

    /**
     * The listener is read at tap time through the outer instance, so it can be set at any point
     * before the first image tap.
     */
    public void setAdapterImageClickListener(AdapterImageClickListener adapterImageClickListener) {
        this.adapterImageListener = adapterImageClickListener;
    }

    public void setVideoPlayClickListener(VideoPlayClickListener videoPlayClickListener) {
        this.videoPlayListener = videoPlayClickListener;
    }

    public void setSingleImageClickListener(SingleImageClickListener singleImageClickListener) {
        this.singleImageListener = singleImageClickListener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageCircleJson.DataBean.ListBean item) {
        bindItem(helper, (HomePageCircleJson.DataBean.ListBean) item);
    }

    protected void bindItem(BaseViewHolder helper, HomePageCircleJson.DataBean.ListBean data) {
        // Dispatches on the view type that was registered in the constructor; an unregistered type
        // binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                // topicBuilder is shared by all post rows, so it is cleared before the #label#
                // text is built.
                topicBuilder.clear();
                // setGone with true makes the view visible. The post-title check below sets this
                // same view again, so the post title decides its final text and visibility.
                if (!TextUtils.isEmpty(data.getLabelName())) {
                    helper.setGone(R.id.item_title_social_circle, true);
                    helper.setText(R.id.item_title_social_circle, data.getLabelName());
                } else {
                    helper.setGone(R.id.item_title_social_circle, false);
                }
                helper.setText(R.id.tv_publisher_recommend_circle, StringUtils.nullToDash(data.getNickName()));
                ImageLoader.loadAvatar(mContext, (ImageView) helper.getView(R.id.avatar_post_social_circle), data.getHeadUrl());
                AppCompatImageView iconFollow = helper.getView(R.id.tv_follow_social_circle);

                // The followed icon is scaled to 1.2. The other branch resets the scale to 1.0
                // because a recycled holder may still carry the 1.2 scale from another row.
                if (TextUtils.equals("1", data.getIsFavorite())) {
                    iconFollow.setImageResource(R.mipmap.img_has_follow_gray);
                    iconFollow.setScaleX(1.2f);
                    iconFollow.setScaleY(1.2f);
                } else {
                    iconFollow.setImageResource(R.mipmap.img_follow);
                    iconFollow.setScaleY(1.0f);
                    iconFollow.setScaleX(1.0f);
                }
                // The follow icon is hidden when getIsUser is "1" and shown for any other value,
                // including null.
                if (TextUtils.equals("1", data.getIsUser())) {
                    helper.setGone(R.id.tv_follow_social_circle, false);
                } else {
                    helper.setGone(R.id.tv_follow_social_circle, true);
                }
                if (!TextUtils.isEmpty(data.getLabelName())) {
                    helper.setGone(R.id.topic_recommend_circle, true);
                    // A label of travel becomes #travel#.
                    topicBuilder.append("#");
                    topicBuilder.append(data.getLabelName());
                    topicBuilder.append("#");
                    helper.setText(R.id.topic_recommend_circle, topicBuilder);
                } else {
                    helper.setGone(R.id.topic_recommend_circle, false);
                }

                if (!TextUtils.isEmpty(data.getPostsTitle())) {
                    helper.setGone(R.id.item_title_social_circle, true);
                    helper.setText(R.id.item_title_social_circle, data.getPostsTitle());
                } else {
                    helper.setGone(R.id.item_title_social_circle, false);
                }
                // Post content is rendered as HTML; null content becomes an empty string first.
                helper.setText(R.id.item_content_social_circle, Html.fromHtml(StringUtils.nullToEmpty(data.getPostsContent())));
                final FrameLayout frameLayout = helper.getView(R.id.frame_recommend_circle);
                // The frame comes from a recycled holder and may still hold another post's image
                // grid, so it is emptied before anything is added.
                frameLayout.removeAllViews();
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                final List<String> imageUrls = new ArrayList<>();
                // picUrls may be JSON array text or a single bare URL. For example, ["a","b"]
                // gives two entries and a.jpg gives one.
                if (!TextUtils.isEmpty(data.getPicUrls())) {
                        if (data.getPicUrls().contains("[")) {
                            LogUtil.debug("picUrls--", data.getPicUrls());
                            imageUrls.addAll(JSONArray.parseArray(data.getPicUrls(), String.class));
                        } else {
                            imageUrls.add(data.getPicUrls());
                        }

                }
                if (!ListUtils.isEmpty(imageUrls)) {
                    // For a type "2" post whose first URL is empty, nothing is placed in the
                    // frame.
                    if (TextUtils.equals("2", data.getType()) && TextUtils.isEmpty(imageUrls.get(0))) {
                        frameLayout.removeAllViews();
                    } else {
                        int spanCount;
                        // Four images form a 2x2 grid; any other count uses three columns, so five
                        // images lay out as rows of 3 and 2.
                        if (ListUtils.size(imageUrls) == 4) {
                            spanCount = 2;
                        } else {
                            spanCount = 3;
                        }
                        // Both scroll directions are disabled so the nested grid never scrolls
                        // inside the post card.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }

                            //assign the horizontal scroll disable
                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        };
                        // A new RecyclerView and ImageAdapter are created on every bind of a post
                        // row.
                        RecyclerView imageHorizontalView = new RecyclerView(mContext);
                        imageHorizontalView.setHasFixedSize(true);
                        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        imageHorizontalView.setLayoutManager(gridLayoutManager);
                        imageHorizontalView.addItemDecoration(new GridItemDecoration(10, 10));
                        ImageAdapter imageAdapter = new ImageAdapter(imageUrls, data.getType());
                        // For type "1" posts, the tapped position and all URLs go to the image
                        // listener; for type "2" posts, the post id goes to the video listener. If
                        // the listener is null, or the type is any other value, the tap does
                        // nothing.
                        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if (TextUtils.equals("1", data.getType()) && RecommendCircleAdapter.this.adapterImageListener != null) {
                                    RecommendCircleAdapter.this.adapterImageListener.onImageClick(imageUrls, position);
                                }
                                if (TextUtils.equals("2", data.getType()) && RecommendCircleAdapter.this.videoPlayListener != null) {
                                    RecommendCircleAdapter.this.videoPlayListener.onVideoPlay(data.getId());
                                }
                            }
                        });
                        imageAdapter.bindToRecyclerView(imageHorizontalView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(imageHorizontalView, layoutParams);
                    }
                } else {
                    frameLayout.removeAllViews();
                }
                // Stores this row's adapter position as a string on the frame, for example "3".
                frameLayout.setTag(String.valueOf(helper.getAdapterPosition()));
                // The circle bar appears only when the post has a circle title. Its action view
                // appears only when showJoinAction is true, and it shows the browse text when
                // getIsJoinRing is "1" and the join text otherwise.
                if (StringUtils.isEmpty(data.getTitle())) {
                    helper.setGone(R.id.social_circle_linear, false);
                } else {

                    helper.setGone(R.id.social_circle_linear, true);
                    helper.setText(R.id.tv_circle_name, data.getTitle());
                    DpTextView actionView = helper.getView(R.id.tv_circle_action_recommend);
                    if (showJoinAction) {
                        actionView.setVisibility(View.VISIBLE);
                        helper.setGone(R.id.divider_recommend, true);
                        if (TextUtils.equals("1", data.getIsJoinRing())) {
                            actionView.setText(mContext.getString(R.string.text_browse_circle_2));
                        } else {
                            actionView.setText(mContext.getString(R.string.text_join_circle));
                        }
                    } else {
                        helper.setGone(R.id.divider_recommend, false);
                        actionView.setVisibility(View.GONE);
                    }
                }

                helper.setText(R.id.comment_num, StringUtils.nullToZero(data.getCountComments()));
                helper.setText(R.id.tv_thumbs_up_social_circle, StringUtils.nullToZero(data.getCountThumbs()));

                // Both branches set the color and the icon so a recycled holder never keeps the
                // liked state of another post.
                if (TextUtils.equals("1", data.getIsThumb())) {
                    helper.setTextColor(R.id.tv_thumbs_up_social_circle, ContextCompat.getColor(mContext, R.color.color_1a1a1a));
                    helper.setImageResource(R.id.thumb_icon, R.mipmap.icon_has_thumb_1a);
                } else {
                    helper.setTextColor(R.id.tv_thumbs_up_social_circle, ContextCompat.getColor(mContext, R.color.color_999999));
                    helper.setImageResource(R.id.thumb_icon, R.mipmap.icon_thumbs_up);
                }

                // These ids are reported to the host's OnItemChildClickListener with the row
                // position, which is how follow, share, comment and like taps leave the adapter.
                helper.addOnClickListener(R.id.tv_circle_action_recommend, R.id.avatar_post_social_circle,
                        R.id.tv_follow_social_circle,
                        R.id.social_circle_linear,
                        R.id.topic_recommend_circle,
                        R.id.item_share_social_circle,
                        R.id.item_comment_social_circle,
                        R.id.item_thumbs_up_social_circle);
                break;
            case 2:
                // circleRecycler and hotCircleAdapter are fields overwritten on each bind of this
                // row; the loadHotCircles callback writes into whatever they hold when the
                // response arrives.
                circleRecycler = helper.getView(R.id.rv_adapter_circle);
                circleRecycler.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(mContext));
                circleRecycler.setNestedScrollingEnabled(false);
                // Starts with no data; loadHotCircles fills it.
                hotCircleAdapter = new HotCircleAdapter(mContext, null, true);
                hotCircleAdapter.bindToRecyclerView(circleRecycler);
                hotCircleAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, TopicCircleHomePageActivity.class);
                        // keyType is 1 for a circle here and 2 for a topic in the topic list, with
                        // the id and display name as the other extras.
                        intent.putExtra("keyId", hotCircleAdapter.getData().get(position).getId());
                        intent.putExtra("keyName", hotCircleAdapter.getData().get(position).getTitle());
                        intent.putExtra("keyType", 1);
                        mContext.startActivity(intent);
                    }
                });
                hotCircleAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.follow_or_browse:
                                // When getJoinNum is "1", the button opens the circle page like an
                                // item tap. Otherwise joinCircle is called with that current value
                                // and the position.
                                if (TextUtils.equals("1", hotCircleAdapter.getData().get(position).getJoinNum())) {
                                    Intent intent = new Intent(mContext, TopicCircleHomePageActivity.class);
                                    intent.putExtra("keyId", hotCircleAdapter.getData().get(position).getId());
                                    intent.putExtra("keyName", hotCircleAdapter.getData().get(position).getTitle());
                                    intent.putExtra("keyType", 1);
                                    mContext.startActivity(intent);
                                } else {
                                    joinCircle(hotCircleAdapter.getData().get(position).getId(),
                                            hotCircleAdapter.getData().get(position).getJoinNum(),
                                            position);
                                }
                                break;
                        }
                    }
                });
                // A hot circle request is sent on every bind of the strip row.
                loadHotCircles();
                break;
            case 3:
                BaseRecyclerView topicView = helper.getView(R.id.rv_adapter_topic);
                topicView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(mContext));
                topicView.setNestedScrollingEnabled(false);
                // Load-more is off; the first item is a header that loadHotTopics inserts.
                hotTopicAdapter = new HotTopicAdapter(null);
                hotTopicAdapter.setEnableLoadMore(false);
                hotTopicAdapter.bindToRecyclerView(topicView);
                hotTopicAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, TopicCircleHomePageActivity.class);
                        intent.putExtra("keyId", hotTopicAdapter.getData().get(position).getId());
                        intent.putExtra("keyName", hotTopicAdapter.getData().get(position).getLabelName());
                        intent.putExtra("keyType", 2);
                        mContext.startActivity(intent);
                    }
                });
                // A hot topic request is sent on every bind of the topic row.
                loadHotTopics();
                break;
        }
    }

    private void loadHotCircles() {
        // On success the response goes to onCirclesLoaded. On failure the message in the pair's
        // second value is toasted. onReset does nothing.
        CircleApi.getInstance().queryHotCircles(new TwoValueListener<HotCircleJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HotCircleJson hotCircleJson) {
                onCirclesLoaded(hotCircleJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            public void onCirclesLoaded(HotCircleJson data) {
                // firstLoad is an adapter field, so only the first successful load adds the
                // spacing decoration, sized with that response's item count. Later loads skip it
                // so decorations do not stack on the recycler.
                if (firstLoad) {
                    FirstEndSpaceDecoration firstEndSpaceDecoration
                            = new FirstEndSpaceDecoration(mContext, 18, 10, ListUtils.size(data.getData().getList()));
                    circleRecycler.addItemDecoration(firstEndSpaceDecoration);
                }
                firstLoad = false;
                // setNewData replaces the strip's whole list with the response list.
                hotCircleAdapter.setNewData(data.getData().getList());

            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    private void loadHotTopics() {
        // Failures are ignored, since onError is empty, so the topic list keeps its previous
        // contents.
        TopicApi.getInstance().getHotLabels(new TwoValueListener<HotTopicJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(HotTopicJson tsnRequestJson) {
                onTopicsLoaded(tsnRequestJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            public void onTopicsLoaded(HotTopicJson data) {
                // A non-empty response gets a bean with adapterType 1 placed in front of it; 5
                // topics become 6 items with the header at index 0. An empty response leaves the
                // adapter unchanged.
                if (!ListUtils.isEmpty(data.getData().getList())) {
                    HotTopicJson.DataBean.ListBean dataBean = new HotTopicJson.DataBean.ListBean();
                    dataBean.setAdapterType(1);
                    List<HotTopicJson.DataBean.ListBean> list = new ArrayList<>();
                    list.add(dataBean);
                    list.addAll(data.getData().getList());
                    hotTopicAdapter.setNewData(list);
                }
            }

            public void onError(Pair<Integer, String> error) {

            }
        });
    }


    private void joinCircle(String id, final String rawStatus, final int index) {
        // The action is 2 when rawStatus is "1" and 1 otherwise. The only call site passes a value
        // other than "1", so it always sends 1 and, on success, stores "1".
        UserApi.getInstance().joinOrLeaveRing(id, TextUtils.equals("1", rawStatus) ? 2 : 1, new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                onJoinResult(baseJson);

            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                onError(error);
            }

            @Override
            public void onReset() {

            }

            public void onJoinResult(BaseJson data) {
                // The flag is flipped locally instead of reloading the list: "1" becomes "0" and
                // anything else becomes "1". notifyItemChanged then redraws only the item at the
                // index captured at tap time, in whatever hotCircleAdapter holds when the response
                // arrives.
                hotCircleAdapter.getData().get(index).setJoinNum(TextUtils.equals("1", rawStatus) ? "0" : "1");
                hotCircleAdapter.notifyItemChanged(index);
            }

            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    /**
     * The constructor always overwrites this default with hasJoinOrBrowse.
     */
    private boolean showJoinAction = true;
    private HotCircleAdapter hotCircleAdapter;
    private HotTopicAdapter hotTopicAdapter;
    private boolean firstLoad = true;
    private SpannableStringBuilder topicBuilder;
    /**
     * Holds the strip RecyclerView from the latest type 2 bind; onCirclesLoaded adds its
     * decoration here.
     */
    private BaseRecyclerView circleRecycler;

    private AdapterImageClickListener adapterImageListener;
    private VideoPlayClickListener videoPlayListener;
    private SingleImageClickListener singleImageListener;

    public interface AdapterImageClickListener {
        void onImageClick(List<String> urls, int pos);
    }

    public interface VideoPlayClickListener {
        void onVideoPlay(String id);
    }

    public interface SingleImageClickListener {
    }

}
