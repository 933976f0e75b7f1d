package com.dalmerex.meet.net.bean;

/**
 * The server's answer: code 200 is success, msg the text shown to the user, data the payload.
 */
public class NetResponse<T> {

    /**
     * Callers compare this with 200. On any other value they show msg instead of using data.
     */
    private int code;
    private String msg;
    /**
     * Null when the payload is absent, so callers check it as well as code.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
