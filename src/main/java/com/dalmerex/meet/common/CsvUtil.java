/*
 * Splits comma-separated strings into a list, a count or the first piece, skipping empty pieces.
 * Also reads a width and height from names shaped like prefix_WIDTHxHEIGHT.ext.
 */
package com.dalmerex.meet.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CsvUtil {

    /**
     * Returns null for null or empty input, but an empty list for input that holds only commas;
     * for example "a,,b," gives [a, b].
     */
    public static List<String> splitToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<String> dataList = new ArrayList<>();
        for (String data : str.split(",")) {
            if (!TextUtils.isEmpty(data)) {
                dataList.add(data);
            }
        }
        return dataList;
    }

    public static int countNonEmpty(String str) {
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            List<String> dataList = new ArrayList<>();
            for (String data : str.split(",")) {
                if (!TextUtils.isEmpty(data)) {
                    dataList.add(data);
                }
            }
            count = dataList.size();
        }
        return count;
    }

    public static String firstNonEmpty(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (String data : str.split(",")) {
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Width is the text between the last "_" and the last "x", and height is the text between the
     * last "x" and the last "."; "pic_640x480.jpg" gives {640, 480}. A name without a dot, or with
     * non-numeric parts, throws inside the try and returns null.
     */
    public static int[] parseSize(String str) {
        int[] size = null;
        if (!TextUtils.isEmpty(str) && str.indexOf("_") > 0 && str.contains("x")) {
            try {
                int width = Integer.valueOf(str.substring(str.lastIndexOf("_") + 1, str.lastIndexOf("x")));
                int height = Integer.valueOf(str.substring(str.lastIndexOf("x") + 1, str.lastIndexOf(".")));
                size = new int[]{width,height};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }
}
