package com.dalmerex.meet.db;

import a.a.t;
import a.a.u;
import a.a.w;

import android.arch.lifecycle.n;
import android.text.TextUtils;

import java.util.List;

public class SearchHistoryManager {
    private static SearchDao searchDao = SearchModelDatabase.getInstance().searchDao();

    public static void clearAllHistory(){
        try{
            t.a(new w<Void>() {
                @Override
                public void a(u<Void> emitter) {
                    try{
                        searchDao.clearAll();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a()).b();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void observeHistory(android.support.v7.app.c activity, final HistoryCallback callback){
        try{
            searchDao.getRecentSearches().a(activity, new n<List<String>>() {
                @Override
                public void a(List<String> elements) {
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
            if(!TextUtils.isEmpty(searchKey)){
                final SearchRecord record = new SearchRecord();
                record.setKeyword(searchKey);
                record.setTimestamp(System.currentTimeMillis());
                t.a(new w<Integer>() {
                    @Override
                    public void a(u<Integer> emitter) {
                        try {
                            searchDao.insert(record);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.a(1);
                    }
                }).b(((a.a.i.a_2)null).b()).a(((a.a.a.b.a_2)null).a()).b();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface HistoryCallback{

        void onResult(List<String> elements);
    }
}
