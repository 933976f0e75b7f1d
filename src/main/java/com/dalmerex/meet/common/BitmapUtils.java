package com.dalmerex.meet.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Turns the photo at path upright by its EXIF orientation and writes it back as JPEG.
     */
    public static void rotateAndSave(Context context, String path) {
        try {
            // A missing tag reads as normal, so the photo is left alone.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations map to 0 and are also left as they are.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // Upright photos are never re-encoded, so their bytes and EXIF stay as they were.
            if (degrees == 0) {
                return;
            }
            Bitmap source = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // Overwrites the original; the new JPEG has no EXIF orientation, so viewers won't
            // rotate it again.
            FileOutputStream out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getParentDirectory(String path) {
        return new File(path).getParent();
    }
}
