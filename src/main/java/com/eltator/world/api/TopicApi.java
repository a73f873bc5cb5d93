/*
 * Wraps four topic endpoints: hot labels, one topic by id, paged square posts for a label, and
 * topic creation. Each method clears the inherited params, fills them and posts through ApiClient.
 * The reply arrives as raw text in the first value or as a code-and-message pair in the second.
 * The text is parsed with fastjson into the method's result type and passed to the caller's
 * listener. A null parse result becomes a failure pair instead, and resets are forwarded as they
 * are.
 */
package com.eltator.world.api;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.eltator.world.entity.tab.circle.HomePageCircleJson;
import com.eltator.world.entity.tab.topic.CreateTopicJson;
import com.eltator.world.entity.tab.topic.HotTopicJson;
import com.eltator.world.entity.tab.topic.TopicInfoJson;

public class TopicApi extends BaseApi {

    /**
     * Holder-class idiom: the instance is created when TopicApiHolder is first loaded, which the
     * JVM does once and thread-safely on the first call here.
     */
    public static TopicApi getInstance() {
        return TopicApiHolder.holder;
    }

    /**
     * 获取热门标签
     */
    public void getHotLabels(TwoValueListener<HotTopicJson, Pair<Integer, String>> listener) {
        // This request has no parameters; clearing removes any left in the shared params by an
        // earlier call.
        params.clear();

        // The anonymous listener is raw, so the casts in it depend on ApiClient passing a String
        // on success and a Pair on failure.
        ApiClient.getInstance().post("https://api.appservice.example/hotLabel/anon/queryHotLabelByApp", params, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJson((String) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleFailure((Pair<Integer, String>) o);
            }

            public void handleJson(String json) {
                HotTopicJson resultJson = JSONObject.parseObject(json, HotTopicJson.class);

                if (listener != null) {
                    if (resultJson != null) {
                        listener.onFirstValue(resultJson);
                    } else {
                        // A null parse result is reported as code 255 with the no-data message.
                        // The other methods in this class use 252 for the same case.
                        listener.onSecondValue(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> errorMsg) {
                if (listener != null) {
                    listener.onSecondValue(errorMsg);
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

    public void getTopicInfo(String topicId, TwoValueListener<TopicInfoJson, Pair<Integer, String>> listener) {
        params.clear();
        // The topic is identified by a single parameter under the key "id".
        params.put("id", topicId);

        ApiClient.getInstance().post("https://api.appservice.example/hotLabel/anon/queryHotLabelByid", params, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJson((String) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleFailure((Pair<Integer, String>) o);
            }

            public void handleJson(String json) {
                TopicInfoJson resultJson = JSONObject.parseObject(json, TopicInfoJson.class);

                if (listener != null) {
                    if (resultJson != null) {
                        listener.onFirstValue(resultJson);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> errorMsg) {
                if (listener != null) {
                    listener.onSecondValue(errorMsg);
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
     * Page size is fixed at 10, and pageNum is sent as text, so 3 becomes "3".
     */
    public void getSquarePosts(String labelId, int pageNum, TwoValueListener<HomePageCircleJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        params.put("labelId", labelId);

        ApiClient.getInstance().post("https://api.appservice.example/ringPosts/anon/queryRingPostsBySquare", params, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJson((String) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleFailure((Pair<Integer, String>) o);
            }

            public void handleJson(String json) {
                HomePageCircleJson resultJson = JSONObject.parseObject(json, HomePageCircleJson.class);

                if (listener != null) {
                    if (resultJson != null) {
                        listener.onFirstValue(resultJson);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> errorMsg) {
                if (listener != null) {
                    listener.onSecondValue(errorMsg);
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
     * Sends the new topic's name under the key labelName; the parsed CreateTopicJson is what the
     * listener receives on success.
     */
    public void createTopic(String topicName, TwoValueListener<CreateTopicJson, Pair<Integer, String>> listener) {
        params.clear();
        params.put("labelName", topicName);

        ApiClient.getInstance().post("https://api.appservice.example/hotLabel/saveRingHotLabel", params, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJson((String) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleFailure((Pair<Integer, String>) o);
            }

            public void handleJson(String json) {
                CreateTopicJson resultJson = JSONObject.parseObject(json, CreateTopicJson.class);

                if (listener != null) {
                    if (resultJson != null) {
                        listener.onFirstValue(resultJson);
                    } else {
                        listener.onSecondValue(new Pair<>(252, "暂无数据"));
                    }
                }
            }

            public void handleFailure(Pair<Integer, String> errorMsg) {
                if (listener != null) {
                    listener.onSecondValue(errorMsg);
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
     * Lazy holder for the single TopicApi; it is not touched until getInstance is first called.
     */
    private static class TopicApiHolder {
        private static final TopicApi holder = new TopicApi();
    }
}
