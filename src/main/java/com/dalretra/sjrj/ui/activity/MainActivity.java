/*
 * Hosts the app's four bottom tabs and seeds local data on first launch. onCreate finds the
 * EasyNavigationBar and builds it with four fragments. It then writes default categories and a
 * sample event into SPUtils whenever those keys are empty. It also listens on the default EventBus
 * for "refreshToken", which requests a new token for the stored user id, saves it, rebuilds the
 * HTTP client and posts "login".
 */
package com.dalretra.sjrj.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.base.BaseActivity;
import com.dalretra.sjrj.bean.CategoryBean;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.http.ApiService;
import com.dalretra.sjrj.http.BaseHttpResponser;
import com.dalretra.sjrj.http.RetrofitServiceManager;
import com.dalretra.sjrj.ui.fragment.CalendarFragment;
import com.dalretra.sjrj.ui.fragment.ClassifyFragment;
import com.dalretra.sjrj.ui.fragment.HomeFragment;
import com.dalretra.sjrj.ui.fragment.MyFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    public EasyNavigationBar navigationBar;

    /**
     * tabText, normalIcon, selectIcon and fragments are matched by index, so all four must keep
     * the same length and the same order: home, classify, calendar, my.
     */
    private String[] tabText = {"首页", "分类", "日历", "我的"};
    private int[] normalIcon = {R.drawable.home_unselect, R.drawable.arrangement_unselect, R.drawable.calendar_unselect, R.drawable.me_unselect};
    private int[] selectIcon = {R.drawable.home_select, R.drawable.arrangement_select, R.drawable.calendar_select, R.drawable.me_select};

    /**
     * Filled in initData before build(). The navigation bar shows the fragment at the index of the
     * tapped tab.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
    }

    private void initView() {
        navigationBar = findViewById(R.id.navigationBar);
    }

    private void initData() {


        fragments.add(new HomeFragment());
        fragments.add(new ClassifyFragment());
        fragments.add(new CalendarFragment());
        fragments.add(new MyFragment());

        // The calls marked 必须设置 must all be made before build(). canScroll(false) turns off
        // swiping between pages, so tabs change only by tapping.
        navigationBar.titleItems(tabText)//必须设置
                .navigationBackground(Color.parseColor("#ffffff"))//可以设置背景色
                .normalTextColor(Color.parseColor("#222222"))//可以设置文字默认颜色
                .selectTextColor(Color.parseColor("#477CFC"))//可以设置文字选中颜色
                .normalIconItems(normalIcon)//必须设置
                .tabTextSize(12)//文字大小
                .iconSize(28)//图标大小
                .selectIconItems(selectIcon)//必须设置
                .fragmentList(fragments)//必须设置
                .fragmentManager(getSupportFragmentManager())//必须设置
                .canScroll(false)
                .build();


        // Runs on first launch, or whenever the value has been cleared. It stores two default
        // categories as one JSON list under "category": 默认 with icon 0 and 生活 with icon 1.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("category"))) {

            List<CategoryBean> categoryBeans = new ArrayList<>();
            CategoryBean bean = new CategoryBean();
            bean.setBg(null);
            bean.setTitle("默认");
            bean.setIcon(0);

            CategoryBean bean2 = new CategoryBean();
            bean2.setBg(null);
            bean2.setTitle("生活");
            bean2.setIcon(1);

            categoryBeans.add(bean);
            categoryBeans.add(bean2);

            SPUtils.getInstance().put("category", GsonUtils.toJson(categoryBeans));
        }



        // Seeds one sample event under "events" when none exist. Its category 默认 matches the first
        // default category title, and setSetDay records today's date formatted with
        // AppConstant.format.
        if (StringUtils.isEmpty(SPUtils.getInstance().getString("events"))) {

            List<EventBean> eventBeans = new ArrayList<>();
            EventBean bean = new EventBean();
            bean.setDate("2025-01-29");
            bean.setTitle("2025春节");
            bean.setAtHome(true);
            bean.setUuid(UUID.randomUUID().toString());
            bean.setSetDay(AppConstant.format.format(new Date()));
            bean.setCategory("默认");
            eventBeans.add(bean);

            SPUtils.getInstance().put("events", GsonUtils.toJson(eventBeans));

        }

        // Registered at the end of initData, after the bar and the defaults are in place.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the "refreshToken" string triggers work. Every other posted string, such as "login", is
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String type) {
        if (type.equals("refreshToken")) {
            refreshToken();
        }
    }

    private void refreshToken() {
        Map<String, Object> map = new HashMap<>();
        // Uses the user id that LoginActivity stored under "id" after a successful login.
        map.put("userId", SPUtils.getInstance().getString("id"));
        String toJson = GsonUtils.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson);


        dealHttp(apiService.refreshToken(requestBody), new BaseHttpResponser.OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The response is cast straight to String, so it must be the new token itself; the
                // cast throws if the server sends an object instead.
                SPUtils.getInstance().put(AppConstant.TOKEN, (String) data);
                // Follows the same order as after login: store the token, rebuild the client,
                // recreate apiService, then post "login" to subscribers.
                RetrofitServiceManager.getInstance().reload();
                apiService = RetrofitServiceManager.getInstance().create(ApiService.class);
                EventBus.getDefault().post("login");
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


}
