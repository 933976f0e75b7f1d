/*
 * Reads image rows from the device's MediaStore through a ContentResolver and turns them into
 * PhotoItem lists or Album groups. Each query first checks that the cursor has a row, then jumps
 * to the last row and walks backward. It closes the cursor on both branches and returns an empty
 * list when the query yields null or no rows. Photo queries keep only files whose on-disk length
 * exceeds 1024 bytes, while the album query filters on the _size column at 10240 bytes, so an
 * album's count can differ from the photos later loaded for it.
 */
package com.dalmerex.meet.photo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaStoreLoader {
    /**
     * Obtained once from the constructor's Context and shared by every query.
     */
    private ContentResolver resolver;

    public MediaStoreLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns the text after the last dot anywhere in the path, trimmed and lower-cased, or an
     * empty string for null or dot-free input; for example "/sdcard/DCIM/IMG_1.JPG" gives "jpg".
     */
    public static String getExtension(String filePath) {
        String ext = "";
        if(filePath != null && filePath.contains(".")) {
            int i = filePath.lastIndexOf(".");
            ext = filePath.substring(i + 1);
            ext = ext.trim().toLowerCase();
        }
        return ext;
    }

    public static long getFileSize(String path) {
        // File.length() returns 0 for a file that does not exist, so such rows fail the size
        // checks and are dropped.
        File file = new File(path);
        return file.length();
    }

    // Newest images first, skipping files of 1 KB or less
    public List<PhotoItem> queryImages() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<PhotoItem> photoItemList;
        // Rows are sorted by date_added ascending, so starting from the last row and stepping back
        // yields newest first; only _data is read from each row.
        Cursor cursor = this.resolver.query(images, new String[]{"_data", "date_added", "_size"}, null, null, "date_added");
        // On a fresh cursor moveToNext() lands on the first row and is false for an empty result,
        // which sends control to the else branch.
        if(cursor != null && cursor.moveToNext()) {
            photoItemList = new ArrayList<>();
            cursor.moveToLast();

            do {
                PhotoItem photo = new PhotoItem();
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                photo.setPath(path);
                if(getFileSize(photo.getPath()) > 1024L) {
                    photoItemList.add(photo);
                }
            } while(cursor.moveToPrevious());

            cursor.close();
        } else {
            if(cursor != null) {
                cursor.close();
            }
            photoItemList = new ArrayList<>();
        }

        return photoItemList;
    }

    public List<PhotoItem> queryImagesInBucket(String bucketName) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<PhotoItem> photoItemList;

        Cursor cursor = this.resolver.query(images, new String[]{"bucket_display_name", "_data", "date_added", "_size"}, "bucket_display_name = ?", new String[]{bucketName}, "date_added");

        if(cursor != null && cursor.moveToNext()) {
            photoItemList = new ArrayList<>();
            cursor.moveToLast();

            do {
                PhotoItem photo = new PhotoItem();
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                photo.setPath(path);
                if(getFileSize(photo.getPath()) > 1024L) {
                    photoItemList.add(photo);
                }
            } while(cursor.moveToPrevious());

            cursor.close();
        } else {
            if(cursor != null) {
                cursor.close();
            }
            photoItemList = new ArrayList<>();
        }

        return photoItemList;
    }

    // The first album collects every image of at least 10 KB; the others group them by bucket
    public List<Album> queryAlbums() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No sort order is given, so the backward walk follows whatever order the provider
        // returns.
        Cursor cursor = this.resolver.query(images, new String[]{"_data", "bucket_display_name", "_size"}, null, null, null);
        ArrayList<Album> albumList;
        if(cursor != null && cursor.moveToNext()) {
            albumList = new ArrayList<>();
            HashMap<String, Album> albumMap = new HashMap<>();
            cursor.moveToLast();
            // The all-photos album takes the last row's path as its cover before any size
            // filtering; its count starts at 0 and grows once per qualifying row.
            Album latest = new Album(PhotoSelectActivity.ALL_PHOTOS_LABEL, 0, cursor.getString(cursor.getColumnIndex("_data")), true);
            albumList.add(latest);

            do {
                long size = cursor.getInt(cursor.getColumnIndex("_size"));
                if(size >= 10240L) {
                    latest.increaseCount();
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    // Buckets are keyed by display name, so folders that share a name merge, and a
                    // null name is a valid HashMap key that groups those rows together.
                    if(albumMap.keySet().contains(bucketName)) {
                        albumMap.get(bucketName).increaseCount();
                    } else {
                        // A new bucket album starts at count 1 with the current row as cover, i.e.
                        // the first qualifying row met in the backward walk, and is appended after
                        // the all-photos entry in order of first appearance.
                        Album album = new Album(bucketName, 1, cursor.getString(cursor.getColumnIndex("_data")));
                        albumMap.put(bucketName, album);
                        albumList.add(album);
                    }
                }
            } while(cursor.moveToPrevious());

            cursor.close();
        } else {
            if(cursor != null) {
                cursor.close();
            }
            albumList = new ArrayList<>();
        }

        return albumList;
    }
}
