/*
 * Groups three lists of Message records under comment, fan and praise names. Each list is null
 * until its setter is called, and each getter returns the stored list itself, so changes made to
 * it show through this object.
 */
package com.dalmerex.meet.net.bean;

import java.util.List;

public class NewMessage {

    private List<Message> commentMsgList;
    private List<Message> fanMsgList;
    private List<Message> praiseMsgList;

    public List<Message> getCommentMsgList() {
        return commentMsgList;
    }

    public List<Message> getFanMsgList() {
        return fanMsgList;
    }

    public List<Message> getPraiseMsgList() {
        return praiseMsgList;
    }

    public void setCommentMsgList(List<Message> commentMsgList) {
        this.commentMsgList = commentMsgList;
    }

    public void setFanMsgList(List<Message> fanMsgList) {
        this.fanMsgList = fanMsgList;
    }

    public void setPraiseMsgList(List<Message> praiseMsgList) {
        this.praiseMsgList = praiseMsgList;
    }
}
