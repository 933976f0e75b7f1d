/*
 * Declares the app's HTTP calls for Retrofit, one method per endpoint. Most calls take a form map,
 * post it URL-encoded and get back a NetResponse whose payload Gson decodes into the declared
 * type. Uploads are multipart and return a plain Call, and one call goes to the Baidu geocoder.
 * Every annotated path is an absolute URL, so RetrofitClient's base URL applies only to a relative
 * target given to postToUrl, and RetrofitClient's interceptor sees each real host.
 */
package com.dalmerex.meet.net.api;

import io.reactivex.Single;

import com.dalmerex.meet.net.bean.BDAddress;
import com.dalmerex.meet.net.bean.FollowFans;
import com.dalmerex.meet.net.bean.MessageComment;
import com.dalmerex.meet.net.bean.MessageFan;
import com.dalmerex.meet.net.bean.MessagePraise;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.NewMessage;
import com.dalmerex.meet.net.bean.SearchRec;
import com.dalmerex.meet.net.bean.SearchSuggest;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.StreamComment;
import com.dalmerex.meet.net.bean.StreamDetail;
import com.dalmerex.meet.net.bean.StreamPerson;
import com.dalmerex.meet.net.bean.Upgrade;
import com.dalmerex.meet.net.bean.User;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * An absolute URL in the annotation replaces the client's base URL; with no parameters,
     * Retrofit sends the POST with an empty body.
     */
    @POST("https://www.social-app.example/app/user/userInfo")
    Single<NetResponse<User>> getUserInfo();


    /**
     * The location value is appended to the query string already in the annotation, and the reply
     * is decoded straight into BDAddress without the NetResponse wrapper. This host is not in the
     * client's own-host list, so no token is sent.
     */
    @GET("https://api.map.baidu.com/geocoder/v2/?output=json&pois=1&ak=YOUR_BAIDU_AK")
    Single<BDAddress> getAddressByLocation(@Query("location") String location);

    /**
     * The target comes from the caller at runtime; each map entry becomes one form field, and
     * Retrofit rejects a null key or value.
     */
    @FormUrlEncoded
    @POST
    Single<NetResponse<String>> postToUrl(@Url String targetUrl, @FieldMap HashMap<String, String> paramsMap);



    @FormUrlEncoded
    @POST("https://www.social-app.example/app/user/login")
    Single<NetResponse<User>> login(@FieldMap HashMap<String, String> paramsMap);


    /**
     * Returns a raw Call rather than a Single, so the caller must execute or enqueue it and read
     * the ResponseBody itself.
     */
    @Multipart
    @POST("https://www.social-app.example/app/upload/headPortrait")
    Call<ResponseBody> uploadHeadPortrait(@Part List<MultipartBody.Part> partList);

    @POST("https://www.social-app.example/app/stream/rec/list")
    Single<NetResponse<List<Stream>>> getRecommendedStreams();


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/user/register")
    Single<NetResponse<User>> register(@FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @POST("https://www.social-app.example/app/upload/registerHead")
    Call<ResponseBody> uploadRegisterHead(@Part List<MultipartBody.Part> partList);

    @POST("https://www.social-app.example/app/search/rec")
    Single<NetResponse<List<SearchRec>>> getSearchRecommendations();


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/publish")
    Single<NetResponse<Stream>> publishStream(@FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @POST("https://www.social-app.example/app/upload/moment")
    Call<ResponseBody> uploadMoment(@Part List<MultipartBody.Part> partList);


    /**
     * The signature does not fix the query fields; whatever keys the map holds are sent as form
     * fields.
     */
    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/list")
    Single<NetResponse<List<Stream>>> getStreams(@FieldMap HashMap<String, String> paramsMap);


    /**
     * Praise and cancel share the same form-map shape, and both yield only a String payload.
     */
    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/praise")
    Single<NetResponse<String>> praiseStream(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/cancelPraise")
    Single<NetResponse<String>> cancelStreamPraise(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/detail")
    Single<NetResponse<StreamDetail>> getStreamDetail(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/list/person")
    Single<NetResponse<StreamPerson>> getStreamPersons(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/followOther")
    Single<NetResponse<String>> followUser(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/cancelFollowOther")
    Single<NetResponse<String>> cancelFollowUser(@FieldMap HashMap<String, String> paramsMap);


    /**
     * Follow and fan lists decode into the same FollowFans element type.
     */
    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/followlist")
    Single<NetResponse<List<FollowFans>>> getFollowList(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/fanlist")
    Single<NetResponse<List<FollowFans>>> getFanList(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/comment/stream/send")
    Single<NetResponse<String>> sendStreamComment(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/comment/stream/list")
    Single<NetResponse<List<StreamComment> >> getStreamComments(@FieldMap HashMap<String, String> paramsMap);

    /**
     * Same form-map pattern as the other message calls, but the payload is a single NewMessage
     * rather than a list.
     */
    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/new")
    Single<NetResponse<NewMessage>> getNewMessages(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/fan/list")
    Single<NetResponse<List<MessageFan>>> getMessageFans(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/praise/list")
    Single<NetResponse<List<MessagePraise>>> getMessagePraises(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/comment/list")
    Single<NetResponse<List<MessageComment>>> getMessageComments(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/read")
    Single<NetResponse<String>> markMessageRead(@FieldMap HashMap<String, String> paramsMap);



    @FormUrlEncoded
    @POST("https://www.social-app.example/app/upgrade/check")
    Single<NetResponse<Upgrade>> checkUpgrade(@FieldMap HashMap<String, String> paramsMap);


    /**
     * Returns one SearchSuggest object, unlike getSearchRecommendations, which takes no fields and
     * returns a list.
     */
    @FormUrlEncoded
    @POST("https://www.social-app.example/app/search/suggest")
    Single<NetResponse<SearchSuggest>> getSearchSuggestions(@FieldMap HashMap<String, String> paramsMap);
}
