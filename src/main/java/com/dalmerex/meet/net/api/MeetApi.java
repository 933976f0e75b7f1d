package com.dalmerex.meet.net.api;

import android.app.Activity;
import android.content.Context;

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
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's calls to the server. Each runs on an io thread and reports to its callback (which may be
 * null) on the main thread: onStart, then onSuccess with the server's answer whatever its code (the
 * callers check the code and show msg) or onError when no answer came, then onFinish.
 * The uploads hand back the stored files' URLs; an answer other than code 200 is an error there,
 * carrying the server's msg.
 */
public class MeetApi {

    /**
     * Checked only in upload(); the other calls hand back answers with any code.
     */
    private static final int CODE_SUCCESS = 200;

    public static void login(String userName, String password, RequestCallback<NetResponse<User>> callback) {
        request(RetrofitClient.getApiService().login(params("userName", userName, "password", password)), callback);
    }

    public static void register(String userName, String password, Integer sex, String avatar, RequestCallback<NetResponse<User>> callback) {
        // A null sex is sent as the string "null", because String.valueOf(Object) is used; a null
        // avatar is left out.
        request(RetrofitClient.getApiService().register(params("userName", userName, "password", password,
                "sex", String.valueOf(sex), "avatar", avatar)), callback);
    }

    public static void getCurrentUser(ResultCallback<NetResponse<User>> callback) {
        request(RetrofitClient.getApiService().getUserInfo(), callback);
    }

    /**
     * Posts one form field to a full URL, e.g. the user's showType or avatar to /meet/user/modify.
     */
    public static void postFormField(String key, String value, String url, RequestCallback<NetResponse<String>> callback) {
        // A null value leaves the field out and sends an empty form.
        request(RetrofitClient.getApiService().postToUrl(url, params(key, value)), callback);
    }

    /**
     * Uploads an avatar of a signed-in user; hands back its URL.
     */
    public static void uploadAvatar(Activity activity, File file, ResultCallback<String> callback) {
        // The file is read while the request is written on the io thread, not here.
        final List<MultipartBody.Part> parts = toParts(file);
        request(upload(RetrofitClient.getApiService().uploadHeadPortrait(parts), new TypeToken<NetResponse<String>>() {
        }.getType()), callback);
    }

    /**
     * Uploads the avatar chosen while registering; hands back its URL.
     */
    public static void uploadRegisterAvatar(Context context, File file, RequestCallback<String> callback) {
        // Unlike uploadAvatar, this takes a RequestCallback, so it also gets onStart and onFinish.
        final List<MultipartBody.Part> parts = toParts(file);
        request(upload(RetrofitClient.getApiService().uploadRegisterHead(parts), new TypeToken<NetResponse<String>>() {
        }.getType()), callback);
    }

    /**
     * Uploads a moment's pictures; hands back their URLs in the order of the files.
     */
    public static void uploadPictures(Activity activity, List<File> files, ResultCallback<List<String>> callback) {
        // Every part is named "file", in the order of the list.
        final List<MultipartBody.Part> parts = toParts(files.toArray(new File[0]));
        request(upload(RetrofitClient.getApiService().uploadMoment(parts), new TypeToken<NetResponse<List<String>>>() {
        }.getType()), callback);
    }

    public static void publishStream(String content, String photo, String location, double lat, double lng, RequestCallback<NetResponse<Stream>> callback) {
        // lat and lng go as decimal strings, e.g. 31.2 becomes "31.2"; a null content, photo or
        // location is left out.
        request(RetrofitClient.getApiService().publishStream(params("content", content, "photo", photo,
                "location", location, "lat", String.valueOf(lat), "lng", String.valueOf(lng))), callback);
    }

    /**
     * The feed, newest first, ten a page older than lastDate ("" for the first page).
     */
    public static void getStreamList(String lastDate, RequestCallback<NetResponse<List<Stream>>> callback) {
        request(RetrofitClient.getApiService().getStreams(params("lastDate", lastDate)), callback);
    }

    /**
     * The recommended streams.
     */
    public static void getRecommendedStreams(RequestCallback<NetResponse<List<Stream>>> callback) {
        request(RetrofitClient.getApiService().getRecommendedStreams(), callback);
    }

    public static void getPersonStreams(String lastDate, long userId, RequestCallback<NetResponse<StreamPerson>> callback) {
        request(RetrofitClient.getApiService().getStreamPersons(params("lastDate", lastDate, "userId", String.valueOf(userId))), callback);
    }

    public static void getStreamDetail(long streamId, RequestCallback<NetResponse<StreamDetail>> callback) {
        request(RetrofitClient.getApiService().getStreamDetail(params("streamId", String.valueOf(streamId))), callback);
    }

    public static void praiseStream(long streamId, RequestCallback<NetResponse<String>> callback) {
        request(RetrofitClient.getApiService().praiseStream(params("streamId", String.valueOf(streamId))), callback);
    }

    public static void cancelPraise(long streamId, RequestCallback<NetResponse<String>> callback) {
        request(RetrofitClient.getApiService().cancelStreamPraise(params("streamId", String.valueOf(streamId))), callback);
    }

    /**
     * A stream's comments, newest first, ten a page older than date ("" for the first page).
     */
    public static void getStreamComments(long streamId, String date, RequestCallback<NetResponse<List<StreamComment>>> callback) {
        request(RetrofitClient.getApiService().getStreamComments(params("streamId", String.valueOf(streamId), "date", date)), callback);
    }

