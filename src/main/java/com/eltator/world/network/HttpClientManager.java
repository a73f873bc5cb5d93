/*
 * Holds one OkHttpClient used for form POSTs and bitmap downloads. Helpers redirect API requests
 * and Qiniu uploads to a server named by the app.server system property. An interceptor adds the
 * saved user token to each request, and postRequest saves any token a response returns, so later
 * calls carry it. Listener and callback results are posted to the main thread through mainHandler.
 * The constructor is private, so getInstance is the only way to get the manager.
 */
package com.eltator.world.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.common.executor.ExecutorFactory;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.PairCallback;
import com.melrovel.library.listener.PairListener;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http网络请求类
 */
public class HttpClientManager {

    /**
     * 服务器地址设置：系统属性 app.server（如 http://127.0.0.1:8080）。设置后接口请求改发到该地址，路径不变；
     * 未设置时使用代码里的地址。
     */
    public static final String SERVER_PROPERTY = "app.server";

    /** 接口所在的主机 */
    private static final List<String> API_HOSTS = Arrays.asList("api.app-server.example", "api.app.example",
            "api.appservice.example", "api.service-host.example", "api.service.example", "api.travelapp.example");

    /**
     * Returns null when the property is unset, empty or unparsable, since HttpUrl.parse gives null
     * for invalid text.
     */
    private static HttpUrl server() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    /** 有设置时把 url 换到设置的地址（协议、主机、端口），路径和参数不变 */
    public static String route(String url) {
        // Only the scheme, host and port are swapped. With the property set to scheme http, host h
        // and port 8080, an https request to path /a/b?x=1 becomes http to h:8080 with the same
        // /a/b?x=1. A property without a port gets its scheme's default, 80 for http. If either
        // URL fails to parse, the original string is returned.
        HttpUrl server = server();
        HttpUrl target = HttpUrl.parse(url);
        if (server == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /** 七牛上传配置：有设置时上传到设置的地址（http），否则华南机房 https */
    public static Configuration qiniuConfiguration() {
        // Without the property, uploads use HTTPS and FixedZone.zone2. With it, they use plain
        // HTTP to a single upload host written as host:port, so the port is always included.
        HttpUrl server = server();
        if (server == null) {
            return new Configuration.Builder().useHttps(true).zone(FixedZone.zone2).build();
        }
        return new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{server.host() + ":" + server.port()})).build();
    }

    private static volatile HttpClientManager instance = null;
    private OkHttpClient httpClient;
    /**
     * Reads the token from PrefsManager on every request, so a token saved from one response is
     * sent with the next request. A blank token sends the request without the header.
     */
    private Interceptor authInterceptor = chain -> {
        Request originalRequest = chain.request();
        Headers.Builder newBuilder = originalRequest.headers().newBuilder();

        String token = PrefsManager.getInstance().getUserToken();
        if (!StringUtils.isBlank(token)) {
            newBuilder.add("token", token);
        }

        Request build = originalRequest
                .newBuilder()
                .headers(newBuilder.build())
                .build();
        return chain.proceed(build);
    };

    private HttpClientManager() {

        // Pool of 1 to 12 threads with a 60-second keepalive. It runs the dispatcher's calls and
        // also loadBitmap's local-file decoding.
        ExecutorService executor = ExecutorFactory.createExecutor(
                1, 12, 60L, TimeUnit.SECONDS, "app-http");

        Dispatcher dispatcher = new Dispatcher(executor);
        // At most 10 calls run at once; further calls wait in the dispatcher's queue.
        dispatcher.setMaxRequests(10);

        try {
            // Connect timeout is 180 seconds, and read and write are 60 each. NO_PROXY makes every
            // call ignore any system proxy.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(authInterceptor)
                    .dispatcher(dispatcher)
                    .build();
        } catch (Exception e) {
            // If building fails, the exception is only logged and httpClient stays null.
            LogUtils.error("okHttpClient Exception" + e.getMessage());
        }
    }

