/*
 * Routes app start among a privacy consent dialog, a swipeable guide and MainActivity, choosing by
 * two booleans kept in SPUtils. onCreate binds the views and calls initData. initData opens
 * MainActivity when both the consent and guide flags are set, builds the guide when only consent
 * is set, and otherwise shows the consent dialog. Agreeing saves the consent flag, initializes the
 * UMConfigure SDK and builds the guide. The guide pager, its dot row and selectPo share state: the
 * page listener updates selectPo and the dots, and a tap on the last page saves the guide flag and
 * moves to MainActivity.
 */
package com.dalretra.sjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.BaseActivity;
import com.dalretra.sjrj.base.MyApplication;
import com.dalretra.sjrj.utils.Util;
import com.dalretra.sjrj.widget.CommonDialog;
import com.dalretra.sjrj.widget.PrivateDialog;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎
 *
 */
public class WelcomeActivity extends BaseActivity {

    private RelativeLayout rl_root;
    private ImageView ivAd;
    private List<ImageView> mImageViews;
    private LinearLayout llPoint;
    private ViewPager vpGuide;

    /**
     * Index of the current guide page. Its default 0 matches the first page because onPageSelected
     * is not called for the initial page. The tap handler compares it with the last index to
     * choose between finishing and advancing.
     */
    private int selectPo;
    private PagerAdapter pagerAdapter;
    /**
     * Drawables for the guide pages in display order; the array length sets both the page count
     * and the number of dots.
     */
    private int[] guides = new int[]{R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ivAd = findViewById(R.id.iv_ad);
        vpGuide = findViewById(R.id.vp_guide);
        llPoint = findViewById(R.id.ll_point);
        rl_root = findViewById(R.id.rl_root);
        initData();
    }

    private void initData() {
        // Both flags read as false when never stored, so a first launch always reaches the consent
        // dialog.
        if (SPUtils.getInstance().getBoolean("isAgreePrivate",false)) {
            if (SPUtils.getInstance().getBoolean("isGuideShow", false)) {
                //进入主页面
                toNext();

            } else {
                //进入引导
                initVp();
            }
        }else{
            getPrivacyPolicy();
        }
    }

    /**
     * 初始化轮播点
     */
    private void initPoint() {

        mImageViews = new ArrayList<>();

        // One LayoutParams object is shared by every dot, and its 15 px left margin spaces the
        // dots apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 0, 0);
        for (int i = 0; i < guides.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.point_selector);
            // Only the dot for page 0 starts selected, matching the page the pager shows first.
            if (i == 0) {
                //代表第一个点获取焦点
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            //把点点添加到容器中
            llPoint.addView(imageView);

            //把点点添加到数组中
            mImageViews.add(imageView);
        }
    }

    /**
     * Builds the dot row first so that mImageViews exists before the page listener indexes into
     * it. Then it attaches an adapter with one page per guides entry.
     */
    private void initVp() {
        initPoint();
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return guides.length;
            }

            /**
             * @param container ViewPager
             * @param position 要实例化的页面的位置
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with no parent and added to the container below. The view itself is
                // returned as the page key, which isViewFromObject and destroyItem rely on.
                View view = View.inflate(WelcomeActivity.this, R.layout.item_vp_guide, null);
                ImageView ivGuide = view.findViewById(R.id.iv_guide);

                ivGuide.setImageResource(guides[position]);

                ivGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On the last page (index 2 with three guides), a tap records the guide as
                        // seen, so later launches skip it, and opens MainActivity. On other pages
                        // the tap advances by one from the position captured for this page.
                        if (selectPo == guides.length - 1) {
                            SPUtils.getInstance().put("isGuideShow", true);
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            vpGuide.setCurrentItem(position + 1);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {

                return view == object;
            }
        };
        vpGuide.setAdapter(pagerAdapter);

        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectPo in step with swipes and taps, and marks as selected exactly the
                // dot whose index equals the new page.
                selectPo = position;
                for (int i = 0; i < mImageViews.size(); i++) {
                    mImageViews.get(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getPrivacyPolicy() {
        new PrivateDialog(WelcomeActivity.this, "欢迎使用倒数日Days！\n" +
                "我们以及最新的法律，向您说明本软件的《用户协议》和《隐私政策》，请您阅读并充分理解相关条例。\n" +
                "非常重视用户的隐私，隐私权是您重要的权利。您在使用我们的服务时，我们可能会收集和使用您的相关信息。我们希望通过本《隐私政策》向您说明，在使用我们的服务时，我们如何收集、使用这些信息。\n" +
                "如您同意并接受全部条款，请点击同意并使用我们的产品和服务。", new PrivateDialog.onDialogClickListener() {
            @Override
            public void onclickIntBack(int index) {
                // Index 0 leads into a chain of confirmation dialogs, and only index 0 on the last
                // one finishes the activity. Other choices in these nested dialogs run no code
                // here.
                if (index == 0){
                    new CommonDialog(WelcomeActivity.this, new CommonDialog.onDialogClickListener() {
                        @Override
                        public void onclickIntBack(int index) {
                            if (index == 0){
                                new CommonDialog(WelcomeActivity.this, new CommonDialog.onDialogClickListener() {
                                    @Override
                                    public void onclickIntBack(int index) {
                                        if (index == 0){
                                            finish();
                                        }
                                    }
                                }, "要不要再想想？", "", "再次查看", "退出应用").show();
                            }
                        }
                    }, "您需要同意本隐私权政策才能继续\n使用本APP", "若您不同意本隐私权政策，很遗憾\n我们将无法为您提供服务。", "查看协议", "仍不同意").show();
                }else{
                    // Consent is stored before the SDK is initialized, so the next launch goes
                    // straight to the flag checks in initData. The channel is the UMENG_CHANNEL
                    // meta-data value read through Util, and the guide is shown next whatever
                    // isGuideShow holds.
                    SPUtils.getInstance().put("isAgreePrivate",true);
                    UMConfigure.init(MyApplication.getContext(), MyApplication.umAppSecret, Util.getAppMetaData(WelcomeActivity.this,"UMENG_CHANNEL"),
                            UMConfigure.DEVICE_TYPE_PHONE, "");
                    initVp();
                }

            }
        }).show();
    }

    /**
     * Finishing after startActivity removes this screen from the back stack, so Back from
     * MainActivity does not return here.
     */
    private void toNext() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    CountDownTimer adTimer, launchTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
