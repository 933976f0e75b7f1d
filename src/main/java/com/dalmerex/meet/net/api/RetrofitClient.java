/*
 * Builds and shares one Retrofit instance over one OkHttpClient and hands out ApiService proxies
 * from it. Each request first passes an interceptor that may redirect it to a server named by a
 * system property. That interceptor also fills in a default Content-Type, adds the session token
 * for the app's own hosts and adds the version code. The request then goes through a body-level
 * logger that drops token lines.
 */
package com.dalmerex.meet.net.api;

import com.dalmerex.meet.common.AppInfo;
import com.dalmerex.meet.common.NoOpUtil;
import com.dalmerex.meet.ui.account.auth.UserSession;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static volatile Retrofit retrofit;

    private static volatile OkHttpClient httpClient;

    /**
     * These hosts are compared with the request's original host before the token header is added.
     */
    private static final List<String> OWN_HOSTS = Arrays.asList("www.social-app.example",
            "www.app-server.example", "www.service.example");

    static ApiService getApiService(){
        // Retrofit.create builds a new proxy on each call; the Retrofit instance and client behind
        // it are shared.
        return getRetrofit().create(ApiService.class);
    }

    private static Retrofit getRetrofit(){
        // Double-checked locking; the volatile field makes the built instance visible to threads
        // that skip the lock.
        if(retrofit == null){
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    // Relative method paths resolve against this base URL; the absolute URLs in
                    // ApiService ignore it.
                    retrofit = new Retrofit.Builder()
                            .baseUrl("https://www.social-app.example/app/")
                            .client(getHttpClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static OkHttpClient getHttpClient(){
        if(httpClient == null){
            synchronized (RetrofitClient.class){
                if(httpClient == null){
                    // Connect and read each give up after 30 seconds.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Any exception while rebuilding keeps the original request unchanged.
                            // One failure, for example an unparsable meet.server value in
                            // HttpUrl.get, therefore also drops the Content-Type, token and
                            // version headers.
                            try{
                                Headers headers =  request.headers();
                                Request.Builder builder = request.newBuilder();
                                // The setting meet.server (a base URL) sends every request to that server instead
                                String server = System.getProperty("meet.server");
                                if (server != null && server.length() > 0) {
                                    HttpUrl target = HttpUrl.get(server);
                                    // Only the scheme, host and port are swapped; path and query
                                    // stay, so a request to /app/user/login keeps that path on the
                                    // new server.
                                    builder.url(request.url().newBuilder().scheme(target.scheme())
                                            .host(target.host()).port(target.port()).build());
                                }
                                if(headers.get("Content-Type") == null) {
                                    builder.header("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                                }
                                // The session token goes to the app's own servers only, never to the map's
                                if(UserSession.getInstance().isLoggedIn() && OWN_HOSTS.contains(request.url().host())){
                                    // The check reads the request's original host, so a request
                                    // redirected by meet.server still gets the token when its
                                    // original host is listed.
                                    builder.header("token", UserSession.getInstance().getUser().getToken());
                                }
                                // Sent only when the version code is positive.
                                if(AppInfo.versionCode > 0 ){
                                    builder.header("versionCode", String.valueOf(AppInfo.versionCode));
                                }
                                request = builder.build();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            return chain.proceed(request);
                        }
                    });
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

                        @Override
                        public void log(String message) {
                            // keep the session token header out of the log
                            if (message != null && message.startsWith("token:")) {
                                return;
                            }
                            NoOpUtil.onStringError("RetrofitLog","retrofitBack = " + message);
                        }
                    });
                    // BODY level logs request and response lines, headers and bodies, so the
                    // filter above removes only the header lines that start with token:.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(loggingInterceptor);
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }

}
