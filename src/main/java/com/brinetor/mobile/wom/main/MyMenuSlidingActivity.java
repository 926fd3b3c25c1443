/*
 * Builds the slide-out menu that sits behind an activity's content and keeps its counters and
 * login line current. onCreate inflates the menu layout, attaches it as the behind view, styles
 * the SlidingMenu, creates userInfoShared and then runs the initComponents and initListener hooks,
 * in that order. Each time the menu opens, it fires HTTP requests for gift, points and order
 * counts and rebuilds the user line from stored preferences. Server replies arrive in callbacks
 * that write the numbers into the menu's TextViews and, for gifts and points, into SingletonData.
 * Subclasses attach their own click handlers through the public setters and toggle the red dots
 * and the feedback badge.
 */
package com.brinetor.mobile.wom.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.annotation.ViewFactory;
import com.brinetor.mobile.wom.bean.comm.MainGiftInfoReqBean;
import com.brinetor.mobile.wom.bean.comm.MainGiftInfoResBean;
import com.brinetor.mobile.wom.bean.comm.MyOrderNumReqBean;
import com.brinetor.mobile.wom.bean.comm.MyOrderNumResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.feedback.bean.FeedbackMarkReqBean;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIButtonRedDot;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;

import org.json.JSONObject;

/**
 * Base activity whose subclasses get a ready-made side menu; a subclass that overrides
 * initListener must call super, or the open-time refresh and the login and feedback clicks are
 * never wired.
 */
public class MyMenuSlidingActivity extends MySlidingFragmentActivity {

    protected static final String TAG = MyMenuSlidingActivity.class
            .getSimpleName();

    private ImageButton loginImageBtn;
    private TextView userInfoTV;
    private RelativeLayout myGiftLayout;
    private TextView prizesNumberTv;
    private TextView pointsNumberTv;
    private UIButtonRedDot messageBtn;
    private UIButtonRedDot settingBtn;
    private RelativeLayout feedbackLayout;
    private ImageView feedbackNewImage;
    private RelativeLayout myPointsLayout;
    private RelativeLayout mPhoneRechargeLayout;
    private RelativeLayout mMyOrdersLayout;
    private TextView mMyOrdersNumberTv;

    private LayoutInflater mInflater;

    /**
     * Null until onCreate has run setBehindContentView and getSlidingMenu, so no setter or request
     * that touches it may be called earlier.
     */
    public SlidingMenu mSlidingMenu;

    private LinearLayout mSlidingMenulView;

    /**
     * Created in onCreate before initListener, because every listener and request in this class
     * reads login state and phone number from it.
     */
    public UserInfoSharedPreferences userInfoShared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: setBehindContentView below needs mSlidingMenulView, and all widget
        // fields are looked up inside it.
        inflateView();

