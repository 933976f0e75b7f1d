/*
 * Holds two result lists, one of Stream and one of User; each is null until set and is returned by
 * its getter as stored.
 */
package com.dalmerex.meet.net.bean;

import java.util.List;

public class SearchSuggest {
    private List<Stream> streamList;
    private List<User> userList;

    public List<Stream> getStreamList() {
        return streamList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setStreamList(List<Stream> streamList) {
        this.streamList = streamList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
