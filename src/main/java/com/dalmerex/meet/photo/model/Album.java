/*
 * Describes one photo album by name, picture count and cover path, plus two pieces of selection
 * state: a selected flag for the album itself and tagCount, which starts at 0 and changes only
 * through setTagCount.
 */
package com.dalmerex.meet.photo.model;

/**
 * 相册专辑：名称、图片数量、封面图片路径；tagCount 是本专辑中已选中的图片数
 */
public class Album {
    private String name;
    private int count;
    private String coverPath;
    private boolean selected;
    private int tagCount;

    public Album(String name, int count, String coverPath) {
        // Albums built without the flag start unselected.
        this(name, count, coverPath, false);
    }

    public Album(String name, int count, String coverPath, boolean selected) {
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
        this.selected = selected;
    }

    /**
     * Adds one to count; setCount replaces it outright instead.
     */
    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * 专辑中一张图片（封面）的路径，其父目录即专辑目录
     */
    public String getDirectory() {
        return coverPath;
    }

    /**
     * setChecked writes the same flag that isSelected reads.
     */
    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }
}
