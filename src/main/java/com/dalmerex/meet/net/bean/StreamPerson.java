/*
 * Bundles a User, a list of Stream and a follow flag. The user and list stay null and the flag
 * false until set, and each getter returns the stored object itself.
 */
package com.dalmerex.meet.net.bean;

import java.util.List;

/**
 * 个人动态
 */
public class StreamPerson {

    private boolean isFollow;
    private List<Stream> streamList;
    private User user;

    public List<Stream> getStreamList() {
        return streamList;
    }

    public User getUser() {
        return user;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setStreamList(List<Stream> streamList) {
        this.streamList = streamList;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
