/*
 * Wraps home-page, discovery, activity, post and comment endpoints. Each method clears the params
 * map inherited from BaseApi, fills in its own form fields, and posts them through ApiClient. An
 * anonymous TwoValueListener receives the raw JSON body on success, parses it with fastjson into
 * the method's response class and passes it to the caller's listener, while error pairs and
 * onReset are forwarded unchanged. Because ApiClient calls onReset before results, the caller's
 * listener always sees onReset first. When parsing yields null, the caller gets a "暂无数据" pair
 * whose code is 255 in some methods and 252 in others.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.BannerJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryCommentListJson;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailJson;
import com.eltator.world.entity.tab.HomePage.HomeDiscoveryJson;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson;
import com.eltator.world.entity.tab.HotCityJson;
import com.eltator.world.entity.tab.TaskListJson;
import com.eltator.world.entity.tab.action.ActionDetailJson;
import com.eltator.world.entity.tab.post.PostDetailDetailJson;

public class HomeApi extends BaseApi {

    /**
     * Volatile for the double-checked locking in getInstance, the same pattern ApiClient uses.
     */
    private static volatile HomeApi instance;

    /**
     * Lazily creates the single shared instance. The second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static HomeApi getInstance() {
        if (instance == null) {
            synchronized (HomeApi.class) {
                if (instance == null) {
                    instance = new HomeApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取首页信息
     */
    public void getHomeInfo(final TwoValueListener<BannerJson, Pair<Integer, String>> listener) {
        // Clearing the shared params first keeps fields from an earlier call out of this request.
        // ApiClient.post copies the map into a form body before it returns, so the next call's
        // clear does not change a request already sent.
        params.clear();
        // No fields are added, so the home info request posts an empty form.
        ApiClient.getInstance().post("https://api.app.example/apiHome/anon/queryFrontHomeInfo", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // An exception thrown by this parse propagates back into ApiClient.handleResponse,
                // whose catch turns it into Pair(-1, "数据解析异常") for the caller.
                BannerJson json = JSONObject.parseObject(response, BannerJson.class);
                if (null != listener) {
                    // A null parse result, as opposed to an exception, becomes Pair(255, "暂无数据")
                    // rather than a success call.
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            // Error pairs from ApiClient, such as network codes 252 to 254 or a non-200 status,
            // reach the caller unchanged.
            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            // The forwarded onReset reaches the caller before onFirstValue or onSecondValue,
            // because ApiClient calls it first.
            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取热门城市
     */
    public void getHotCities(String cityName, final TwoValueListener<HotCityJson, Pair<Integer, String>> listener) {
        params.clear();
        // cityName is sent trimmed. ApiClient.post drops a null value, so a null city name results
        // in an empty form.
        params.put("cityName", cityName);
        ApiClient.getInstance().post("https://api.app.example/hotCity/anon/queryHotCityForList", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // Hot cities use code 255 when parsing yields null.
                HotCityJson json = JSONObject.parseObject(response, HotCityJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取活动列表
     */
    public void getActivityList(int activityType, final TwoValueListener<TaskListJson, Pair<Integer, String>> listener) {
        params.clear();
        // Type 0 means no filter and the field is omitted: getActivityList(0, l) posts an empty
        // form, while getActivityList(3, l) sends activityType=3.
        if (activityType != 0) {
            params.put("activityType", String.valueOf(activityType));
        }
        ApiClient.getInstance().post("https://api.app.example/activity/anon/queryForPage", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // Activity lists parse into TaskListJson and report 255 on a null result.
                TaskListJson json = JSONObject.parseObject(response, TaskListJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 查询活动详情
     */
    public void getActionDetail(final String id, final TwoValueListener<ActionDetailJson, Pair<Integer, String>> listener) {
        params.clear();
        // The id is posted as given after trimming, and a null id is left out of the form by
        // ApiClient.post.
        params.put("id", id);
        ApiClient.getInstance().post("https://api.app.example/activity/anon/queryFrontActivityById", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                ActionDetailJson json = JSONObject.parseObject(response, ActionDetailJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // Unlike the methods above, a null parse result here reports code 252.
                        // That is the same code ApiClient uses for a ConnectException, so only the
                        // message differs between the two.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 获取发现数据
     */
    public void getDiscoverPage(int pageNum, final TwoValueListener<HomeDiscoveryJson, Pair<Integer, String>> listener) {
        params.clear();
        // Pages are fixed at 10 items, and pageNum is sent as decimal text, so page 2 becomes "2".
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        ApiClient.getInstance().post("https://api.app.example/apiHome/anon/queryDiscoverForPage", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // Discovery pages report 255 when parsing yields null, matching the home info
                // call.
                HomeDiscoveryJson json = JSONObject.parseObject(response, HomeDiscoveryJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 帖子详情
     */
    public void getPostDetail(String id, final TwoValueListener<PostDetailDetailJson, Pair<Integer, String>> listener) {
        params.clear();
        // Post detail is fetched by id through the ring posts endpoint.
        params.put("id", id);
        ApiClient.getInstance().post("https://api.app.example/ringPosts/anon/queryRingInformation", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                PostDetailDetailJson json = JSONObject.parseObject(response, PostDetailDetailJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // A null parse result for post detail uses code 255.
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 首页搜索关键词
     */
    public void searchKeywords(String keywords, final TwoValueListener<SearchKeywordJson, Pair<Integer, String>> listener) {
        params.clear();
        // ApiClient.post trims the keywords, so surrounding spaces are never part of the search; a
        // null keyword sends an empty form.
        params.put("keywords", keywords);
        ApiClient.getInstance().post("https://api.app.example/apiHome/anon/searchHomePageKeywords", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                SearchKeywordJson json = JSONObject.parseObject(response, SearchKeywordJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // Search results report 252 on a null parse result.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 发现详情
     */
    public void getDiscoveryDetail(String id, final TwoValueListener<DiscoveryDetailJson, Pair<Integer, String>> listener) {
        params.clear();
        // The id names the discovery item whose detail is loaded.
        params.put("id", id);
        ApiClient.getInstance().post("https://api.app.example/homeHotRecommend/anon/queryHomePageById", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                DiscoveryDetailJson json = JSONObject.parseObject(response, DiscoveryDetailJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // Discovery detail reports 252 on a null parse result.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 发现详情 评论数据
     */
    public void getDiscoveryComments(String homeHotRecommendId, final TwoValueListener<DiscoveryCommentListJson, Pair<Integer, String>> listener) {
        params.clear();
        // Comments are keyed by the discovery item id under homeHotRecommendId.
        params.put("homeHotRecommendId", homeHotRecommendId);
        ApiClient.getInstance().post("https://api.app.example/homeHotRecommend/anon/queryHotRecommendComment", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                DiscoveryCommentListJson json = JSONObject.parseObject(response, DiscoveryCommentListJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // A null comment list reports 252, so a caller showing an empty state must
                        // check the message as well as the code.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 发现详情 发布评论
     */
    public void postComment(String comment, String homeHotRecommendId, String replyById, String parentId, final TwoValueListener<DiscoveryCommentJson, Pair<Integer, String>> listener) {
        params.clear();
        // comment, homeHotRecommendId and replyById are always put. Any that are null are dropped
        // by ApiClient.post, and every value is sent trimmed.
        params.put("comment", comment);
        params.put("homeHotRecommendId", homeHotRecommendId);
        params.put("replyById", replyById);
        // parentId is sent only when non-empty, so passing null or "" posts without a parentId
        // field.
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        ApiClient.getInstance().post("https://api.app.example/homeHotRecommend/saveHotRecommendComment", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // The reply is parsed as a single comment object rather than a list, and a null
                // result reports 252.
                DiscoveryCommentJson json = JSONObject.parseObject(response, DiscoveryCommentJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 发现详情 评论数据 二级评论数据
     */
    public void getSecondLevelComments(String homeHotRecommendId, String parentId, final TwoValueListener<DiscoveryCommentListJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("parentId", parentId);//一级评论id
        params.put("homeHotRecommendId", homeHotRecommendId);
        // Second-level comments come from a separate endpoint from getDiscoveryComments, but they
        // parse into the same list class.
        ApiClient.getInstance().post("https://api.app.example/homeHotRecommend/anon/queryHotRecommendComment2nd", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                DiscoveryCommentListJson json = JSONObject.parseObject(response, DiscoveryCommentListJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // A null second-level list reports 252, as the first-level list does.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 点赞 / 取消点赞
     */
    public void thumbComment(String homeHotRecommendId, String commentId, final TwoValueListener<BaseJson, Pair<Integer, String>> listener) {
        // The endpoint depends on homeHotRecommendId. A non-empty value saves a thumb with both
        // ids, so ("h1", "c9") posts homeHotRecommendId=h1 and homeHotRecommendCommentId=c9; null
        // or "" cancels instead.
        params.clear();
        String url;
        if (!TextUtils.isEmpty(homeHotRecommendId)) {
            url = "https://api.app.example/homeHotRecommend/saveHotRecommendCommentThumbs";
            params.put("homeHotRecommendId", homeHotRecommendId);
            params.put("homeHotRecommendCommentId", commentId);
        } else {
            url = "https://api.app.example/homeHotRecommend/cancelHomeHotRecommendCommentThumbs";
            // On cancel, commentId is the only field and is sent under the key id.
            params.put("id", commentId);
        }
        ApiClient.getInstance().post(url, params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String values) {
                parseResponse(values);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> values) {
                onErrorPair(values);
            }

            private void parseResponse(String response) {
                // Both branches parse into BaseJson, so the caller receives the same type for a
                // save and for a cancel.
                BaseJson json = JSONObject.parseObject(response, BaseJson.class);
                if (null != listener) {
                    if (null != json) {
                        listener.onFirstValue(json);
                    } else {
                        // A null parse result reports 252, whichever endpoint was called.
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            private void onErrorPair(Pair<Integer, String> values) {
                if (null != listener) {
                    listener.onSecondValue(values);
                }
            }

            @Override
            public void onReset() {
                // onReset is forwarded here just as in every other method of this class, so a
                // caller can clear loading state in one place.
                if (null != listener) {
                    listener.onReset();
                }
            }
        });
    }
}
