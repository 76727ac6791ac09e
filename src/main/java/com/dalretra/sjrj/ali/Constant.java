/*
 * Holds the category icon table; beans store only an index into it, so reordering entries changes
 * the icon of every stored category.
 */
package com.dalretra.sjrj.ali;

import com.dalretra.sjrj.R;

public class Constant {

    /** Category icons, chosen by index; the last one is the "全部" row's. */
    public static final int[] icons = {R.drawable.category_icon0, R.drawable.category_icon1, R.drawable.category_icon2,
            R.drawable.category_icon3, R.drawable.category_icon4, R.drawable.category_icon5, R.drawable.category_icon6};
}
