/*
 * Builds Retrofit service proxies whose HTTP calls all carry the same stamped headers. init() must
 * run first, since it fills the static OkHttp and Retrofit builders that each createHttpRequest
 * call reads. For each service, createHttpRequest derives a fresh client with an interceptor that
 * sets Accept, an escaped User-Agent, fixed version and source values, a millisecond time, an
 * 8-character secret cut from AdSlotUtils.sign over time plus YGSCRET, and the player's access
 * token when one exists.
 */
package com.yg.step.model.net;

import com.yg.step.config.AppConstants;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.utils.AdSlotUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkManager
{

    private static NetWorkManager mInstance;
    private static Retrofit.Builder retrofitbuilder;
    private static OkHttpClient.Builder okhttpclientbuilder;

    public static NetWorkManager getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null)
        {
            synchronized (NetWorkManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new NetWorkManager();
                }
            }
        }
        return mInstance;
    }

    private static final String YGSCRET = "YOUR_SIGNING_SECRET";

    // 将 http.agent 中不可打印的字符转为 \\uXXXX 形式，避免请求头非法
    private static String getPlayerAgent()
    {
        StringBuffer sb = new StringBuffer();
        // Expects http.agent to be set, because its length is read with no null check.
        String agent = System.getProperty("http.agent");
        for (int i = 0, length = agent.length(); i < length; i++)
        {
            char c = agent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Every service built here starts from the static builders that init() set up; its client
     * gets its own copy of the OkHttp builder, so it carries the header interceptor once.
     */
    public <T> T createHttpRequest(final Class<T> requestInterface)
    {

        // okhttpclientbuilder is still null if init() has not run, and this line then throws
        // NullPointerException.
        OkHttpClient.Builder clientbuilder = okhttpclientbuilder.build().newBuilder();
        clientbuilder.addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                okhttp3.Request request = chain.request();

                // One timestamp string feeds both the signature input and the time header, so the
                // two always match.
                String time = System.currentTimeMillis() + "";

                // Only the first 8 characters are sent, so sign must return at least 8 or
                // substring throws.
                String value = AdSlotUtils.sign(time + YGSCRET, false);
                // header() replaces any Accept and the remove-then-add swaps the User-Agent, but
                // the other addHeader calls append, so a caller header with the same name would be
                // sent twice.
                okhttp3.Request.Builder requestBuilder = request.newBuilder()
                    .header("Accept", "application/json")
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getPlayerAgent())
                    .addHeader("version-code", "2.8.5")
                    .addHeader("source", "huawei")
                    .addHeader("time", time)
                    .addHeader("secret", value.substring(0, 8));

                // Requests made before a player with a non-null token is stored go out without
                // access-token.
                if (PlayerManger.getInstance().getPlayerInfo() != null
                    && PlayerManger.getInstance().getPlayerInfo().getAccessToken() != null)
                {
                    requestBuilder.header("access-token", PlayerManger.getInstance().getPlayerInfo().getAccessToken());
                }

                requestBuilder.method(request.method(), request.body());
                return chain.proceed(requestBuilder.build());
            }
        });

        OkHttpClient okhttpclient = clientbuilder.build();

        Retrofit retrofit = retrofitbuilder
            .client(okhttpclient)
            .build();

        return retrofit.create(requestInterface);
    }

    public void init()
    {
        okhttpclientbuilder = new OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .readTimeout(AppConstants.timeoutSeconds, TimeUnit.SECONDS)
            .connectTimeout(AppConstants.timeoutSeconds, TimeUnit.SECONDS);

        // Retrofit rejects a base URL that does not end in '/', and the system property overrides
        // the default shown.
        retrofitbuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("step.api.url", "https://api.walkreward.example:4423/"))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());
    }
}
