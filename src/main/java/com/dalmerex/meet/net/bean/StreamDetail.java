/*
 * Pairs one Stream with a follow flag; streamBean stays null and follow stays false until their
 * setters run.
 */
package com.dalmerex.meet.net.bean;

/**
 * 动态详情
 */
public class StreamDetail {

    private boolean follow;
    private Stream streamBean;

    public Stream getStreamBean() {
        return streamBean;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setStreamBean(Stream streamBean) {
        this.streamBean = streamBean;
    }
}
