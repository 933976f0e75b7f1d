package com.dalmerex.meet.net.bean;

/**
 * A row of the follow or fan list; id is the follow record's id, the paging cursor.
 */
public class FollowFans {

    /**
     * The follow record's id, not a user id. The other user's id is userId.
     */
    private long id;
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int sex;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }
}