        setBehindContentView(mSlidingMenulView);
        mSlidingMenu = getSlidingMenu();

        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);

        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 0.35 is the fade degree applied to the menu as it slides.
        mSlidingMenu.setFadeDegree(0.35f);

        // TOUCHMODE_MARGIN lets a drag open the menu only when it starts at the screen edge, so
        // swipes inside the content still reach its own views.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        userInfoShared = new UserInfoSharedPreferences(this);

        ViewFactory.InitActivity(this);
        // initComponents is empty here; it runs after ViewFactory.InitActivity and before
        // initListener, so overrides can use the menu widgets and userInfoShared.
        initComponents();
        initListener();
    }

    public void initComponents() {
    }

    /**
     * Looks up every menu widget once from the inflated layout; the ids must exist in
     * cell_home_menu, or the casts and later calls fail.
     */
    private void inflateView() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the SlidingMenu takes ownership of the view in
        // setBehindContentView.
        mSlidingMenulView = (LinearLayout) mInflater
                .inflate(R.layout.cell_home_menu, null);
        messageBtn = (UIButtonRedDot) mSlidingMenulView
                .findViewById(R.id.message_btn);
        settingBtn = (UIButtonRedDot) mSlidingMenulView
                .findViewById(R.id.setting_btn);
        loginImageBtn = (ImageButton) mSlidingMenulView
                .findViewById(R.id.login_image_btn);
        userInfoTV = (TextView) mSlidingMenulView
                .findViewById(R.id.user_info_tv);
        myGiftLayout = (RelativeLayout) mSlidingMenulView
                .findViewById(R.id.my_prizes_layout);
        myPointsLayout = (RelativeLayout) mSlidingMenulView
                .findViewById(R.id.my_points_layout);
        feedbackLayout = (RelativeLayout) mSlidingMenulView
                .findViewById(R.id.feedback_layout);
        mPhoneRechargeLayout = (RelativeLayout) mSlidingMenulView
                .findViewById(R.id.phone_recharge_layout);
        mMyOrdersLayout = (RelativeLayout) mSlidingMenulView.findViewById(R.id.my_orders_layout);

        prizesNumberTv = (TextView) mSlidingMenulView
                .findViewById(R.id.my_prizes_number);
        pointsNumberTv = (TextView) mSlidingMenulView
                .findViewById(R.id.my_points_number);
        feedbackNewImage = (ImageView) mSlidingMenulView
                .findViewById(R.id.feedback_new_img);

        mMyOrdersNumberTv = (TextView) mSlidingMenulView.findViewById(R.id.my_orders_number);
    }

    public void initListener() {
        mSlidingMenu.setOnOpenListener(new OnOpenListener() {

            @Override
            public void onOpen() {
                // Both requests run on every open, so the counters reflect the server at the
                // moment the menu is shown rather than at startup.
                requestGiftInfos();
                requestMyOrder();
                // The line shows the phone number, plus the user name in brackets when one is
                // stored; for phone "123" and name "abc" it reads "123 (abc)".
                String userInfo = userInfoShared.getPhoneNumber();
                if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
                    userInfo = userInfo + " (" + userInfoShared.getUserName() + ")";
                }
                setUserInfo(MyMenuSlidingActivity.this.userInfoShared
                        .isLogin(), userInfo);

            }
        });
        loginImageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap only acts when logged out: it records click id "1.1.3" in both stores and
                // opens LoginActivity; when logged in it does nothing.
                if (!userInfoShared.isLogin()) {
                    DBUtil.saveClickLog("1.1.3");
                    HbDataBaseHelper
                            .incrementCount(MyMenuSlidingActivity.this, "1.1.3");
                    Intent intent = new Intent(MyMenuSlidingActivity.this,
                            LoginActivity.class);
                    MyMenuSlidingActivity.this.startActivity(intent);
                }

            }
        });
        feedbackLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current phone number and login flag so FeedbackActivity can act for a
                // logged-out user as well.
                FeedbackActivity.startFeedbackActivity(
                        MyMenuSlidingActivity.this, userInfoShared
                                .getPhoneNumber(), MyMenuSlidingActivity.this.userInfoShared
                                .isLogin());

            }
        });

    }

    /**
     * 设置消息按钮的监听器
     */
    public void setMsgBtnOnClickListener(OnClickListener l) {
        this.messageBtn.setOnButtonClickListener(l);
    }

    /**
     * 设置奖品按钮的监听器
     */
    public void setPrizesOnClickListener(OnClickListener l) {
        this.myGiftLayout.setOnClickListener(l);
    }

    /**
     * 设置积分按钮的监听器
     */
    public void setPointsOnClickListener(OnClickListener l) {
        this.myPointsLayout.setOnClickListener(l);
    }

    /**
     * 设置设置按钮的监听器
     */
    public void setSettingBtnOnClickListener(OnClickListener l) {
        this.settingBtn.setOnButtonClickListener(l);
    }

    public void setRechargeBtnOnClickListener(OnClickListener l) {
        this.mPhoneRechargeLayout.setOnClickListener(l);
    }

    public void setMyOrderOnClickListener(OnClickListener l) {
        this.mMyOrdersLayout.setOnClickListener(l);
    }

    /**
     * Fetches gift and points counts for the stored phone number and shows them in the menu,
     * mirroring them into SingletonData.
     */
    public void requestGiftInfos() {
        MainGiftInfoReqBean reqBean = new MainGiftInfoReqBean();
        String phoneNumber = this.userInfoShared.getPhoneNumber();
        // Needs both a non-empty phone number and a logged-in state; otherwise no request is sent
        // and both counters are reset to 0 at once.
        if (!TextUtils.isEmpty(phoneNumber) && this.userInfoShared.isLogin()) {
            reqBean.setPhoneNum(phoneNumber);
            HttpTools.addRequest(this, reqBean,
                    new HttpTools.ResponseListener() {

                        @Override
                        public void onResponse(String response, int requestId) {
                            MLog.d(TAG, "GiftInfos" + response);
                            MainGiftInfoResBean resBean = new MainGiftInfoResBean(
                                    response);
                            // Counters change only on a successful reply; a failed reply or a
                            // network error leaves the previous numbers on screen.
                            if (resBean.isSuccess()) {
                                MyMenuSlidingActivity.this
                                        .setPrizesNumber(resBean.getGiftsNum());
                                MyMenuSlidingActivity.this
                                        .setPointsNumber(resBean.getPointsNum());
                                SingletonData.getInstance().notUsedGiftCount = resBean.getGiftsNum();
                                SingletonData.getInstance().pointsCount = resBean.getPointsNum();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError erro,
                                                    int requestId) {

                        }
                    });
        } else {
            this.setPrizesNumber(0);
            this.setPointsNumber(0);
        }

    }

    /**
     * Asks the server whether the feedback entry has news for this phone number and shows or hides
     * the badge to match; nothing is sent when logged out.
     */
    void requestFeedbackMark() {
        if (userInfoShared.isLogin()) {
            FeedbackMarkReqBean reqBean = new FeedbackMarkReqBean();
            reqBean.setNum(userInfoShared.getPhoneNumber());

            HttpTools.addRequest(this, reqBean,
                    new HttpTools.ResponseListener() {

                        @Override
                        public void onResponse(String response, int requestId) {

                            try {
                                MLog.d(TAG, "FeedbackMark" + response);
                                JSONObject mJson = new JSONObject(response);
                                // A missing "success" or "flag" key throws JSONException, which
                                // the catch below only logs, so the badge stays as it was.
                                if (mJson.getBoolean("success")) {
                                    String flagStr = mJson.getString("flag");
                                    boolean flag = false;
                                    // Flag "0" means show the badge; this method only ever sets
                                    // SingletonData.showFeedbackNewImg to true, never back to
                                    // false.
                                    if ("0".equals(flagStr)) {
                                        flag = true;
                                        SingletonData.getInstance().showFeedbackNewImg = true;
                                    }
                                    setFeedbackNewImg(flag);
                                }

                            } catch (Exception e) {
                                MLog.e(TAG, e.getLocalizedMessage(), e);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError erro,
                                                    int requestId) {

                        }
                    });
        }
    }

    /**
     * Shows the order count for the logged-in phone number, or 0 without any request when logged
     * out.
     */
    void requestMyOrder() {
        if (!userInfoShared.isLogin()) {
            setMyOrdersNumber(0);
        } else {
            MyOrderNumReqBean reqBean = new MyOrderNumReqBean();
            reqBean.setNum(userInfoShared.getPhoneNumber());
            HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {
                @Override
                public void onResponse(String response, int requestId) {
                    MLog.d(TAG, "MyOrder--->" + response);

                    // A reply that cannot be parsed is logged and the previous count stays
                    // visible.
                    try {
                        MyOrderNumResBean resBean = new MyOrderNumResBean(response);
                        if (resBean.isSuccess()) {
                            setMyOrdersNumber(resBean.getCnt());
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, e.getLocalizedMessage(), e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int requestId) {

                }
            });
        }
    }

    /**
     * 显示消息按钮上是否有一个小红点
     *
     * @param show
     */
    public void showMessageBtnRedDot(boolean show) {
        this.messageBtn.setRedDotImageVisibility(show ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 显示设置按钮上是否有一个小红点
     *
     * @param show
     */
    public void showSettingBtnRedDot(boolean show) {
        this.settingBtn.setRedDotImageVisibility(show ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 接收 显示反馈上 的新标识
     *
     * @param visibility
     */
    public void setFeedbackNewImageVisibility(boolean visibility) {
        this.feedbackNewImage.setVisibility(visibility ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 设置用户信息
     *
     * @param isLogin  是否登陆
     * @param userName 用户名
     */
    public void setUserInfo(boolean isLogin, String userName) {
        // When logged out the userName argument is ignored and a fixed login prompt is shown
        // instead.
        if (!isLogin) {
            this.loginImageBtn.setImageResource(R.drawable.p_login_img);
            this.userInfoTV.setText(R.string.slidingmenu_login_tips);
        } else {
            this.loginImageBtn.setImageResource(R.drawable.p_logout_img);
            this.userInfoTV.setText(userName);
        }
    }

    /**
     * 设置奖品数量
     */
    public void setPrizesNumber(int number) {
        // Appending "" turns the int into text; passing the int alone to setText would be taken as
        // a string resource id.
        this.prizesNumberTv.setText(number + "");
    }

    /**
     * 设置积分数量
     */
    public void setPointsNumber(int number) {
        this.pointsNumberTv.setText(number + "");
    }

    public void setMyOrdersNumber(int number) {
        this.mMyOrdersNumberTv.setText(number + "");
    }

    /**
     * 设置反馈的新标志是否显示
     */
    public void setFeedbackNewImg(boolean show) {
        if (show) {
            this.feedbackNewImage.setVisibility(View.VISIBLE);
        } else {
            this.feedbackNewImage.setVisibility(View.GONE);
        }
    }

}
