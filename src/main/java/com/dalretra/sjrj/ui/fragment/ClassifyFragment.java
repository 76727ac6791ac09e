/*
 * Shows how many events fall in each category, in a horizontal strip and in a vertical list, and
 * opens other screens from them. refresh reads the JSON strings stored under "events" and
 * "category" in SPUtils, rebuilds the shared list field, and notifies both adapters, which hold
 * that same list instance. It runs once when the view is built and again for each "refresh" string
 * posted to EventBus. The fragment registers for those posts in onCreateView and unregisters in
 * onDestroy. Tapping a category that has at least one event opens EventListActivity for that
 * category name, while the commit text and the calculate row open their own activities.
 */
package com.dalretra.sjrj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.ali.Constant;
import com.dalretra.sjrj.base.BaseFragment;
import com.dalretra.sjrj.bean.CategoryBean;
import com.dalretra.sjrj.bean.CategoryEventBean;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.AddNewCategoryActivity;
import com.dalretra.sjrj.ui.activity.DaysCalculateActivity;
import com.dalretra.sjrj.ui.activity.EventListActivity;
import com.dalretra.sjrj.widget.commrecycleviewadpter.CommonRecycleViewAdapter;
import com.dalretra.sjrj.widget.commrecycleviewadpter.OnItemClickListener;
import com.dalretra.sjrj.widget.commrecycleviewadpter.ViewHolderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RelativeLayout rlTitle;
    private TextView tvCommit;
    private RecyclerView rvCategoryH;
    private RecyclerView rvCategoryV;
    private LinearLayout llCalculate;
    private CommonRecycleViewAdapter<CategoryEventBean> hAdapter;
    private CommonRecycleViewAdapter<CategoryEventBean> lAdapter;
    /**
     * The one backing list for both adapters; refresh clears and refills it in place instead of
     * replacing it, so the adapters keep pointing at the current contents.
     */
    private List<CategoryEventBean> list = new ArrayList<>();

    public ClassifyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ClassifyFragment.
     */
    public static ClassifyFragment newInstance(String param1, String param2) {
        // The strings travel in the arguments Bundle, which the framework keeps when it recreates
        // the fragment, so onCreate can read them back then too.
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor and
        // setArguments was never called.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        rlTitle = view.findViewById(R.id.rl_title);
        rvCategoryH = view.findViewById(R.id.rv_category_h);
        rvCategoryV = view.findViewById(R.id.rv_category_v);
        llCalculate = view.findViewById(R.id.ll_calculate);

        tvCommit = view.findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), AddNewCategoryActivity.class));

            }
        });

        // Strip cells show the category name, an icon picked from Constant.icons by the entry's bg
        // index, and the event count as text.
        hAdapter = new CommonRecycleViewAdapter<CategoryEventBean>(getActivity(), R.layout.item_category_h, list) {

            @Override
            public void convert(ViewHolderHelper helper, CategoryEventBean bean) {

                helper.setText(R.id.tv_name, bean.getCategory());
                // bg is used directly as an array index, so every entry refresh builds must carry
                // a value from 0 to Constant.icons.length - 1.
                helper.setImageResource(R.id.iv_icon, Constant.icons[bean.getBg()]);
                helper.setText(R.id.tv_num, bean.getNum() + "");

            }
        };

        // The vertical list binds the same three fields from the same list, only with the
        // item_category_v layout.
        lAdapter = new CommonRecycleViewAdapter<CategoryEventBean>(getActivity(), R.layout.item_category_v, list) {
            @Override
            public void convert(ViewHolderHelper helper, CategoryEventBean bean) {

                helper.setText(R.id.tv_name, bean.getCategory());
                helper.setImageResource(R.id.iv_icon, Constant.icons[bean.getBg()]);
                helper.setText(R.id.tv_num, bean.getNum() + "");

            }
        };
        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                // Categories with zero events open nothing; position can index list directly
                // because the adapter draws from that same list.
                if (list.get(position).getNum() != 0) {

                    Intent intent = new Intent(getActivity(), EventListActivity.class);
                    intent.putExtra("category", list.get(position).getCategory());
                    startActivity(intent);

                }


            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        hAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                // Same rule as the vertical list: only categories with events open
                // EventListActivity, and the category name is passed as the "category" extra.
                if (list.get(position).getNum() != 0) {

                    Intent intent = new Intent(getActivity(), EventListActivity.class);
                    intent.putExtra("category", list.get(position).getCategory());
                    startActivity(intent);

                }

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        // The strip needs an explicit horizontal manager; the vertical list uses
        // LinearLayoutManager's default orientation.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCategoryH.setLayoutManager(manager);
        rvCategoryH.setAdapter(hAdapter);
        rvCategoryV.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategoryV.setAdapter(lAdapter);

        llCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DaysCalculateActivity.class));
            }
        });
        // The first fill runs after both adapters are attached, so their notifyDataSetChanged
        // calls reach the RecyclerViews.
        refresh();


        // onDestroy checks isRegistered before unregistering, so unregistering is skipped when no
        // registration is active. The view may be created again while the fragment lives on, so
        // a registration is made only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Rebuilds list in three parts: a total entry, one entry per category that has events, then
     * one zero-count entry per stored category without events. Example: events in categories A, B,
     * A and stored categories A, B, C give 全部=3, then A=2 and B=1 in HashMap iteration order (not
     * insertion order), then C=0.
     */
    private void refresh() {

        // Clearing first keeps repeated refreshes from appending a second copy of every entry.
        list.clear();
        String events = SPUtils.getInstance().getString("events");
        String categoryStr = SPUtils.getInstance().getString("category");
        // Groups events by category name; it stays empty when no events are stored, so the final
        // loop then adds every stored category with a count of 0.
        HashMap<String, List<EventBean>> res = new HashMap<>();
        List<CategoryBean> categoryBeans = GsonUtils.fromJson(categoryStr, new TypeToken<List<CategoryBean>>() {

        }.getType());
        if (!StringUtils.isEmpty(events)) {

            List<EventBean> eventBeanList = GsonUtils.fromJson(events, new TypeToken<List<EventBean>>() {

            }.getType());
            // The total entry counts every stored event and always uses the last icon in
            // Constant.icons.
            CategoryEventBean temp = new CategoryEventBean();
            temp.setCategory("全部");
            temp.setNum(eventBeanList.size());
            temp.setBg(Constant.icons.length - 1);
            list.add(temp);

            // Maps category title to icon index; if two stored categories share a title, the later
            // one's icon wins because put overwrites.
            HashMap<String, Integer> map = new HashMap<>();
            // Events with the same category string end up in one list, in stored order.
            for (EventBean bean : eventBeanList) {

                if (res.containsKey(bean.getCategory())) {

                    res.get(bean.getCategory()).add(bean);

                } else {

                    List<EventBean> eventBeans = new ArrayList<>();
                    eventBeans.add(bean);
                    res.put(bean.getCategory(), eventBeans);

                }

            }
            for (CategoryBean bean : categoryBeans) {

                map.put(bean.getTitle(), bean.getIcon());

            }
            // One entry per grouped category: the count is its group size, and the icon is looked
            // up by name in map.
            for (Map.Entry<String, List<EventBean>> entry : res.entrySet()) {

                CategoryEventBean tempCate = new CategoryEventBean();

                tempCate.setCategory(entry.getKey());
                tempCate.setNum(entry.getValue().size());
                tempCate.setBg(map.get(entry.getKey()));

                list.add(tempCate);


            }

        }
        // Only categories missing from res are added here, so a category never appears both with
        // events and with 0.
        for (CategoryBean bean : categoryBeans) {

            if (!res.containsKey(bean.getTitle())) {

                CategoryEventBean temp = new CategoryEventBean();
                temp.setCategory(bean.getTitle());
                temp.setNum(0);
                temp.setBg(bean.getIcon());
                list.add(temp);

            }

        }
        // Both adapters share list, so each must be told the data changed for both views to
        // redraw.
        hAdapter.notifyDataSetChanged();
        lAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode lets refresh touch the adapters on the UI thread; any string other than
     * "refresh" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {

        if (msg.equals("refresh")) {
            refresh();
        }

    }
}
