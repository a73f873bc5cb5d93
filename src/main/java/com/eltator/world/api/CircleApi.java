/*
 * Wraps the circle and post endpoints as asynchronous calls on a lazily created singleton. Each
 * method clears the inherited params map, adds its required fields and any non-empty optional
 * filters, then posts through ApiClient with an anonymous adapter. The adapter parses a successful
 * JSON string with fastjson into the method's entity type and passes it to the caller's listener.
 * A null parse becomes a synthesized error pair, and client errors and resets are forwarded
 * unchanged. Both post-listing methods deliver HomePageCircleJson, so hot, joined and per-circle
 * posts share one result type.
 */
package com.eltator.world.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.eltator.world.entity.tab.circle.CircleInfoJson;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.entity.tab.circle.QueryCircleJson;

/**
 * 圈子
 */
public class CircleApi extends BaseApi {

    /**
     * Single shared instance; volatile publishes the fully constructed object to threads that skip
     * the lock.
     */
    private static volatile CircleApi instance = null;

    public static CircleApi getInstance() {
        if (instance == null) {
            synchronized (CircleApi.class) {
                // The second check under the lock stops a thread that lost the race from creating
                // another instance.
                if (instance == null) {
                    instance = new CircleApi();
                }
            }
        }
        return instance;
    }

    /**
     * 热门圈子
     *
     * @param listener 结果回调
     */
    public void queryHotCircles(final TwoValueListener<HotCircleJson, Pair<Integer, String>> listener) {
        // Cleared so that no field from an earlier circle query is sent; the hot list is posted
        // with no parameters.
        params.clear();
        ApiClient.getInstance().post("https://api.travelapp.example/ring/anon/queryHotRings", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                HotCircleJson hotCircleJson = JSONObject.parseObject(jsonData, HotCircleJson.class);
                if (listener != null) {
                    if (hotCircleJson != null) {
                        listener.onFirstValue(hotCircleJson);
                    } else {
                        // A null parse is reported with code 255 and a no-data message.
                        Pair<Integer, String> pair = new Pair<Integer, String>(255, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }


    /**
     * 查找圈子
     *
     * @param cityId     城市ID
     * @param ringId     圈子ID
     * @param ringName   圈子名称
     * @param provinceId 省份ID
     * @param listener   结果回调
     */
    public void queryCircles(String cityId, String ringId, String ringName, String provinceId, int pageNum, final TwoValueListener<QueryCircleJson, Pair<Integer, String>> listener) {
        params.clear();
        // Every filter is optional and added only when non-empty, so null and "" are treated alike
        // and simply omitted.
        if (!TextUtils.isEmpty(cityId)) {  // 城市 ID
            params.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(ringId)) {  // 圈子 ID
            // The circle id is sent under the key "id", not "ringId" as in queryRingPosts.
            params.put("id", ringId);
        }
        if (!TextUtils.isEmpty(ringName)) {  // 圈子名称
            // The circle name travels as "title".
            params.put("title", ringName);
        }
        if (!TextUtils.isEmpty(provinceId)) {  // 省份 ID
            params.put("provinceId", provinceId);
        }
        // Paging is always sent; for cityId "12", every other filter empty and pageNum 2, the map
        // ends as cityId=12, pageNum=2, pageSize=10.
        params.put("pageNum", pageNum + "");  // 页数
        params.put("pageSize", "10");  // 每页个数
        ApiClient.getInstance().post("https://api.travelapp.example/ring/anon/queryRing", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                QueryCircleJson queryCircleJson = JSONObject.parseObject(jsonData, QueryCircleJson.class);
                if (listener != null) {
                    if (queryCircleJson != null) {
                        listener.onFirstValue(queryCircleJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(255, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }


    /**
     * 帖子列表
     *
     * @param type     2 为已加入圈子的帖子，其他为热门帖子
     * @param listener 结果回调
     */
    public void queryHomePagePosts(int pageNum, int type, String search, final TwoValueListener<HomePageCircleJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("pageNum", String.valueOf(pageNum));  // 页数
        params.put("pageSize", "10");  // 每页个数
        // The search text is included under the key postsContent only when non-empty; otherwise no
        // search key is sent.
        if (!TextUtils.isEmpty(search)) {  // 搜索内容
            params.put("postsContent", search);
        }
        // Only type 2 selects the joined-circles endpoint; any other value, such as 0 or 1, goes
        // to the hot-posts endpoint with the same parameters.
        ApiClient.getInstance().post(type == 2 ? "https://api.travelapp.example/ringPosts/queryRingPostsByJoinRing" : "https://api.travelapp.example/ringPosts/anon/queryRingPostsByHot", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                HomePageCircleJson homePageCircleJson = JSONObject.parseObject(jsonData, HomePageCircleJson.class);
                // Writes a debug log line each time a response is parsed, before the listener is
                // called.
                com.cjt2325.cameralibrary.util.LogUtil.debug("call--", "callBack");
                // Unlike the other callbacks, this branch calls the listener without a null check,
                // so this method needs a non-null listener.
                if (homePageCircleJson != null) {
                    listener.onFirstValue(homePageCircleJson);
                } else {
                    // Code 255 marks a null parse for this list.
                    Pair<Integer, String> pair = new Pair<Integer, String>(255, "暂无数据");
                    listener.onSecondValue(pair);
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Fetches one circle's details, with the circle id sent under the key "id".
     */
    public void queryCircleInfo(String ringId, final TwoValueListener<CircleInfoJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("id", ringId);  // 圈子id
        ApiClient.getInstance().post("https://api.travelapp.example/ring/anon/queryRingInformation", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                // A null parse here becomes error code 252, not the 255 used by queryHotCircles,
                // queryCircles and queryHomePagePosts.
                CircleInfoJson circleInfoJson = JSONObject.parseObject(jsonData, CircleInfoJson.class);
                if (listener != null) {
                    if (circleInfoJson != null) {
                        listener.onFirstValue(circleInfoJson);
                    } else {
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Lists the posts of one circle, ten per page; here the id is sent as "ringId".
     */
    public void queryRingPosts(String ringId, int pageNum, final TwoValueListener<HomePageCircleJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("ringId", ringId);  // 圈子id
        params.put("pageNum", String.valueOf(pageNum));  // 页数
        params.put("pageSize", "10");  // 每页个数
        ApiClient.getInstance().post("https://api.travelapp.example/ringPosts/anon/queryRingPostsByRing", params, new TwoValueListener<String, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(String o) {
                parseResponse(o);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> o) {
                onError(o);
            }

            public void parseResponse(String jsonData) {
                // Parsed into HomePageCircleJson, the same entity queryHomePagePosts returns.
                HomePageCircleJson homePageCircleJson = JSONObject.parseObject(jsonData, HomePageCircleJson.class);
                if (listener != null) {
                    if (homePageCircleJson != null) {
                        listener.onFirstValue(homePageCircleJson);
                    } else {
                        // Code 252 marks a null parse for this list.
                        Pair<Integer, String> pair = new Pair<Integer, String>(252, "暂无数据");
                        listener.onSecondValue(pair);
                    }
                }
            }

            // Client errors pass through unchanged, code and message intact.
            public void onError(Pair<Integer, String> errorInfo) {
                if (listener != null) {
                    listener.onSecondValue(errorInfo);
                }
            }

            @Override
            public void onReset() {
                // Reset is forwarded only when a listener exists.
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }


}
