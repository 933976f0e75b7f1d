/*
 * Holds the current User for the process as a lazily created singleton, restored from a JSON
 * string in PreferenceStore on first access. updateUser merges incoming fields into the held user
 * and writes the result back as JSON. clearUser drops the user and stores an empty string.
 * isLoggedIn requires a positive id plus a non-empty user name and token.
 */
package com.dalmerex.meet.ui.account.auth;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.net.bean.User;

/**
 * @description 登录会话管理类，负责统一读取、写入、清除当前用户信息。
 */
public class UserSession {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UserSession instance;
    /**
     * Null when there is no session. getUser returns this same object, and merges change it in
     * place.
     */
    private User user;

    /**
     * @description 从本地缓存恢复当前用户。
     */
    private UserSession() {
        restoreUser();
    }

    /**
     * @description 获取全局唯一的用户会话实例。
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * @description 将新用户资料按字段合并到当前会话。
     *
     * <p>
     *     1. 字符串字段为空时不覆盖已有值；
     *     2. newUser为空时清除当前会话；
     * </p>
     */
    private synchronized void mergeUser(User newUser) {
        // A null update wipes the session, including the stored JSON.
        if (newUser == null) {
            clearUser();
            return;
        }

        if (user == null) {
            user = new User();
        }

        // Text fields are only overwritten with non-empty values, so a partial update keeps, for
        // example, an existing token.
        if (!TextUtils.isEmpty(newUser.getUserName())) {
            user.setUserName(newUser.getUserName());
        }
        if (!TextUtils.isEmpty(newUser.getAvatar())) {
            user.setAvatar(newUser.getAvatar());
        }
        if (!TextUtils.isEmpty(newUser.getDescription())) {
            user.setDescription(newUser.getDescription());
        }
        if (!TextUtils.isEmpty(newUser.getEmail())) {
            user.setEmail(newUser.getEmail());
        }
        if (!TextUtils.isEmpty(newUser.getMobile())) {
            user.setMobile(newUser.getMobile());
        }
        if (!TextUtils.isEmpty(newUser.getToken())) {
            user.setToken(newUser.getToken());
        }
        if (!TextUtils.isEmpty(newUser.getNickName())) {
            user.setNickName(newUser.getNickName());
        }

        // Non-text fields are copied without checks. An update whose userId is 0 replaces a stored
        // positive id, and isLoggedIn then returns false.
        user.setSex(newUser.getSex());
        user.setUserId(newUser.getUserId());
        user.setMeetValue(newUser.getMeetValue());
        user.setFollow(newUser.getFollow());
        user.setFans(newUser.getFans());
        user.setShowType(newUser.getShowType());
    }

    /**
     * @description 将当前用户会话以JSON形式写入本地缓存，user为空时不写入。
     */
    private synchronized void persistUser() {
        try {
            if (user != null) {
                // Serializes the whole merged user, not just the latest update. Exceptions are
                // printed and swallowed, leaving the in-memory user as it is.
                String account = new Gson().toJson(user);
                PreferenceStore.setAccount(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 从本地缓存恢复当前进程内的用户，解析失败时清除会话。
     */
    private void restoreUser() {
        if (user != null && user.getUserId() > 0) {
            clearUser();
            return;
        }
        try {
            String account = PreferenceStore.getAccount();
            // An empty stored string, as written by clearUser, leaves user null. JSON that fails
            // to parse clears both memory and storage.
            if (!TextUtils.isEmpty(account)) {
                User localUser = new Gson().fromJson(account, User.class);
                mergeUser(localUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearUser();
        }
    }

    /**
     * @description 更新当前登录用户，并将用户信息持久化到本地。
     */
    public synchronized void updateUser(User newUser) {
        // Merge comes before persist so the stored JSON holds the combined state. After a null
        // newUser clears the session, persist writes nothing because user is null.
        mergeUser(newUser);
        persistUser();
    }

    /**
     * @description 清除当前用户会话，同时清空本地缓存。
     */
    public synchronized void clearUser() {
        user = null;
        PreferenceStore.setAccount("");
    }

    /**
     * @description 获取当前登录用户模型。
     */
    public User getUser() {
        return user;
    }

    /**
     * @description 判断当前是否存在合法用户：用户id大于0，且用户名和token均不为空。
     */
    public synchronized boolean isLoggedIn() {
        return user != null && user.getUserId() > 0 && !TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getToken());
    }
}
