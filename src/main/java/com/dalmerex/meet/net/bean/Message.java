/*
 * Plain data holder for one message record: ids, a type, a title, content and time strings, with
 * getters and setters only.
 */
package com.dalmerex.meet.net.bean;

/**
 * 消息
 */
public class Message {
    /**
     * Values meant for the type field; setType stores any int, so nothing forces type to be one of
     * these three.
     */
    public static final int TYPE_FOLLOW=1;
    public static final int TYPE_PRAISE=2;
    public static final int TYPE_COMMENT=3;
    private String content;
    /**
     * Times are kept as strings exactly as set; no parsing or format check happens here.
     */
    private String createTime;
    private long goalUserId;
    private long id;
    private String readTime;
    /**
     * Boxed Long, unlike the other ids, so it is null when unset and unboxing it then throws
     * NullPointerException.
     */
    private Long streamId;
    private String title;
    private int type;
    private long userId;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getGoalUserId() {
        return goalUserId;
    }

    public long getId() {
        return id;
    }

    public String getReadTime() {
        return readTime;
    }

    public Long getStreamId() {
        return streamId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoalUserId(long goalUserId) {
        this.goalUserId = goalUserId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setStreamId(Long streamId) {
        this.streamId = streamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
