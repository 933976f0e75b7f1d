/*
 * Holds settings for a header: a layout id, left and right drawable ids, a title and left and
 * right texts. Each constructor fills one combination and leaves the rest at their defaults:
 * drawable ids at -1, strings at null and titleLayoutId at 0. Setters can change any field
 * afterwards. Nothing ties the fields together, so a reader must decide which of them to use.
 */
package com.dalmerex.meet.net.bean;

public class HeaderConfig {
    private int titleLayoutId;
    /**
     * -1 is the default for both drawable ids; only the constructors and setters that take a
     * drawable change it.
     */
    private int leftDrawable = -1;
    private int rightDrawable = -1;
    private String title;
    private String leftText;
    private String rightText;

    public HeaderConfig(int titleLayoutId) {
        this.titleLayoutId = titleLayoutId;
    }

    public HeaderConfig(int leftDrawable, int rightDrawable) {
        this.leftDrawable = leftDrawable;
        this.rightDrawable = rightDrawable;
    }

    public HeaderConfig(int leftDrawable, String title) {
        this.leftDrawable = leftDrawable;
        this.title = title;
    }

    public HeaderConfig(int leftDrawable, String title, int rightDrawable) {
        this.leftDrawable = leftDrawable;
        this.title = title;
        this.rightDrawable = rightDrawable;
    }
    public HeaderConfig(int leftDrawable, String title, String rightText) {
        this.leftDrawable = leftDrawable;
        this.title = title;
        this.rightText=rightText;
    }
    /**
     * Takes left text instead of a left drawable, so leftDrawable keeps its -1 default here.
     */
    public HeaderConfig(String leftText,  String title,int rightDrawable) {
        this.leftText=leftText;
        this.title = title;
        this.rightDrawable = rightDrawable;
    }

    public int getLeftDrawable() {
        return leftDrawable;
    }

    public String getLeftText() {
        return leftText;
    }

    public int getRightDrawable() {
        return rightDrawable;
    }

    public String getRightText() {
        return rightText;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleLayoutId() {
        return titleLayoutId;
    }

    public void setLeftDrawable(int leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightDrawable(int rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLayoutId(int titleLayoutId) {
        this.titleLayoutId = titleLayoutId;
    }
}
