/*
 * Plain data holder for one comment, with its own user fields plus a parallel set of ref-prefixed
 * fields and refCommentId. It has getters and setters only, with no checks, so every field holds
 * whatever was last set.
 */
package com.dalmerex.meet.net.bean;

/**
 * 动态评论
 */
public class StreamComment {

    private String avatar;
    private String content;
    /**
     * Dates are kept as strings exactly as set; no parsing happens here.
     */
    private String date;
    /**
     * id and userId are primitive longs, so they read as 0 when unset.
     */
    private long id;
    private String nickName;
    /**
     * Ref-prefixed strings start as null like the other strings, so their getters can return null.
     */
    private String refAvatar;
    /**
     * Primitive int, so an unset refCommentId reads as 0; unlike refSex and refUserId it can never
     * be null.
     */
    private int refCommentId;
    private String refContent;
    private String refDate;
    private String refNickName;
    /**
     * refSex and refUserId are boxed, so they are null until set, and unboxing them, as in int s =
     * getRefSex(), then throws NullPointerException.
     */
    private Integer refSex;
    private Long refUserId;
    private String refUserName;
    /**
     * sex is a primitive int that defaults to 0, whereas refSex is boxed and may be null.
     */
    private int sex;
    private long userId;
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRefAvatar() {
        return refAvatar;
    }

    public int getRefCommentId() {
        return refCommentId;
    }

    public String getRefContent() {
        return refContent;
    }

    public String getRefDate() {
        return refDate;
    }

    public String getRefNickName() {
        return refNickName;
    }

    public Integer getRefSex() {
        return refSex;
    }

    public Long getRefUserId() {
        return refUserId;
    }

    public String getRefUserName() {
        return refUserName;
    }

    public int getSex() {
        return sex;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRefAvatar(String refAvatar) {
        this.refAvatar = refAvatar;
    }

    public void setRefCommentId(int refCommentId) {
        this.refCommentId = refCommentId;
    }

    public void setRefContent(String refContent) {
        this.refContent = refContent;
    }

    public void setRefDate(String refDate) {
        this.refDate = refDate;
    }

    public void setRefNickName(String refNickName) {
        this.refNickName = refNickName;
    }

    public void setRefSex(Integer refSex) {
        this.refSex = refSex;
    }

    public void setRefUserId(Long refUserId) {
        this.refUserId = refUserId;
    }

    public void setRefUserName(String refUserName) {
        this.refUserName = refUserName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
