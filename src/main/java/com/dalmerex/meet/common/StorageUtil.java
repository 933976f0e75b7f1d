/*
 * Keeps app files in a "meet" directory at the root of external storage. A cameraImage folder sits
 * there, and a cache folder where the discover data is written to a file named by the MD5 hex of
 * "discover". The directory getters create folders on demand and return "" when they cannot, which
 * the cache read and write treat as storage being unavailable. Also reads text assets and hashes
 * strings to lowercase hex.
 */
package com.dalmerex.meet.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * SD卡存储工具
 */
public class StorageUtil {
    /**
     * Resolved once when the class loads, and ends with a separator so names are appended
     * directly.
     */
    private static final String ROOT_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "meet" + File.separator;
    // 缓存文件目录
    private static final String CACHE_DIR = ROOT_DIR + "cache";

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f" };

    public static String getCameraImageDir() {
        if (ensureRootDir()) {
            String path = ROOT_DIR + "cameraImage" + File.separator;
            File file = new File(path);
            // The returned path ends with a separator, unlike the one from getCacheDir.
            if (file.exists() || new File(path).mkdirs()) {
                return path;
            }
        }
        return "";
    }

    /**
     * Maps a signed byte to two lowercase hex digits: -1 becomes 255, giving 15 and 15, so "ff";
     * 10 gives "0a". The fixed width makes a 16-byte MD5 digest 32 characters long.
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Appends ".txt" to the name and adds "\n" after every line, including the last; returns "" on
     * IOException.
     */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName + ".txt");
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line).append("\n");
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String s, final String encoding) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // With no encoding the platform default charset is used; on any exception, such as an
            // unknown encoding, the input is returned unhashed.
            if (encoding == null || "".equals(encoding)) {
                return bytesToHex(md5.digest(s.getBytes()));
            }
            return bytesToHex(md5.digest(s.getBytes(encoding)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    /**
     * saveDiscover and readDiscover must derive the same file name; both call md5 with "discover"
     * and "utf-8".
     */
    public static void saveDiscover(String data) {
        StorageUtil.writeCacheFile(md5("discover","utf-8"), data);
    }

    public static String getCacheDir() {
        if (ensureRootDir()) {
            if (new File(CACHE_DIR).exists() || new File(CACHE_DIR).mkdirs()) {
                return CACHE_DIR;
            }
        }
        return "";
    }

    private static String readCacheFile(String fileName) {
        String result = "";
        try {
            if(TextUtils.isEmpty(getCacheDir())){
                return "";
            }
            File file = new File(getCacheDir(), fileName);
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, so line breaks in the written
                        // content do not come back; a missing file or any error gives "".
                        sb.append(line);
                    }
                    result = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void writeCacheFile(String fileName,String content) {
        try {
            if(TextUtils.isEmpty(getCacheDir())){
                return ;
            }
            File file = new File(getCacheDir(), fileName);
            boolean createResult = false;
            // An existing file is deleted and then recreated by FileOutputStream; when delete or
            // createNewFile returns false, nothing is written.
            if (file.exists()) {
                createResult = file.delete();
            }else {
                createResult = file.createNewFile();
            }
            if (createResult) {
                try (FileOutputStream fos = new FileOutputStream(file);
                     BufferedOutputStream outputStream = new BufferedOutputStream(fos)) {
                    outputStream.write(content.getBytes());
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readDiscover() {
        return readCacheFile(md5("discover","utf-8"));
    }

    private static boolean ensureRootDir() {
        // mkdir makes only the last folder, so this fails if the external storage root itself is
        // missing.
        if (new File(ROOT_DIR).exists() || new File(ROOT_DIR).mkdir()) {
            return true;
        }
        return false;
    }
}