    public static HttpClientManager getInstance() {
        // Double-checked locking on the volatile instance, so the client and its thread pool are
        // built once.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }


    /**
     * Bound to the main looper, so every listener and callback result is delivered on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadBitmap(@NonNull String url, @Nullable PairListener<Bitmap, String> listener) {

        // Text that HttpUrl cannot parse, such as a file path, is decoded from disk instead.
        // decodeFile yields null for an unreadable file, and that null is delivered as the first
        // value.
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            // Not a web address: a local file, read from disk instead of requested.
            httpClient.dispatcher().executorService().execute(() -> {
                Bitmap bitmap = BitmapFactory.decodeFile(url);
                if (listener != null) {
                    mainHandler.post(() -> listener.onFirstValue(bitmap));
                }
            });
            return;
        }
        // Only hosts listed in API_HOSTS go through route; URLs on any other host are requested
        // exactly as given.
        Request request = new Request.Builder()
                .url(API_HOSTS.contains(target.host()) ? route(url) : url)
                .get()
                .build();

        LogUtils.debug("netWork--->url: " + url);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onSecondValue(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is decoded whatever the status code, so a response that is not an image
                // reaches the success path as a null bitmap.
                InputStream inputStream = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                if (listener != null) {
                    mainHandler.post(() -> listener.onFirstValue(bitmap));
                }
            }
        });
    }

    /**
     * Always builds a POST. A null body becomes an empty form, and the URL is passed through route
     * before the request is built.
     */
    public Call buildCall(@NonNull String url, @Nullable RequestBody body) {
        if (body == null) {
            body = new FormBody.Builder().build();
        }

        LogUtils.debug("netWork--->url: " + url);

        Request request = new Request.Builder().url(route(url)).post(body).build();
        return httpClient.newCall(request);
    }

    /**
     * Every HTTP response, including error codes, goes to onFirstValue as a code and body-text
     * pair, so callers must check the code. onSecondValue receives only transport failures such as
     * timeouts or cancellation.
     */
    public void postRequest(@NonNull String url, @Nullable RequestBody body, @Nullable PairCallback<Pair<Integer, String>, Exception> callback) {
        Call call;
        if (body == null) {
            call = buildCall(url, new FormBody.Builder().build());
        } else {
            call = buildCall(url, body);
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("netWork--->error: " + e.getMessage() + "  " + e);
                if (callback != null) {
                    mainHandler.post(() -> callback.onSecondValue(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();

                // the auth token header is left out of the log
                LogUtil.debug("response--header", response.headers().newBuilder().removeAll("token").build().toString());
                // A non-empty token header replaces the saved token, which authInterceptor then
                // attaches to later requests.
                String token = response.headers().get("token");

                if (!TextUtils.isEmpty(token)) {
                    PrefsManager.getInstance().setUserToken(token);
                }

                // string() consumes the whole body once. It is read here, before anything is
                // posted, so the lambdas capture a finished String.
                String responseMsg = response.body().string();

                LogUtils.debug("netWork---请求返回码：" + responseCode);


                LogUtils.debug("netWork---请求返回信息：" + responseMsg);


                // A 502 shows a toast and replaces the body with the same busy message. The
                // message is still delivered through onFirstValue with code 502.
                if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                    mainHandler.post(() -> ToastUtils.showToast("前方拥挤，前方拥挤，请稍后再试"));
                    if (callback != null) {
                        mainHandler.post(() -> callback.onFirstValue(new Pair<>(responseCode, "前方拥挤，前方拥挤，请稍后再试")));
                    }
                } else {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onFirstValue(new Pair<>(responseCode, responseMsg)));
                    }
                }
            }
        });
    }

    /**
     * Cancels queued calls first, then running ones. OkHttp reports each cancelled enqueued call
     * to its onFailure, so postRequest callers receive the exception in onSecondValue. Does
     * nothing if the client was never built.
     */
    public void cancelAll() {
        if (httpClient != null) {
            for (Call queueCall : httpClient.dispatcher().queuedCalls()) {
                queueCall.cancel();
            }

            for (Call runningCall : httpClient.dispatcher().runningCalls()) {
                runningCall.cancel();
            }
        }
    }

}
