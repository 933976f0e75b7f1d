/*
 * Plain data holder that pairs user fields (avatar, nick name, user name, sex, user id) and a
 * content string with stream-prefixed fields (id, content, date, photo) and two time strings. It
 * has only getters and setters and performs no checks, so every field holds whatever was last set.
 */
package com.dalmerex.meet.net.bean;

/**
 * 消息-评论
 */
public class MessageComment {

    private String avatar;
    private String content;
    private String createTime;
    private long id;
    private String nickName;
    /**
     * Kept as a string; null until set, and no parsing into a date happens here.
     */
    private String readTime;
    /**
     * Stored as a raw int with no mapping to named values in this class; 0 until set.
     */
    private int sex;
    private String streamContent;
    private String streamDate;
    /**
     * Primitive long, so an unset stream id reads as 0 rather than null, and callers cannot tell
     * unset from an id of 0.
     */
    private long streamId;
    private String streamPhoto;
    private long userId;
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReadTime() {
        return readTime;
    }

    public int getSex() {
        return sex;
    }

    public String getStreamContent() {
        return streamContent;
    }

    public String getStreamDate() {
        return streamDate;
    }

    public long getStreamId() {
        return streamId;
    }

    public String getStreamPhoto() {
        return streamPhoto;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStreamContent(String streamContent) {
        this.streamContent = streamContent;
    }

    public void setStreamDate(String streamDate) {
        this.streamDate = streamDate;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setStreamPhoto(String streamPhoto) {
        this.streamPhoto = streamPhoto;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
