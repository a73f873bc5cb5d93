/*
 * Posts form-encoded requests and loads bitmaps through the shared HttpClientManager, then turns
 * each outcome into calls on a TwoValueListener: the first value means success, and the second
 * value is a Pair of code and message for failure. For posts, the HTTP result or the thrown
 * exception arrives in an anonymous PairCallback, which routes it to handleResponse or
 * handleError. handleResponse checks the JSON code field, and handleError maps exception types to
 * numeric codes. Both handlers call onReset on the listener before any result callback, while
 * loadBitmap calls it after. An UNAUTHORIZED reply cancels every pending request and logs the user
 * out instead of calling back.
 */
package com.eltator.world.api;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.AppPaths;
import com.melrovel.library.listener.PairCallback;
import com.melrovel.library.listener.PairListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.eltator.world.common.LogoutHelper;
import com.eltator.world.network.HttpClientManager;
import com.eltator.world.utils.ToastUtils;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;

/**
 * 网络请求工具类
 */
public class ApiClient {

    /**
     * Held volatile so that the double-checked locking in getInstance never hands a partly
     * constructed instance to another thread.
     */
    private static volatile ApiClient instance;

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Lazily creates the single shared client. The outer null check skips locking once the
     * instance exists, and the inner check stops two threads that both passed the first check from
     * each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * okhttp post
     */
    public void post(@NonNull String url, Map<String, String> params,
                     @Nullable final TwoValueListener<String, Pair<Integer, String>> listener) {
        FormBody.Builder builder = new FormBody.Builder();
        SortedMap<String, String> values = new TreeMap<>();
        // With null or empty params, no fields are added and an empty form body is still posted.
        if (null != params && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null values are left out of the form entirely, and other values are sent
                // trimmed, so " abc " goes out as "abc".
                if (value != null) {
                    builder.add(key, value.trim());
                    values.put(key, value.trim());
                }
            }

            // Debug logging walks the raw params, so it shows untrimmed values and prints null
            // entries as "null" even though those were not sent.
            if (AppPaths.enabled) {
                StringBuilder sb = new StringBuilder();
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(params.get(key)).append("; ");
                }
                LogUtils.debug("network--->params: " + sb);
            }
        }

        // The manager reports a Pair of HTTP status and body string as the first value, or the
        // thrown Exception as the second; the casts in both callbacks depend on that contract.
        HttpClientManager.getInstance().postRequest(url, builder.build(), new PairCallback() {
            @Override
            public void onFirstValue(Object values) {
                onPairReceived((Pair) values);
            }

            @Override
            public void onSecondValue(Object values) {
                onException((Exception) values);
            }

            private void onPairReceived(Pair<Integer, String> outcomes) {
                handleResponse(outcomes.first, outcomes.second, listener);
            }

            private void onException(Exception exception) {
                handleError(exception, listener);
            }
        });
    }

    /**
     * load bitmap
     */
    public void loadBitmap(@NonNull String url, final TwoValueListener<Bitmap, Pair<Integer, String>> listener) {
        // Bitmap loading skips the JSON handling: the manager's first value is the decoded Bitmap
        // and its second is an error string, which is wrapped in a Pair with code -1.
        HttpClientManager.getInstance().loadBitmap(url, new PairListener() {
            @Override
            public void onFirstValue(Object values) {
                onBitmapLoaded((Bitmap) values);
            }

            @Override
            public void onSecondValue(Object values) {
                onBitmapFailed((String) values);
            }

            private void onBitmapLoaded(Bitmap bitmap) {
                if (null != listener) {
                    // Here onReset follows the result callback, the reverse of the order used by
                    // handleResponse and handleError.
                    listener.onFirstValue(bitmap);
                    listener.onReset();
                }
            }

            private void onBitmapFailed(String error) {
                if (null != listener) {
                    listener.onSecondValue(new Pair<>(-1, error));
                    listener.onReset();
                }
            }
        });
    }

    /**
     * 请求结果解析
     */
    private void handleResponse(int status, String result, TwoValueListener<String, Pair<Integer, String>> listener) {
        // With a null listener the response is dropped without parsing, so the UNAUTHORIZED logout
        // below also never runs.
        if (null != listener) {
            // onReset fires before any result, so a listener sees the reset even when no result
            // callback follows, as in the UNAUTHORIZED case.
            listener.onReset();
            try {
                if (status == HttpURLConnection.HTTP_OK) {
                    // Only a 200 body is parsed. It must be a JSON object whose code field decides
                    // the outcome, and on success the listener receives the raw body string, not
                    // the parsed object.
                    JSONObject jsonObj = JSON.parseObject(result);
                    String code = jsonObj.getString("code");
                    String remark = jsonObj.getString("remark");
                    if (TextUtils.equals("SUCCESS", code)) {
                        listener.onFirstValue(result);
                    } else if (TextUtils.equals("UNAUTHORIZED", code)) {
                        // An UNAUTHORIZED code cancels all in-flight requests, shows a login
                        // prompt and logs out, and this listener gets no result callback.
                        HttpClientManager.getInstance().cancelAll();
                        ToastUtils.showToast("请先登录");
                        LogoutHelper.logout(true, 2);
                    } else {
                        // Any other code is reported with the HTTP status, which is 200 on this
                        // branch, and the server's remark as the message; a non-SUCCESS code with
                        // remark "x" gives Pair(200, "x").
                        listener.onSecondValue(new Pair<>(status, remark));
                    }
                } else {
                    // Non-200 statuses pass the raw body through as the message, so a 500 with
                    // body "error" gives Pair(500, "error").
                    listener.onSecondValue(new Pair<>(status, result));
                }
            } catch (Exception e) {
                // A body that fails to parse is logged and reported to the listener as an error pair.
                LogUtils.error("数据解析异常: " + e.getMessage());
                // The try also wraps listener.onFirstValue, so an exception thrown while the
                // listener handles a success body ends here too and produces Pair(-1, ...).
                listener.onSecondValue(new Pair<>(-1, "数据解析异常"));
            }
        }
    }

    private void handleError(Exception exception, TwoValueListener<String, Pair<Integer, String>> listener) {
        // With a null listener the error is neither reported nor logged.
        if (listener != null) {
            listener.onReset();
            // These three exception types produce an error pair (253, 254, 252). Any other
            // exception, except a cancelled call, produces an error pair with -1.
            if (exception instanceof UnknownHostException) {
                listener.onSecondValue(new Pair<>(253, "网络连接异常, 请检查网络设置"));
            } else if (exception instanceof SocketTimeoutException) {
                listener.onSecondValue(new Pair<>(254, "请求超时"));
            } else if (exception instanceof ConnectException) {
                listener.onSecondValue(new Pair<>(252, "网络连接异常, 请检查网络设置"));
            } else if (!"Canceled".equals(exception.getMessage())) {
                listener.onSecondValue(new Pair<>(-1, "网络连接异常, 请检查网络设置"));
            }
            LogUtils.error("数据请求异常: " + exception.getMessage());
        }
    }
}
