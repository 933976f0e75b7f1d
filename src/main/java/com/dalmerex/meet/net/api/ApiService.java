package com.dalmerex.meet.net.api;

import a.a.t;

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


    @POST("https://www.social-app.example/app/user/userInfo")
    t<NetResponse<User>> getUserInfo();


    @GET("https://api.map.baidu.com/geocoder/v2/?output=json&pois=1&ak=YOUR_BAIDU_AK")
    t<BDAddress> getAddressByLocation(@Query("location") String location);

    @FormUrlEncoded
    @POST
    t<NetResponse<String>> postToUrl(@Url String targetUrl, @FieldMap HashMap<String, String> paramsMap);



    @FormUrlEncoded
    @POST("https://www.social-app.example/app/user/login")
    t<NetResponse<User>> login(@FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @POST("https://www.social-app.example/app/upload/headPortrait")
    Call<ResponseBody> uploadHeadPortrait(@Part List<MultipartBody.Part> partList);

    @POST("https://www.social-app.example/app/stream/rec/list")
    t<NetResponse<List<Stream>>> getRecommendedStreams();


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/user/register")
    t<NetResponse<User>> register(@FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @POST("https://www.social-app.example/app/upload/registerHead")
    Call<ResponseBody> uploadRegisterHead(@Part List<MultipartBody.Part> partList);

    @POST("https://www.social-app.example/app/search/rec")
    t<NetResponse<List<SearchRec>>> getSearchRecommendations();


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/publish")
    t<NetResponse<Stream>> publishStream(@FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @POST("https://www.social-app.example/app/upload/moment")
    Call<ResponseBody> uploadMoment(@Part List<MultipartBody.Part> partList);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/list")
    t<NetResponse<List<Stream>>> getStreams(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/praise")
    t<NetResponse<String>> praiseStream(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/cancelPraise")
    t<NetResponse<String>> cancelStreamPraise(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/detail")
    t<NetResponse<StreamDetail>> getStreamDetail(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/stream/list/person")
    t<NetResponse<StreamPerson>> getStreamPersons(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/followOther")
    t<NetResponse<String>> followUser(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/cancelFollowOther")
    t<NetResponse<String>> cancelFollowUser(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/followlist")
    t<NetResponse<List<FollowFans>>> getFollowList(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/follow/fanlist")
    t<NetResponse<List<FollowFans>>> getFanList(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/comment/stream/send")
    t<NetResponse<String>> sendStreamComment(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/comment/stream/list")
    t<NetResponse<List<StreamComment> >> getStreamComments(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/new")
    t<NetResponse<NewMessage>> getNewMessages(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/fan/list")
    t<NetResponse<List<MessageFan>>> getMessageFans(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/praise/list")
    t<NetResponse<List<MessagePraise>>> getMessagePraises(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/comment/list")
    t<NetResponse<List<MessageComment>>> getMessageComments(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/message/read")
    t<NetResponse<String>> markMessageRead(@FieldMap HashMap<String, String> paramsMap);



    @FormUrlEncoded
    @POST("https://www.social-app.example/app/upgrade/check")
    t<NetResponse<Upgrade>> checkUpgrade(@FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST("https://www.social-app.example/app/search/suggest")
    t<NetResponse<SearchSuggest>> getSearchSuggestions(@FieldMap HashMap<String, String> paramsMap);
}
