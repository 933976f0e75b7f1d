package com.dalmerex.meet.net.bean;

/**
 * One hot search tag.
 */
public class SearchRec {

    /**
     * The tag text, and the class's only field.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
