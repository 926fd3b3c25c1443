/*
 * Shows one job's steps and prizes, opens each step's target, claims the reward once every step is
 * finished, and reports local button-click counts to the server. initData reads the "job" extra
 * and the "data" JSON reply and parses it into mListStep and mListPrize, which JobStepAdapter
 * displays. Opening a step sets isReferesh, so onResume calls loadData. loadData runs getClickLog
 * on a background task to build a click summary from the local ClickLog and DataLog tables and
 * sends it with JobRequestBean. On success LoadDataResponseListener saves the DataLog rows and
 * parses the reply back into this activity. The reward request fills mListReward for the result
 * dialog, whose share buttons build the share text and count menu clicks.
 */
package com.brinetor.mobile.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.business.BusinessActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.adapter.JobStepAdapter;
import com.brinetor.mobile.job.adapter.RewardListAdapter;
import com.brinetor.mobile.job.bean.JobRequestBean;
import com.brinetor.mobile.job.bean.OpenWebsiteRequestBean;
import com.brinetor.mobile.job.bean.RewardRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Reward;
import com.brinetor.mobile.job.model.Step;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentViewById(R.layout.activity_job_details)
public class JobDetailsActivity extends BaseActivity {
    public static final String TAG = "JobDetailsActivity";

    @ViewById(R.id.ui_actionbar_job_detail)
    UIActionBar mUIActionBar;

    @ViewById(R.id.listview_job_detail_steps)
    ListView mListView;

    /**
     * Both header views are found in initComponents from a header layout that is added to the
     * list, not from the activity layout.
     */
    TextView mTextDetailTitle;
    TextView mTextDetailSubTitle;
    /**
     * The same list object is handed to JobStepAdapter; paraseJson clears and refills it in place,
     * so the adapter only needs notifyDataSetChanged.
     */
    List<Step> mListStep = new ArrayList<Step>();
    List<Prize> mListPrize = new ArrayList<Prize>();
    JobStepAdapter mJobStepAdapter;
    /**
     * Holds the tType of the last opened step and is sent as the request type when onResume
     * reloads.
     */
    int mType = 0;

    /**
     * Shared with RewardListAdapter in the result dialog; rewardRequest fills it and
     * showShareDialog empties it for the reward-share case.
     */
    public List<Reward> mListReward = new ArrayList<Reward>();

    @Override
    public void initComponents() {
        super.initComponents();
        // Because this view is a list header, list positions are shifted by one, which the item
        // click listener undoes.
        View mView = LayoutInflater.from(this).inflate(R.layout.cell_job_detail_item_header, null);
        mTextDetailTitle = (TextView) mView.findViewById(R.id.text_job_detail_title);
        mTextDetailSubTitle = (TextView) mView.findViewById(R.id.text_job_detail_sub_title);
        mListView.addHeaderView(mView);
        // The share buttons are looked up here and only get listeners later in
        // initShareButtonsListener.
        initResultDialog();
    }

    Job mJob;

    @Override
    public void initData() {
        super.initData();
        mUIActionBar.setTitle("活动详情");
        mUIActionBar.setOnLeftBtnToBack(this, true);

        mShareUtil = new ShareContentUtils(this);
        // The adapter must exist before paraseJson runs, because paraseJson calls
        // notifyDataSetChanged outside its try block.
        mJobStepAdapter = new JobStepAdapter(mListStep, mListPrize, this);
        mListView.setAdapter(mJobStepAdapter);
        // The "job" extra is required; its fields are read straight away.
        mJob = (Job) getIntent().getSerializableExtra("job");
        mTextDetailTitle.setText(mJob.title);
        mTextDetailSubTitle.setText(mJob.detailTitle);
        // "data" is the raw server reply that LoadDataResponseListener puts in the intent.
        paraseJson(getIntent().getStringExtra("data"));
    }

