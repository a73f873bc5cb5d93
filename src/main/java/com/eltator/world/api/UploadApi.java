/*
 * Requests a Qiniu upload token with no parameters through ApiClient. The text reply is parsed
 * with fastjson into QiNiuTokenJson and passed to the listener. Failures, a null parse result and
 * resets reach the listener through the same paths as in TopicApi.
 */
package com.eltator.world.api;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.eltator.world.entity.tab.QiNiuTokenJson;

public class UploadApi extends BaseApi {

    /**
     * Volatile so that threads skipping the lock in getInstance see a fully constructed instance.
     */
    public static volatile UploadApi instance = null;

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * stops two racing threads from each creating one.
     */
    public static UploadApi getInstance() {
        if (instance == null) {
            synchronized (UploadApi.class) {
                if (instance == null) {
                    instance = new UploadApi();
                }
            }
        }
        return instance;
    }

    public void getQiniuToken(TwoValueListener<QiNiuTokenJson, Pair<Integer, String>> listener) {
        params.clear();
        ApiClient.getInstance().post("https://api.appservice.example/upload/queryQiniuToken", params, new TwoValueListener() {
            @Override
            public void onFirstValue(Object o) {
                handleJson((String) o);
            }

            @Override
            public void onSecondValue(Object o) {
                handleFailure((Pair<Integer, String>) o);
            }

            public void handleJson(String json) {
                QiNiuTokenJson resultJson = JSONObject.parseObject(json, QiNiuTokenJson.class);

                if (listener != null) {
                    if (resultJson != null) {
                        listener.onFirstValue(resultJson);
                    } else {
                        // A null parse result becomes code 252 with the fixed no-data message.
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
}
