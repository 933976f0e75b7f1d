/*
 * Holds three read-only strings about the follower; there are no setters, so each stays null
 * unless filled from outside the getters.
 */
package com.dalmerex.meet.net.bean;

/**
 * New-fan notification: the user who followed.
 */
public class MessageFan {

    private String avatar;
    private String nickName;
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }
}
