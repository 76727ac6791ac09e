/*
 * Builds a category from a typed name and a chosen icon, appends it to the "category" list in
 * SPUtils, and posts "refresh" on EventBus before closing. The icon grid lists every
 * Constant.icons entry except the last. The grid starts at index 0, so the chosen grid position is
 * also the index into Constant.icons.
 */
package com.dalretra.sjrj.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.ali.Constant;
import com.dalretra.sjrj.bean.CategoryBean;
import com.dalretra.sjrj.widget.commrecycleviewadpter.CommonRecycleViewAdapter;
import com.dalretra.sjrj.widget.commrecycleviewadpter.OnItemClickListener;
import com.dalretra.sjrj.widget.commrecycleviewadpter.ViewHolderHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** A new category: a name and an icon of Constant.icons (the last is kept for "全部"). */
public class AddNewCategoryActivity extends AppCompatActivity {

    private EditText etName;
    /**
     * Starts at 0, so the first icon stays chosen until the user taps another.
     */
    private int icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_category);
        etName = findViewById(R.id.et_name);
        RecyclerView rvIcons = findViewById(R.id.rv_icons);

        List<Integer> icons = new ArrayList<>();
        // Stops one short of the end, so with seven icons positions 0 to 5 are offered and index 6
        // is never picked here.
        for (int i = 0; i < Constant.icons.length - 1; i++) {
            icons.add(Constant.icons[i]);
        }
        final CommonRecycleViewAdapter<Integer> adapter = new CommonRecycleViewAdapter<Integer>(this, R.layout.item_icon, icons) {
            @Override
            public void convert(ViewHolderHelper helper, Integer res) {
                helper.setImageResource(R.id.iv_icon, res);
                // The highlight follows icon: after the user taps the third cell, icon is 2 and
                // only that cell gets the blue background.
                helper.itemView.setBackgroundColor(helper.getAdapterPosition() == icon ? Color.parseColor("#4989F2") : Color.TRANSPARENT);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                icon = position;
                // Rebinds every cell, so the old highlight is cleared while the new one is drawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        rvIcons.setLayoutManager(new GridLayoutManager(this, 6));
        rvIcons.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name made only of spaces counts as empty.
                String name = etName.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show("请输入分类名称");
                    return;
                }
                // Read fresh from SPUtils, so categories saved elsewhere are kept when this one is
                // appended.
                List<CategoryBean> categories = GsonUtils.fromJson(SPUtils.getInstance().getString("category"), new TypeToken<List<CategoryBean>>() {
                }.getType());
                CategoryBean bean = new CategoryBean();
                bean.setBg(null);
                bean.setTitle(name);
                bean.setIcon(icon);
                // Appended at the end without any name check, so a second category with the same
                // title is stored as a separate entry.
                categories.add(bean);
                SPUtils.getInstance().put("category", GsonUtils.toJson(categories));
                ToastUtils.show("操作成功");
                EventBus.getDefault().post("refresh");
                finish();
            }
        });
    }
}
