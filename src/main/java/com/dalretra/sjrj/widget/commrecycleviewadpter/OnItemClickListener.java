/*
 * Row tap callbacks; the item arrives as a plain Object, so receivers cast it themselves.
 */
package com.dalretra.sjrj.widget.commrecycleviewadpter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object o, int position);
}
