/*
 * Shows the stored categories as a list inside AddNewEventActivity and marks the one whose title
 * equals the category passed in. Tapping a row writes that title into the activity's tvCategory
 * and closes the dialog; nothing is saved here.
 */
package com.dalretra.sjrj.widget;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.ali.Constant;
import com.dalretra.sjrj.bean.CategoryBean;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.widget.commrecycleviewadpter.CommonRecycleViewAdapter;
import com.dalretra.sjrj.widget.commrecycleviewadpter.OnItemClickListener;
import com.dalretra.sjrj.widget.commrecycleviewadpter.ViewHolderHelper;

import java.util.List;

/** Lists the stored categories; the chosen one goes into the event screen's tvCategory. */
public class CategoryManageDialog extends Dialog {

    public CategoryManageDialog(final AddNewEventActivity activity, final String category) {
        super(activity);
        setContentView(R.layout.dialog_category_manage);
        // Read from SPUtils each time the dialog is built, so a category added since then shows
        // up; the same list backs both the adapter and the click lookup, so their positions match.
        final List<CategoryBean> list = GsonUtils.fromJson(SPUtils.getInstance().getString("category"), new TypeToken<List<CategoryBean>>() {
        }.getType());
        CommonRecycleViewAdapter<CategoryBean> adapter = new CommonRecycleViewAdapter<CategoryBean>(activity, R.layout.item_category_v, list) {
            @Override
            public void convert(ViewHolderHelper helper, CategoryBean bean) {
                helper.setText(R.id.tv_name, bean.getTitle());
                // The stored index picks the drawable, so each bean must hold a value from 0 to 6.
                helper.setImageResource(R.id.iv_icon, Constant.icons[bean.getIcon()]);
                // Matching is by title, so two categories with the same name both show 已选.
                helper.setText(R.id.tv_num, bean.getTitle().equals(category) ? "已选" : "");
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Only the title goes back to the activity, not the bean or its icon.
                activity.tvCategory.setText(list.get(position).getTitle());
                dismiss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        RecyclerView rvCategory = findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(activity));
        rvCategory.setAdapter(adapter);
    }
}
