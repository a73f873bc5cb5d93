package com.eltator.world.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.f;
import com.melrovel.library.common.executor.ExecutorFactory;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.PairCallback;
import com.melrovel.library.listener.PairListener;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http网络请求类
 */
public class HttpClientManager {

    private static volatile HttpClientManager instance = null;
    private OkHttpClient httpClient;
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

        ExecutorService executor = ExecutorFactory.createExecutor(
                1, 12, 60L, TimeUnit.SECONDS, "app-http");

        Dispatcher dispatcher = new Dispatcher(executor);
        dispatcher.setMaxRequests(10);

        try {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(authInterceptor)
                    .dispatcher(dispatcher)
                    .build();
        } catch (Exception e) {
            LogUtils.error("okHttpClient Exception" + e.getMessage());
        }
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }


    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadBitmap(@NonNull String url, @Nullable PairListener<Bitmap, String> listener) {

        Request request = new Request.Builder()
                .url(url)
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
                InputStream inputStream = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                if (listener != null) {
                    mainHandler.post(() -> listener.onFirstValue(bitmap));
                }
            }
        });
    }

    public Call buildCall(@NonNull String url, @Nullable RequestBody body) {
        if (body == null) {
            body = new FormBody.Builder().build();
        }

        LogUtils.debug("netWork--->url: " + url);

        Request request = new Request.Builder().url(url).post(body).build();
        return httpClient.newCall(request);
    }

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
                f.b("response--header", response.headers().newBuilder().removeAll("token").build().toString());
                String token = response.headers().get("token");

                if (!TextUtils.isEmpty(token)) {
                    PrefsManager.getInstance().setUserToken(token);
                }

                String responseMsg = response.body().string();

                LogUtils.debug("netWork---请求返回码：" + responseCode);


                LogUtils.debug("netWork---请求返回信息：" + responseMsg);


                if (responseCode == 502) {
                    ToastUtils.showToast("前方拥挤，前方拥挤，请稍后再试");
                } else {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onFirstValue(new Pair<>(responseCode, responseMsg)));
                    }
                }
            }
        });
    }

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
