/*
 * Shows a paged list of activities. onCreate builds the list and its footer, wires the listeners,
 * then asks for page 1 behind a blocking dialog; the answer either fills the list or shows a
 * no-data or network-error overlay that retries when tapped. Tapping the footer loads later pages,
 * and pull-to-refresh reloads page 1 and replaces the list; both go through httpRequestListData,
 * which advances currentPage and switches the footer between its "load more" and "all loaded"
 * states. Tapping a row first fetches that activity's gift list, and ActiGiftListActivity opens
 * only if that request succeeds.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.points.adapter.ActiListViewAdapter;
import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.annotation.ViewFactory;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.ActiGiftListReqBean;
import com.brinetor.mobile.wom.points.comm.ActiGiftListResBean;
import com.brinetor.mobile.wom.points.comm.ActiListReqBean;
import com.brinetor.mobile.wom.points.comm.ActiListResBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@ContentViewById(R.layout.activity_tab_acti_list)
public class TabActiListActivity extends Activity {
    protected static final String TAG = TabActiListActivity.class.getSimpleName();

    /**
     * Page size threshold: an answer with fewer than 15 rows is taken as the last page and
     * disables the footer.
     */
    private static final int MAX_COUNT = 15;
    /**
     * Next page the footer asks for. It starts at 0, becomes 2 after the first load and page + 1
     * after each paged answer.
     */
    private int currentPage = 0;
    private Context context;
    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;
    @ViewById(R.id.listview)
    PullToRefreshListView listView;
    /**
     * Load-more footer added below the rows; its layout is the tappable part and the text and
     * progress bar show its state.
     */
    private View mFootView;
    private RelativeLayout mLoadMoreLayout;
    private ProgressBar mLoadMorePro;
    private TextView mLoadMoreText;

    /**
     * Backing rows for the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<ActiData> actiList;
    private ActiListViewAdapter adapter;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    View layout_network_error;
    View layout_no_datemessage;
    TextView no_date_message_text;
    /**
     * When true, row taps are ignored; this class only reads it.
     */
    public volatile boolean isLeftFinsh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewFactory.InitActivity(this);
        DBUtil.saveClickLog("1.5");
        context = this;
        // Order matters: the listeners added next use the footer views created here, and the first
        // request's callback uses the adapter and the overlays.
        initComponents();
        addListener();
        requestActiList();
    }

    public void initComponents() {
        mUIActionBar.setVisibility(View.GONE);

        mFootView = View.inflate(this, R.layout.cell_load_more, null);
        mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
        mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
        mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
        listView.getRefreshableView().addFooterView(mFootView);
        // Stays hidden until the scroll listener finds the list overflowing and scrolled.
        mFootView.setVisibility(View.GONE);

        actiList = new ArrayList<ActiData>();
        adapter = new ActiListViewAdapter(this, 0, actiList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setShowIndicator(false);
        layout_network_error = findViewById(R.id.actlist_error);
        layout_no_datemessage = findViewById(R.id.actlist_no_date_message);
        no_date_message_text = (TextView) findViewById(R.id.txt_neterr);
        // Both overlays share one listener that hides the tapped overlay and retries the first
        // load.
        layout_network_error.setOnClickListener(click_layout);
        layout_no_datemessage.setOnClickListener(click_layout);
    }

    // 刷新或者加载完，更新UI界面
    public void updateUI(ActiListResBean data) {
        // First-load handler. Rows are appended rather than replacing the list, and currentPage
        // jumps to 2 because page 1 is now shown.
        if (data.dataList.size() > 0) {
            actiList.addAll(data.dataList);
            adapter.notifyDataSetChanged();
            currentPage = 2;
            // For example 15 rows keeps "load more" active, while 9 rows marks everything as
            // loaded.
            if (data.dataList.size() < MAX_COUNT) {
                setLoadMoreNotEnabled();
            } else {
                setLoadMoreEnabled();
            }
            listView.setVisibility(View.VISIBLE);
            layout_no_datemessage.setVisibility(View.GONE);
        } else {
            // An empty first page hides the list and shows the server's message in the no-data
            // overlay.
            layout_no_datemessage.setVisibility(View.VISIBLE);
            no_date_message_text.setText(data.getMessage());
            listView.setVisibility(View.GONE);
        }
    }

    public void addListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A refresh always restarts at page 1, so its answer clears the list before adding
                // rows.
                currentPage = 1;
                httpRequestListData(currentPage);
            }
        });

        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 20 rows, 8 visible and the first visible index at 3, the footer
                // shows; near the top, or when everything fits on screen, it is hidden.
                if ((totalItemCount > visibleItemCount) && (firstVisibleItem >= 2)) {
                    mFootView.setVisibility(View.VISIBLE);
                } else {
                    mFootView.setVisibility(View.GONE);
                }

            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isLeftFinsh) {
                    return;
                }
                // This count runs for every tap that passes the guard, including the footer; the
                // click log below only runs for real rows.
                HbDataBaseHelper.incrementCount(context, "1.5.1");
                // 列表头部占一个位置，位置需减一
                if ((position - 1) < actiList.size()) {
                    DBUtil.saveClickLog("1.5.1");
                    ActiData actiData = actiList.get(position - 1);
                    startActiGiftListActivity(actiData);
                }
            }
        });

        mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No second tap until the answer resets the footer.
                mLoadMoreLayout.setEnabled(false);
                mLoadMorePro.setVisibility(View.VISIBLE);
                mLoadMoreText.setText("正在加载...");
                // Asks for currentPage; the answer advances it or resets the footer so the user
                // can tap again.
                httpRequestListData(currentPage);
            }
        });

    }

    /**
     * 请求活动的礼物列表，成功后跳转到
     * 礼物列表页
     */
    private void startActiGiftListActivity(final ActiData actiData) {
        LoadingDialog.showDialog(this);
        ActiGiftListReqBean mReqBean = new ActiGiftListReqBean();
        // Only the first page of gifts is fetched here; the parsed answer goes to the next screen
        // so it can show it immediately.
        mReqBean.page = 1;
        mReqBean.actiid = actiData.actiid;
        HttpTools.addRequest(TabActiListActivity.this, mReqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(final String response, int id) {
                MLog.d(TAG, "response=" + response);
                LoadingDialog.dismissDialog(TabActiListActivity.this);
                final ActiGiftListResBean data = new ActiGiftListResBean(response);
                if (data.isSuccess()) {
                    Intent intent = new Intent(context, ActiGiftListActivity.class);
                    Bundle mBundle = new Bundle();
                    // The whole parsed response is passed as a Serializable extra under "data",
                    // alongside the actiid.
                    mBundle.putSerializable("data", data);
                    intent.putExtra("actiid", actiData.actiid);
                    intent.putExtras(mBundle);
                    // A state of 10 is changed to 11 in the local row and the list is redrawn
                    // before the new screen opens; no other state is touched.
                    if (actiData.state == 10) {
                        actiData.state = 11;
                        adapter.notifyDataSetChanged();
                    }
                    startActivity(intent);
                } else {
                    MyToast.show(context, data.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                LoadingDialog.dismissDialog(TabActiListActivity.this);
                // A network failure only shows a toast; the list stays as it was.
                MyToast.show(context, "服务器连接失败！");
            }
        });
    }

    /**
     * 分页请求活动列表数据
     */
    protected void httpRequestListData(final int page) {
        ActiListReqBean mReqBean = new ActiListReqBean();
        mReqBean.page = page;
        HttpTools.addRequest(TabActiListActivity.this, mReqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int id) {
                MLog.d(TAG, "response=" + response);
                // Called on every answer so the pull-to-refresh indicator stops whether or not the
                // request succeeded.
                listView.onRefreshComplete();
                ActiListResBean bean = new ActiListResBean(response);
                if (bean.isSuccess()) {
                    // Page 1 comes only from a pull-to-refresh, so only that answer replaces the
                    // list. Load-more pages are appended.
                    if (page == 1) {
                        actiList.clear();
                    }
                    // Example: a load-more for page 2 leaves currentPage at 3; a refresh for page
                    // 1 leaves it at 2.
                    currentPage = page + 1;
                    actiList.addAll(bean.dataList);
                    adapter.notifyDataSetChanged();
                    if (bean.dataList.size() < MAX_COUNT) {
                        setLoadMoreNotEnabled();
                    } else {
                        setLoadMoreEnabled();
                    }
                } else {
                    // A server-side failure leaves the list and currentPage unchanged and
                    // re-enables the footer, so the same page can be retried.
                    setLoadMoreEnabled();
                    MyToast.show(TabActiListActivity.this, bean.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                // Resets both the footer and the refresh indicator, so neither stays stuck waiting
                // after a network error.
                setLoadMoreEnabled();
                listView.onRefreshComplete();
                LoadingDialog.dismissDialog(TabActiListActivity.this);
                MyToast.show(TabActiListActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
                MLog.e(TAG, erro.toString());
            }
        });
    }

    /**
     * Footer state for "more may exist": progress hidden, tappable again, with the normal
     * background.
     */
    private void setLoadMoreEnabled() {
        mLoadMorePro.setVisibility(View.GONE);
        mLoadMoreText.setText("点击加载更多");
        mLoadMoreLayout.setEnabled(true);
        mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
    }

    /**
     * Footer state for "all loaded": disabled, with the pressed-colour background, until a later
     * answer returns a full page.
     */
    private void setLoadMoreNotEnabled() {
        mLoadMorePro.setVisibility(View.GONE);
        mLoadMoreText.setText("数据加载完成");
        mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
        mLoadMoreLayout.setEnabled(false);
    }

    View.OnClickListener click_layout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each overlay hides itself before retrying, and requestFail shows the error overlay
            // again if the retry fails.
            switch (view.getId()) {
                case R.id.actlist_no_date_message:
                    layout_no_datemessage.setVisibility(View.GONE);
                    requestActiList();
                    break;
                case R.id.actlist_error:
                    layout_network_error.setVisibility(View.GONE);
                    requestActiList();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // The analytics calls are paired, with the onResume call here matched by the onPause call
        // below.
        UmengUtils.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UmengUtils.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestActiList() {

        // Initial load only: unlike httpRequestListData it shows a blocking dialog and sends its
        // result to updateUI or requestFail.
        LoadingDialog.showDialog(this);
        ActiListReqBean mReqBean = new ActiListReqBean();
        mReqBean.page = 1;
        HttpTools.addRequest(TabActiListActivity.this, mReqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int id) {
                MLog.d(TAG, "response=" + response);
                LoadingDialog.dismissDialog(TabActiListActivity.this);
                ActiListResBean bean = new ActiListResBean(response);
                if (bean.isSuccess()) {
                    // A successful but empty answer is handled inside updateUI by the no-data
                    // overlay.
                    updateUI(bean);
                } else {
                    // A server-side failure and a network error both end in the same error
                    // overlay.
                    requestFail();
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                LoadingDialog.dismissDialog(TabActiListActivity.this);
                requestFail();
            }
        });

    }

    private void requestFail() {
        // The list is hidden so only the tappable error overlay remains on screen.
        layout_network_error.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

}
