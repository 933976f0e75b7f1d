/*
 * Gives screens a static, fire-and-forget API over the search DAO. Saving and clearing run on the
 * RxJava io scheduler, while observing hands each new list of recent keywords to a callback as
 * long as the activity is active. Every path catches and prints exceptions instead of passing them
 * on.
 */
package com.dalmerex.meet.db;

import android.arch.lifecycle.Observer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchHistoryManager {
    /**
     * Resolved once, when the class is first used, which also opens the database singleton.
     */
    private static SearchDao searchDao = SearchModelDatabase.getInstance().searchDao();

    public static void clearAllHistory(){
        try{
            Single.create(new SingleOnSubscribe<Void>() {
                @Override
                public void subscribe(SingleEmitter<Void> emitter) {
                    try{
                        searchDao.clearAll();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void observeHistory(AppCompatActivity activity, final HistoryCallback callback){
        try{
            // The observation is tied to the activity's lifecycle, so it stops when the activity
            // is destroyed; the callback gets up to 25 keywords and is called again after every
            // change.
            searchDao.getRecentSearches().observe(activity, new Observer<List<String>>() {
                @Override
                public void onChanged(List<String> elements) {
                    if(callback != null){
                        callback.onResult(elements);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveSearch(final String searchKey) {
        try{
            // Null or empty keys are ignored.
            if(!TextUtils.isEmpty(searchKey)){
                final SearchRecord record = new SearchRecord();
                record.setKeyword(searchKey);
                // The millisecond time decides the order of recent searches; type is left at 0.
                record.setTimestamp(System.currentTimeMillis());
                Single.create(new SingleOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(SingleEmitter<Integer> emitter) {
                        try {
                            searchDao.insert(record);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Emitted after the insert attempt whether or not it threw; the subscriber
                        // ignores the value.
                        emitter.onSuccess(1);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface HistoryCallback{

        void onResult(List<String> elements);
    }
}