    /**
     * Comments on a stream, or replies to the comment refCommentId when it is above 0.
     */
    public static void postStreamComment(long streamId, String content, long refCommentId, RequestCallback<NetResponse<String>> callback) {
        // refCommentId is always sent, 0 included.
        request(RetrofitClient.getApiService().sendStreamComment(params("streamId", String.valueOf(streamId),
                "content", content, "refCommentId", String.valueOf(refCommentId))), callback);
    }

    public static void followUser(long userId, RequestCallback<NetResponse<String>> callback) {
        request(RetrofitClient.getApiService().followUser(params("userId", String.valueOf(userId))), callback);
    }

    public static void unfollowUser(long userId, RequestCallback<NetResponse<String>> callback) {
        request(RetrofitClient.getApiService().cancelFollowUser(params("userId", String.valueOf(userId))), callback);
    }

    /**
     * The signed-in user's fans, ten a page after lastId (-1 for the first page).
     */
    public static void getFollowers(long lastId, RequestCallback<NetResponse<List<FollowFans>>> callback) {
        request(RetrofitClient.getApiService().getFanList(params("lastId", String.valueOf(lastId))), callback);
    }

    /**
     * The users the signed-in user follows, ten a page after lastId (-1 for the first page).
     */
    public static void getFollowing(long lastId, RequestCallback<NetResponse<List<FollowFans>>> callback) {
        request(RetrofitClient.getApiService().getFollowList(params("lastId", String.valueOf(lastId))), callback);
    }

    public static void getNewMessages(RequestCallback<NetResponse<NewMessage>> callback) {
        // With no arguments, params() gives an empty form.
        request(RetrofitClient.getApiService().getNewMessages(params()), callback);
    }

    public static void getMessageFans(long lastId, RequestCallback<NetResponse<List<MessageFan>>> callback) {
        request(RetrofitClient.getApiService().getMessageFans(params("lastId", String.valueOf(lastId))), callback);
    }

    public static void getMessagePraises(long lastId, RequestCallback<NetResponse<List<MessagePraise>>> callback) {
        request(RetrofitClient.getApiService().getMessagePraises(params("lastId", String.valueOf(lastId))), callback);
    }

    public static void getMessageComments(long lastId, RequestCallback<NetResponse<List<MessageComment>>> callback) {
        request(RetrofitClient.getApiService().getMessageComments(params("lastId", String.valueOf(lastId))), callback);
    }

    /**
     * Marks the unread messages of one type read (1 fans, 2 praises, 3 comments).
     */
    public static void markMessageRead(int type, RequestCallback<NetResponse<String>> callback) {
        request(RetrofitClient.getApiService().markMessageRead(params("type", String.valueOf(type))), callback);
    }

    public static void checkUpgrade(int versionCode, RequestCallback<NetResponse<Upgrade>> callback) {
        request(RetrofitClient.getApiService().checkUpgrade(params("versionCode", String.valueOf(versionCode))), callback);
    }

    public static void getSearchSuggest(String keyword, RequestCallback<NetResponse<SearchSuggest>> callback) {
        request(RetrofitClient.getApiService().getSearchSuggestions(params("keyword", keyword)), callback);
    }

    public static void getSearchRecommendations(ResultCallback<NetResponse<List<SearchRec>>> callback) {
        request(RetrofitClient.getApiService().getSearchRecommendations(), callback);
    }

    /**
     * The address of a place from the map's reverse geocoder.
     */
    public static void getAddress(double lat, double lng, ResultCallback<BDAddress> callback) {
        // Sent as one "lat,lng" string, e.g. "31.23,121.47". Java prints values below 0.001 in
        // exponent form, such as 1.0E-4.
        request(RetrofitClient.getApiService().getAddressByLocation(lat + "," + lng), callback);
    }

    /**
     * Form fields from key, value pairs; a null value is left out, as Retrofit refuses it (e.g. the
     * first page's unset date).
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // keyValues must come in pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // keyValues[i + 1]. A repeated key keeps its last non-null value.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    private static List<MultipartBody.Part> toParts(File... files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        return parts;
    }

    /**
     * Runs an upload and reads the data of its answer: the stored file's URL, or the list of URLs.
     */
    private static <T> Single<T> upload(final Call<ResponseBody> call, final Type type) {
        // fromCallable holds back the blocking execute() until subscribe, so it runs on the io
        // scheduler chosen in request().
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // A Retrofit Call runs only once; subscribing to this Single a second time makes
                // execute() throw.
                Response<ResponseBody> response = call.execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // HTTP failures and empty bodies become an IOException with the status code,
                    // e.g. "HTTP 500".
                    throw new IOException("HTTP " + response.code());
                }
                // The type is passed in because T is erased at run time; the TypeToken at the call
                // site carries it. Anything thrown here, parse errors included, reaches onError.
                NetResponse<T> answer = new Gson().fromJson(body.string(), type);
                if (answer.getCode() != CODE_SUCCESS) {
                    throw new IOException(answer.getMsg());
                }
                // A null data field makes the Single fail with a NullPointerException, because
                // RxJava refuses null values, so it arrives as onError.
                return answer.getData();
            }
        });
    }

    /**
     * onStart runs at once on the calling thread. onSuccess or onError, then onFinish, follow on
     * the main thread. Nothing is kept to cancel, so the callback is called even after its screen
     * has gone.
     */
    private static <T> void request(Single<T> single, final RequestCallback<T> callback) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A null callback still runs the request; its result is dropped.
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(T t) {
                        if (callback != null) {
                            callback.onSuccess(t);
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * ResultCallback gets only onSuccess or onError; there is no onStart and no onFinish.
     */
    private static <T> void request(Single<T> single, final ResultCallback<T> callback) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(T t) {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }
}
