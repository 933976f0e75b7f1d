/*
 * Holds one user's profile and account fields as plain values, each with a getter and a setter
 * that stores exactly what it is given, with no checks. Unset numeric fields read as 0 and unset
 * strings as null.
 */
package com.dalmerex.meet.net.bean;

/**
 * The signed-in user (login, register, user info) or another user in search results.
 */
public class User {

    /**
     * A long id that reads 0 until it is set.
     */
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int sex;
    private String description;
    /**
     * follow, fans and meetValue are plain ints with no range checks, so any value, negative
     * included, is kept as given.
     */
    private int follow;
    private int fans;
    private int meetValue;
    private String email;
    private String mobile;
    private int showType;
    /**
     * The same class carries the token; it reads null on any instance where it was never set.
     */
    private String token;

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

    public String getDescription() {
        return description;
    }

    public int getFollow() {
        return follow;
    }

    public int getFans() {
        return fans;
    }

    public int getMeetValue() {
        return meetValue;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getShowType() {
        return showType;
    }

    public String getToken() {
        return token;
    }

    /**
     * Each setter overwrites its field directly and touches no other field, so the setters can be
     * called in any order.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setMeetValue(int meetValue) {
        this.meetValue = meetValue;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
