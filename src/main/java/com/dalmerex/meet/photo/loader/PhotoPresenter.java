/*
 * Runs the MediaStoreLoader queries off the main thread with RxJava and hands each result to a
 * callback declared by the photo-selection activity. Every load call builds a fresh Observable
 * that emits one list, subscribes on the io scheduler and observes on the Android main thread. The
 * callback is therefore invoked once per call, on the UI thread. The presenter holds one loader,
 * created from the Context given to its constructor.
 */
package com.dalmerex.meet.photo.loader;

import android.content.Context;

import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PhotoPresenter {
    private MediaStoreLoader loader;

    public PhotoPresenter(Context context) {
        this.loader = new MediaStoreLoader(context);
    }

    // Queries run on a background scheduler; results are delivered on the main thread
    public void loadAlbums(final PhotoSelectActivity.AlbumListCallback callback) {
        Observable.create(new ObservableOnSubscribe<List<Album>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Album>> emitter) {
                // The query runs here, inside subscribe, which is why subscribeOn moves the cursor
                // work onto an io thread.
                emitter.onNext(loader.queryAlbums());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Album>>() {
            @Override
            public void accept(List<Album> albums) {
                callback.onAlbumsLoaded(albums);
            }
        });
    }

    /**
     * Delivers every image larger than 1024 bytes on disk, newest first.
     */
    public void loadPhotos(final PhotoSelectActivity.PhotoListCallback callback) {
        Observable.create(new ObservableOnSubscribe<List<PhotoItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhotoItem>> emitter) {
                emitter.onNext(loader.queryImages());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PhotoItem>>() {
            @Override
            public void accept(List<PhotoItem> photos) {
                callback.onPhotosLoaded(photos);
            }
        });
    }

    /**
     * bucketName is final so the anonymous class can capture it; it must equal a
     * bucket_display_name exactly.
     */
    public void loadPhotosInBucket(final String bucketName, final PhotoSelectActivity.PhotoListCallback callback) {
        Observable.create(new ObservableOnSubscribe<List<PhotoItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhotoItem>> emitter) {
                emitter.onNext(loader.queryImagesInBucket(bucketName));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PhotoItem>>() {
            @Override
            public void accept(List<PhotoItem> photos) {
                callback.onPhotosLoaded(photos);
            }
        });
    }
}
