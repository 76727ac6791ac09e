/*
 * Holds a computed row and has no logic: the fields are filled through setters and read back
 * through getters.
 */
package com.dalretra.sjrj.bean;

/** A row of the 分类 tab: a category, its number of events and its icon index in Constant.icons. */
public class CategoryEventBean {

    private String category;
    private int num;
    /**
     * An index, not a resource id; look it up in Constant.icons before showing it.
     */
    private int bg;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
