/*
 * Builds the 我的 tab: a login row that opens LoginActivity only when the user is not logged in, a
 * link to the reminder time screen, and a switch for list order. The switch and the login text are
 * read from SPUtils when the view is made. An order change is saved and announced with a "refresh"
 * post, and a "login" post makes the tab reread the login flag.
 */
package com.dalretra.sjrj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.iielse.switchbutton.SwitchView;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.BaseFragment;
import com.dalretra.sjrj.ui.activity.LoginActivity;
import com.dalretra.sjrj.ui.activity.SettingRemindTimeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的: login, the reminder settings, and the order of the event lists ("orderByCreate").
 */
public class MyFragment extends BaseFragment {

    private TextView tvLogin;
    private LinearLayout llLogin;
    private TextView tvRemind;
    private SwitchView svOrderByDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        tvLogin = view.findViewById(R.id.tv_login);
        llLogin = view.findViewById(R.id.ll_login);
        tvRemind = view.findViewById(R.id.tv_remind);
        svOrderByDate = view.findViewById(R.id.sv_order_by_date);

        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtils.getInstance().getBoolean("isLogin", false)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingRemindTimeActivity.class));
            }
        });
        // The switch shows ordering by date, the opposite of the stored flag; when nothing is
        // stored, orderByCreate is true, so the switch starts off.
        svOrderByDate.setOpened(!SPUtils.getInstance().getBoolean("orderByCreate", true));
        svOrderByDate.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                svOrderByDate.toggleSwitch(true);
                // On means order by date, so orderByCreate is stored as false, and "refresh" is
                // posted for anything listening on EventBus.
                SPUtils.getInstance().put("orderByCreate", false);
                EventBus.getDefault().post("refresh");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svOrderByDate.toggleSwitch(false);
                SPUtils.getInstance().put("orderByCreate", true);
                EventBus.getDefault().post("refresh");
            }
        });
        showLogin();
        // onCreateView runs again whenever the view is rebuilt, and EventBus throws on a second
        // register, so registration is checked first; it lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void showLogin() {
        tvLogin.setText(SPUtils.getInstance().getBoolean("isLogin", false) ? "已登录" : "微信登录");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {
        // Every String posted on EventBus arrives here, "refresh" included; only "login" updates
        // the text.
        if (msg.equals("login")) {
            showLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
