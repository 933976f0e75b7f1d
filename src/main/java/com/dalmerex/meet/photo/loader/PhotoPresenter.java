package com.dalmerex.meet.photo.loader;

import a.a.d.f;
import a.a.l;
import a.a.m;
import a.a.n;

import android.content.Context;

import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;

import java.util.List;

public class PhotoPresenter {
    private MediaStoreLoader loader;

    public PhotoPresenter(Context context) {
        this.loader = new MediaStoreLoader(context);
    }

    // Queries run on a background scheduler; results are delivered on the main thread
    public void loadAlbums(final PhotoSelectActivity.AlbumListCallback callback) {
        // Each call starts a new one-shot query. Nothing is kept to cancel it, so the callback can
        // fire after the caller is gone.
        l.create(new n<List<Album>>() {
            @Override
            public void a(m<List<Album>> emitter) {
                emitter.a(loader.queryAlbums());
            }
        }).subscribeOn(((a.a.i.a_2) null).b()).observeOn(((a.a.a.b.a_2) null).a()).subscribe(new f<List<Album>>() {
            @Override
            public void a(List<Album> albums) {
                callback.onAlbumsLoaded(albums);
            }
        });
    }

    /**
     * Delivers every image across all buckets, newest first.
     */
    public void loadPhotos(final PhotoSelectActivity.PhotoListCallback callback) {
        l.create(new n<List<PhotoItem>>() {
            @Override
            public void a(m<List<PhotoItem>> emitter) {
                emitter.a(loader.queryImages());
            }
        }).subscribeOn(((a.a.i.a_2) null).b()).observeOn(((a.a.a.b.a_2) null).a()).subscribe(new f<List<PhotoItem>>() {
            @Override
            public void a(List<PhotoItem> photos) {
                callback.onPhotosLoaded(photos);
            }
        });
    }

    /**
     * bucketName is captured and matched exactly against bucket_display_name by the loader.
     */
    public void loadPhotosInBucket(final String bucketName, final PhotoSelectActivity.PhotoListCallback callback) {
        l.create(new n<List<PhotoItem>>() {
            @Override
            public void a(m<List<PhotoItem>> emitter) {
                emitter.a(loader.queryImagesInBucket(bucketName));
            }
        }).subscribeOn(((a.a.i.a_2) null).b()).observeOn(((a.a.a.b.a_2) null).a()).subscribe(new f<List<PhotoItem>>() {
            @Override
            public void a(List<PhotoItem> photos) {
                callback.onPhotosLoaded(photos);
            }
        });
    }
}
