/*
 * Carries one search entry between the manager and the DAO: the keyword, its creation time in
 * milliseconds, and a type that can be read but not set.
 */
package com.dalmerex.meet.db;

public class SearchRecord {
    private String keyword;
    private long timestamp;
    private int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
