package com.dalmerex.meet.net.bean;

/**
 * A newer version offered by the upgrade check.
 */
public class Upgrade {

    private String versionName;
    private String content;
    /**
     * Where the newer package comes from. versionName and content describe it to the user.
     */
    private String apkUrl;

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
