/*
 * Gives the tests a device media store. install registers this ContentProvider under the authority
 * "media", and onCreate backs it with an in-memory SQLite images table. add writes a real PNG into
 * a folder named after the bucket under external storage. It then inserts the path, date, size and
 * bucket through the app's ContentResolver, so the screens read it back with ordinary queries.
 * Only query and insert touch the table; delete and update change nothing and return 0.
 */
package com.dalmerex.meet.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

/** The device's media store for the tests: a "media" provider over an in-memory table, with real small images on disk. */
public class TestMedia extends ContentProvider {

    /**
     * Created in onCreate, which Robolectric runs when the provider is set up by install.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** Writes a noisy 80x80 image (about 19 KB) into the bucket's folder and enters it in the store. */
    public static String add(String bucket, String name, long dateAdded) {
        // Each bucket gets its own folder, so files from one bucket share a parent directory.
        File file = new File(new File(Environment.getExternalStorageDirectory(), bucket), name);
        writeImage(file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateAdded);
        // Read after writeImage, so the stored size is the real length of the PNG on disk.
        values.put("_size", file.length());
        values.put("bucket_display_name", bucket);
        // EXTERNAL_CONTENT_URI has the authority "media", so this insert is routed to this
        // provider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static void writeImage(File file) {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        // Seeded from the file name, so a given name always gets the same pixels. Random noise
        // keeps the PNG from compressing down to almost nothing.
        Random random = new Random(file.getName().hashCode());
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        try {
            // Creates the bucket folder when missing. Any write failure becomes an AssertionError,
            // so the test stops at this point.
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which is gone once the provider is discarded.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, _size INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored, so every query reads the images table with the caller's projection,
        // selection and sort order.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the uri with the new row id appended. SQLiteDatabase.insert gives -1 on failure,
        // which would be appended as-is.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
