/*
 * Gson reads and writes these fields by name, so renaming one loses that value from category lists
 * already stored.
 */
package com.dalretra.sjrj.bean;

/** One category, stored in the "category" JSON list; icon is an index into Constant.icons. */
public class CategoryBean {

    /**
     * New categories from AddNewCategoryActivity get null here.
     */
    private Object bg;
    private String title;
    private int icon;

    public Object getBg() {
        return bg;
    }

    public void setBg(Object bg) {
        this.bg = bg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