    @Override
    public void addListener() {
        super.addListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so for example position 3 opens mListStep index 2;
                // positions past the last step are ignored.
                if (position > 0 && position - 1 < mListStep.size()) {
                    openJobModel(mListStep.get(position - 1));
                }

            }
        });

        mJobStepAdapter.setOnRewardClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The reward is requested only when every step has fNumber at least mNumber; an
                // empty step list passes this check.
                boolean canGet = true;
                for (Step step : mListStep) {
                    if (step.fNumber < step.mNumber) {
                        canGet = false;
                        break;
                    }
                }

                if (!canGet) {
                    MyToast.show(JobDetailsActivity.this, "请完成全部活动步骤");
                } else {
                    rewardRequest();
                }
            }
        });

        initShareButtonsListener();
    }

    /**
     * Sends RewardRequestBean for the stored phone and this job. On a successful reply it rebuilds
     * the reward list and shows it in the share dialog, and it reloads locally when at least one
     * reward succeeded.
     */
    private void rewardRequest() {

        LoadingDialog.showDialog(JobDetailsActivity.this);

        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        final String mPhoneNumber = mUserInfo.getPhoneNumber();
        RewardRequestBean mBean = new RewardRequestBean(mPhoneNumber, mJob.id, mJob.isrepeat, mJob.md);

        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {

                try {
                    JSONObject mObj = new JSONObject(response);
                    if (mObj.optBoolean("success")) {

                        mListReward.clear();

                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        // Result code 1001 with the job tells the calling screen to refresh this
                        // job.
                        setResult(1001, mIntent);
                        JSONArray mArray = mObj.getJSONArray("aws");
                        boolean isRefresh = false;
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mJson = mArray.getJSONObject(i);
                            Reward mReward = new Reward();
                            mReward.isSuccess = mJson.optBoolean("asuc");
                            mReward.msg = mJson.optString("acon");

                            // One entry with asuc true is enough to trigger the local reload
                            // below.
                            if (mReward.isSuccess) {
                                isRefresh = true;
                            }
                            mListReward.add(mReward);
                        }

                        mListAdapter.notifyDataSetChanged();
                        // The job share index sets mShareType to 4 and keeps the reward list just
                        // filled.
                        showShareDialog(ShareDialogUtil.JOB_SHARE_INDEX);
                        if (isRefresh) {
                            // isLocalLoad true makes LoadDataResponseListener re-parse the reply
                            // into this activity instead of opening a new screen; type 0 is sent.
                            loadData(JobDetailsActivity.this, mPhoneNumber, mJob, true, 1001, 0);
                        }
                    } else {
                        MyToast.show(JobDetailsActivity.this, mObj.optString("msg"));
                    }

                } catch (Exception e) {
                    // A malformed reply is only logged; the finally block still dismisses the
                    // loading dialog.
                    MLog.e(TAG, "", e);
                } finally {
                    LoadingDialog.dismissDialog(JobDetailsActivity.this);
                }

            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                MyToast.show(JobDetailsActivity.this, "连接服务器失败！");
                LoadingDialog.dismissDialog(JobDetailsActivity.this);
                // On a network error the result is 1001 with no job attached.
                setResult(1001);
            }
        });
    }

    Dialog mDialog;
    ListView mListResult;
    public RewardListAdapter mListAdapter;
    LinearLayout txWeiboBtn;
    LinearLayout weixinBtn;
    LinearLayout sinaBtn;
    private ShareContentUtils mShareUtil;
    // 分享的menu ID
    int mShareIndex = ShareDialogUtil.JOB_SHARE_INDEX;
    String mShareContent = "";
    /**
     * 4 for the job share and 7 for the reward share; passed to getShareContent and checked in
     * buildShareContent.
     */
    int mShareType = 4;

    // 返回本页面时是否需要刷新数据
    boolean isReferesh = false;

    /**
     * menuIds is replaced before the dialog is shown, so button clicks count the IDs for this
     * share index.
     */
    public void showShareDialog(int shareIndex) {
        mShareIndex = shareIndex;
        menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);
        mDialog.show();
        if (mShareIndex == ShareDialogUtil.JOB_SHARE_INDEX) {
            mShareType = 4;
        } else {
            mShareType = 7;
            // 由于没有抽奖，结果页面恢复原状
            mListReward.clear();
            mListAdapter.notifyDataSetChanged();
        }

    }

    private void initResultDialog() {
        View mResultView = LayoutInflater.from(this).inflate(R.layout.dialog_job_reward_result, null);

        mListResult = (ListView) mResultView.findViewById(R.id.list_view_job_reward_result);
        mListAdapter = new RewardListAdapter(mListReward, this);
        mListResult.setAdapter(mListAdapter);

        // The current mDialog, which is null on the first call, is passed in along with the view.
        mDialog = DialogUtils.getDialog(this, mResultView, mDialog);
        ImageButton closeBtn = (ImageButton) mResultView.findViewById(R.id.close_dialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        txWeiboBtn = (LinearLayout) mResultView.findViewById(R.id.share_weibo_btn);
        weixinBtn = (LinearLayout) mResultView.findViewById(R.id.share_weixin_btn);
        sinaBtn = (LinearLayout) mResultView.findViewById(R.id.share_sina_btn);

    }

    // 分享的 menu ID
    String[] menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);

    /**
     * Each button increments one menuIds entry (2, 0 and 1 respectively), closes the dialog, asks
     * for share content with mShareType and a channel number (3, 1 or 2), and shows a failure
     * toast when none is returned.
     */
    private void initShareButtonsListener() {

        /* 点击腾讯微博 */
        txWeiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[2]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 3);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeiBoShare(sc);
                }
            }
        });
        /* 点击微信分享 */
        weixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[0]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 1);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeChatShare(sc);
                }
            }
        });
        /* 点击新浪微博 */
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[1]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType, 2);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeiBoShare(sc);
                }
            }
        });
    }

    /**
     * The share text is completed first; the edit screen receives it together with the current
     * menuIds.
     */
    private void toWeiBoShare(ShareContent shareContent) {
        buildShareContent(shareContent);
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("ShareContent", shareContent);
        intent.putExtra("MenuId", menuIds);
        startActivity(intent);

    }

    /* 开始微信分享 */
    private void toWeChatShare(ShareContent shareContent) {
        // The placeholder is replaced before the content is handed over; registration runs before
        // each share.
        buildShareContent(shareContent);
        ShareWXFriendsUtils.regToWx(this);
        ShareWXFriendsUtils.handShareContent(this, shareContent, ShareDialogUtil.JOB_SHARE_INDEX);
    }

    private void buildShareContent(ShareContent shareContent) {
        // Type 7 text is left unchanged. Other types get "@gift" replaced, so "won @gift" with
        // prizes A and B becomes "won A...".
        if (shareContent.getType() != 7) {
            String content = shareContent.getContent();
            content = content.replace("@gift", mShareContent);
            shareContent.setContent(content);
        }
    }

    /**
     * pType 1 only shows the step's message. Unfinished steps always open. Finished steps open
     * again only when pType is 2; otherwise nothing happens.
     */
    public void openJobModel(Step step) {
        if (step.pType == 1) {
            MyToast.show(this, step.msg);
        } else {

            if (step.fNumber < step.mNumber) {
                openWebSiteOrActivity(step);
            } else {
                if (step.pType == 2) {
                    openWebSiteOrActivity(step);
                }
            }
        }
    }

    /**
     * Empty or null gives "". Given "page" and phone P this returns "page?num=P", and given
     * "page?a=1" it returns "page?a=1&num=P"; a "?" at index 0 is treated as no query.
     */
    private String addPhoneNumberToUrl(String url, String phone) {
        if (TextUtils.isEmpty(url))
            return "";

        if (url.indexOf("?") > 0) {
            return url + "&num=" + phone;
        } else {
            return url + "?num=" + phone;
        }
    }

    private void openWebSiteOrActivity(Step step) {
        // Set before dispatching, so returning to this screen reloads the job, including for tType
        // values that open nothing.
        isReferesh = true;
        mType = step.tType;
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        String mPhoneNumber = mUserInfo.getPhoneNumber();

        if (step.tType == 1) // 网站
        {
            int netStatus = GetSystemInfo.getNetWorkType(this);
            // With no network, no page opens and submitData is not sent.
            if (netStatus != GetSystemInfo.NET_NONE) {
                // The report uses the step and job ids, not the URL, so it is sent before the URL
                // is rewritten.
                submitData(step);
                if (step.nn == 1) {
                    // The rewritten URL is stored back into step.url.
                    step.url = addPhoneNumberToUrl(step.url, mPhoneNumber);
                }

                if (step.oType == 0) // webview 打开
                {
                    Intent mIntent = new Intent(this, WebViewActivity.class);
                    mIntent.putExtra("title", "");
                    mIntent.putExtra("url", step.url);
                    // Both the in-app page and the external browser are started with request code
                    // 1000.
                    startActivityForResult(mIntent, 1000);
                } else // 跳转到外部浏览器
                {
                    Uri uri = Uri.parse(step.url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(it, 1000);
                }
            } else {
                MyToast.show(this, "网络连接失败");
            }
        } else // 活动
        {
            Intent mIntent = new Intent();
            // Each listed tType opens one screen; any other value does nothing.
            switch (step.tType) {

                case 3:
                    Intent intent = new Intent(this, BusinessActivity.class);
                    startActivity(intent);
                    break;

                case 5: // 宽带
                    mIntent.setClass(this, BbServicesActivity.class);
                    startActivity(mIntent);
                    break;

                case 30:// 我的套餐
                    // jumpMenuId is set on the shared singleton before the meal screen opens.
                    SingletonData.getInstance().jumpMenuId = "1.3";
                    MyMealActivity.startMyMealActivity(this, mPhoneNumber);
                    break;

                case 31:// 分享
                    // The share step records the click both in the ClickLog table and in the menu
                    // counter, then opens the reward share dialog with mShareType 7.
                    DBUtil.saveClickLog("1.6.3");
                    HbDataBaseHelper.incrementCount(this, "1.6.3");
                    showShareDialog(ShareDialogUtil.JOB_REWARD_SHARE_INDEX);
                    break;

                case 32:
                    mIntent.setClass(this, MobileEpActivity.class);
                    startActivity(mIntent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reports that the step was opened, with a done flag of 1 when fNumber is at least mNumber and
     * 0 otherwise. Only a failure reply has an effect: it marks a refresh, sets result 1001 and
     * shows the server message.
     */
    public void submitData(final Step step) {
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(this);
        final String mPhoneNumber = mUserInfo.getPhoneNumber();
        OpenWebsiteRequestBean mBean = new OpenWebsiteRequestBean(mPhoneNumber, step.spid, step.sid, mJob.id,
                step.fNumber >= step.mNumber ? 1 : 0);

        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {

                try {
                    JSONObject mObj = new JSONObject(response);
                    if (!mObj.optBoolean("success")) {
                        isReferesh = true;
                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        setResult(1001, mIntent);
                        MyToast.show(JobDetailsActivity.this, mObj.optString("msg"));
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }

            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {

            }
        });
    }

    // 解析数据
    final void paraseJson(String resposne) {
        // Both lists and the share text are reset first, so each reply replaces the previous
        // content instead of adding to it.
        mListPrize.clear();
        mListStep.clear();
        mShareContent = "";
        try {

            JSONObject mObj = new JSONObject(resposne);
            // A missing key throws and stops parsing at that point, keeping the items already
            // added. For example, if the second of three steps lacks "nn", only one step is shown.
            // A missing "pris" leaves both lists empty.
            JSONArray mPrizeArray = mObj.getJSONArray("pris");

            for (int i = 0; i < mPrizeArray.length(); i++) {
                JSONObject mJson = mPrizeArray.getJSONObject(i);
                Prize mPrize = new Prize();
                mPrize.isGet = mJson.getInt("pget");
                mPrize.name = mJson.getString("pname");
                mListPrize.add(mPrize);
                if (i == 0)
                    mShareContent = mPrize.name;
            }

            if (mPrizeArray.length() > 1) {
                mShareContent += "...";
            }

            JSONArray mStepArray = mObj.getJSONArray("sts");

            for (int i = 0; i < mStepArray.length(); i++) {
                JSONObject mJson = mStepArray.getJSONObject(i);
                Step mStep = new Step();
                mStep.fNumber = mJson.getInt("fnum");
                mStep.mNumber = mJson.getInt("mnum");
                mStep.name = mJson.getString("na");
                mStep.oType = mJson.getInt("otype");
                mStep.msg = mJson.getString("pcon");
                mStep.pType = mJson.getInt("ptype");
                mStep.spid = mJson.getString("spid");
                mStep.tType = mJson.getInt("ttype");
                mStep.url = mJson.getString("url");
                mStep.sid = mJson.getString("sid");
                mStep.nn = mJson.getInt("nn");
                mListStep.add(mStep);
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }

        // The adapter is refreshed even when parsing failed part way.
        mJobStepAdapter.notifyDataSetChanged();

    }

    /**
     * Receives the click summary string and the DataLog rows to save once the server accepts it.
     */
    public interface DataCallBack {
        public void callBack(String clickLog, List<DataLog> listDataLog);
    }

    /**
     * If job.btns is empty the callback runs at once, on the calling thread, with "" and an empty
     * list. Otherwise the counting runs in doInBackground and the result is delivered on the main
     * thread through onProgressUpdate. Queries use the phone read from UserInfoSharedPreferences.
     */
    public static void getClickLog(final Activity context, final String phoneNumber, final Job job, final DataCallBack callBack) {

        final List<DataLog> mSaveDataLog = new ArrayList<DataLog>();

        if (TextUtils.isEmpty(job.btns)) {
            if (callBack != null) {
                callBack.callBack("", mSaveDataLog);
            }
        } else {

            UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(context);
            final String mPhoneNumber = mUserInfo.getPhoneNumber();

            AsyncTask<Void, Object, Void> mTask = new AsyncTask<Void, Object, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    String mClickLog = "";
                    try {
                        RuntimeExceptionDao<DataLog, Integer> mDataDao = DBUtil.getDataLogDao();
                        RuntimeExceptionDao<ClickLog, Integer> mClickDao = DBUtil.getClickLogDao();
                        QueryBuilder<ClickLog, Integer> mCQb = mClickDao.queryBuilder();
                        QueryBuilder<DataLog, Integer> mDQb = mDataDao.queryBuilder();
                        // Each "|" entry has the form "stepId-btn1,btn2;count,interval". For
                        // example, "S12345678X-b1,b2;2,24" gives step S12345678X, local id
                        // S12345678, buttons b1 and b2, at most 2 counts and 24 hours between
                        // counts.
                        String[] mSteps = job.btns.split("\\|"); // 将按钮数据分割处理

                        for (int i = 0; i < mSteps.length; i++) {
                            String[] mItems = mSteps[i].split(";");
                            String[] mStep = mItems[0].split("-");
                            String[] mBtns = mStep[1].split(",");
                            String[] mBc = mItems[1].split(",");
                            String mStepId = mStep[0];
                            // A step id shorter than 9 characters throws here, and the catch ends
                            // counting for all remaining steps.
                            String mLocalStepId = mStepId.substring(0, 9);
                            int mCount = StringUtils.String2Int(mBc[0]);
                            // The interval is in hours.
                            int mInterval = StringUtils.String2Int(mBc[1]); // 时间间隔
                            // 获取活动的
                            // 开始时间
                            long mLastTime = job.startTime;
                            // Counting starts after the last saved time for this job, local step
                            // and phone, or after job.startTime when none is saved.
                            mDQb.reset();
                            List<DataLog> mListDataLog = mDQb.where().eq("jobId", job.id).and().eq("stepId", mLocalStepId).and()
                                    .eq("phoneNumber", mPhoneNumber).query();
                            if (mListDataLog.size() > 0) {
                                mLastTime = mListDataLog.get(0).ctime;
                            }

                            // Selects this step's button clicks strictly after mLastTime and
                            // before endTime, oldest first.
                            mCQb.reset();
                            // 返回给服务器的日志
                            List<ClickLog> mListClickLog = mCQb.orderBy("ctime", true).where().eq("phoneNumber", mPhoneNumber).and()
                                    .in("btnId", mBtns).and().gt("ctime", mLastTime).and().lt("ctime", job.endTime).query();

                            int mCCount = 0;
                            for (int k = 0; k < mListClickLog.size(); k++) {
                                ClickLog mCl = mListClickLog.get(k);
                                // While mLastTime still equals the job start, the next click
                                // counts without a gap; after that, each click must be at least
                                // the interval after the previous counted one. With start 0,
                                // interval 1 h and clicks at 10, 30 and 80 minutes, the 10 and 80
                                // minute clicks count, giving 2.
                                long mTime = mLastTime == job.startTime ? mLastTime : (mLastTime + mInterval * 60L * 60 * 1000);
                                if (mCl.ctime - mTime >= 0) {
                                    mCCount += 1;
                                    mLastTime = mCl.ctime;
                                }
                                if (mCCount >= mCount) {
                                    break;
                                }
                            }

                            // 如果为 0 就不保存了
                            if (mCCount != 0) {
                                DataLog mDataLog = new DataLog();
                                mDataLog.ctime = mLastTime;
                                mDataLog.jobId = job.id;
                                mDataLog.phoneNumber = mPhoneNumber;
                                mDataLog.stepId = mLocalStepId;
                                mSaveDataLog.add(mDataLog);
                            }

                            // Steps with counts are joined as "stepId,count" separated by ";".
                            mClickLog += (mCCount != 0 ? (mClickLog.length() == 0 ? "" : ";") + (mStepId + "," + mCCount) : "");
                        }

                        if (!TextUtils.isEmpty(mClickLog)) {
                            // The summary gets a current-millis and job-id prefix, for example
                            // "millis/7-A,2;B,1" for job 7.
                            mClickLog = System.currentTimeMillis() + "/" + job.id + "-" + mClickLog;
                        }

                    } catch (Exception e) {
                        MLog.e(TAG, "", e);
                    } finally {
                        // Because this runs in finally, the callback fires exactly once, even
                        // after an exception, with whatever was accumulated by then.
                        publishProgress(mClickLog, mSaveDataLog);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                    if (callBack != null) {
                        callBack.callBack((String) values[0], (List<DataLog>) values[1]);
                    }
                }

            };
            mTask.execute();
        }
    }

    /**
     * 保存数据
     *
     * @param listDataLog
     */
    public static void saveDataLog(final List<DataLog> listDataLog) {
        if (listDataLog.size() == 0)
            return;
        // loadData calls this only after the server accepted the summary, so the saved times
        // advance only past clicks that were reported.
        AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
                    DeleteBuilder<DataLog, Integer> mDelBuilder = mDataLogDao.deleteBuilder();
                    // 首先删除生产保存的日志
                    for (DataLog dataLog : listDataLog) {
                        // The old row for the same jobId, stepId and phone is deleted before
                        // inserting, so at most one row per pair and phone remains. An exception
                        // stops the remaining entries.
                        mDelBuilder.reset();
                        mDelBuilder.where().eq("jobId", dataLog.jobId).and().eq("stepId", dataLog.stepId).and().eq("phoneNumber", dataLog.phoneNumber);
                        mDelBuilder.delete();
                        mDataLogDao.create(dataLog);
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }
                return null;
            }
        };
        mTask.execute();

    }

    /**
     * 加载数据
     *
     * @param context
     */
    public static void loadData(final Activity context, final String phoneNumber, final Job job, final boolean isLocalLoad,
            final int requestCode, final int type) {

        // A local load does not show the dialog here; onResume shows it itself, and rewardRequest
        // already has one showing.
        if (!isLocalLoad) {
            LoadingDialog.showDialog(context);
        }

        // The job request is sent only after the click summary is ready; the summary may be "".
        getClickLog(context, phoneNumber, job, new DataCallBack() {

            @Override
            public void callBack(String clickLog, final List<DataLog> listDataLog) {
                // type is the last opened step's tType when called from onResume, and 0 when
                // called from rewardRequest.
                JobRequestBean mBean = new JobRequestBean(phoneNumber, job, clickLog, type);

                HttpTools.addRequest(context, mBean,
                        new LoadDataResponseListener(context, listDataLog, job, isLocalLoad, requestCode));
            }
        });

    }

    // 从活动步骤返回后刷新数据
    @Override
    protected void onResume() {
        UmengUtils.onResume(this);
        super.onResume();

        if (isReferesh) {
            // The flag is cleared first, so each return to this screen reloads only once.
            isReferesh = false;
            Intent mIntent = new Intent();
            mIntent.putExtra("job", mJob);
            setResult(1001, mIntent);
            LoadingDialog.showDialog(this);

            loadData(this, new UserInfoSharedPreferences(this).getPhoneNumber(), mJob, true, 1001, mType);
        }

    }

    @Override
    protected void onPause() {
        UmengUtils.onPause(this);
        super.onPause();
    }
}
