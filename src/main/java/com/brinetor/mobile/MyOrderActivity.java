/*
 * Shows the user's orders for one category, loaded page by page with a "load more" footer. The
 * public fields currentPage and replaceList are shared with MyAllOrderAdapter, which may set them
 * and call httpRequestListData after changing an order. Paying fetches a transaction number,
 * starts payment through PaymentModeUtils, and reports the result from onActivityResult using
 * payOid and payTn saved before the launch. Cancelling is a long press on an unpaid order. Every
 * change ends in reload, which starts again from page 1 and replaces the list.
 */
package com.brinetor.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.adapter.MyAllOrderAdapter;
import com.brinetor.mobile.bean.MyAllOrder;
import com.brinetor.mobile.bean.NowPayReqBean;
import com.brinetor.mobile.bean.NowPayResBean;
import com.brinetor.mobile.bean.PayResultReqBean;
import com.brinetor.mobile.comm.MyAllOrderReqBean;
import com.brinetor.mobile.comm.ModifyOrderDialog;
import com.brinetor.mobile.comm.MyAllOrderResBean;
import com.brinetor.mobile.comm.OrderdetailDialog;
import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.PaymentModeUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.bean.payment.UpPay;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单。"Type" 选列表：1 全部，2 待支付，3 待收货，页顶的三个按钮也可切换。
 * 待支付的订单可去支付（银联）或长按取消，已发货的可确认收货（由 MyAllOrderAdapter 处理）。
 */
public class MyOrderActivity extends BaseActivity {
	/** 下一次要读的页码 */
	public int currentPage = 1;
	/** 为 true 时下一次的响应替换整个列表（切换类别或订单有变化后） */
	public boolean replaceList = true;
	/**
	 * Category sent with each request and passed to the adapter: 1 all, 2 unpaid, 3 awaiting
	 * receipt. It is 1 when the "Type" extra is missing.
	 */
	private int type = 1;
	/**
	 * Shared with MyAllOrderAdapter and changed in place, followed by notifyDataSetChanged.
	 */
	private List<MyAllOrder> list = new ArrayList<MyAllOrder>();
	private MyAllOrderAdapter adapter;
	private UserInfoSharedPreferences userInfo;
	private TextView emptyText;
	private View footView;
	private RelativeLayout loadMoreLayout;
	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;
	/** 正在支付的订单和它的交易流水号，支付结果回来时上报 */
	private String payOid, payTn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mall flow (list, detail, confirm, submitted) ends at the order list: close its pages
		// so back does not return to an order already submitted.
		MallManager.getManager().finishAll();
		setContentView(R.layout.activity_my_order);
		userInfo = new UserInfoSharedPreferences(this);
		type = getIntent().getIntExtra("Type", 1);
		UIActionBar actionBar = (UIActionBar) findViewById(R.id.my_order_actionbar);
		actionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		actionBar.setOnLeftBtnToBack(this, true);
		actionBar.setTitle("我的订单");
		emptyText = (TextView) findViewById(R.id.my_order_empty);

		ListView listView = (ListView) findViewById(R.id.my_order_list);
		footView = View.inflate(this, R.layout.cell_load_more, null);
		loadMoreLayout = (RelativeLayout) footView.findViewById(R.id.load_more_layout);
		loadMoreText = (TextView) footView.findViewById(R.id.load_more_item_text);
		loadMoreProgress = (ProgressBar) footView.findViewById(R.id.load_more_progress);
		listView.addFooterView(footView);
		// Hidden until the first response shows whether there is more than one page.
		footView.setVisibility(View.GONE);
		adapter = new MyAllOrderAdapter(this, 0, list, imageLoader);
		adapter.setType(type);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only unpaid orders (st 1) can be cancelled. The footer's position equals
				// list.size(), so long-pressing it falls through here too. Returning false leaves
				// the press unhandled.
				if (position >= list.size() || list.get(position).st != 1) {
					return false;
				}
				cancelOrder(list.get(position));
				return true;
			}
		});
		loadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turned off so a second tap cannot request the same page twice. Both the response
				// and the error path turn it back on.
				loadMoreLayout.setClickable(false);
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMoreText.setText("正在加载...");
				httpRequestListData(currentPage, type);
			}
		});

		RadioGroup tabs = (RadioGroup) findViewById(R.id.my_order_tabs);
		// The tab is checked before the listener is attached, so this does not start a second load
		// next to the reload at the end of onCreate.
		tabs.check(type == 2 ? R.id.my_order_tab_unpaid : type == 3 ? R.id.my_order_tab_unreceived
				: R.id.my_order_tab_all);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab other than unpaid and awaiting receipt maps to 1 (all).
				type = checkedId == R.id.my_order_tab_unpaid ? 2 : checkedId == R.id.my_order_tab_unreceived ? 3 : 1;
				adapter.setType(type);
				reload();
			}
		});
		reload();
	}

	/** 从第 1 页重读当前类别 */
	private void reload() {
		// Either page 1 or replaceList makes the next response clear the list.
		currentPage = 1;
		replaceList = true;
		LoadingDialog.showDialog(this);
		httpRequestListData(currentPage, type);
	}

	/**
	 * 读 type 类别的第 page 页。成功后 currentPage 指向下一页；hasp 为 1 时没有更多。
	 * 加载框在响应到来时关闭（MyAllOrderAdapter 改单后也依赖这一点）。
	 */
	public void httpRequestListData(final int page, final int type) {
		MyAllOrderReqBean bean = new MyAllOrderReqBean();
		bean.num = userInfo.getPhoneNumber();
		bean.type = type;
		bean.page = page;
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int key) {
				// Closed first so the dialog opened by reload, or by the adapter before calling
				// this, goes away on every successful response.
				LoadingDialog.dismissDialog(MyOrderActivity.this);
				loadMoreLayout.setClickable(true);
				loadMoreProgress.setVisibility(View.GONE);
				MyAllOrderResBean data = new MyAllOrderResBean(response);
				if (!data.isSuccess()) {
					loadMoreText.setText("点击加载更多");
					MyToast.show(MyOrderActivity.this, data.getMessage());
					return;
				}
				// replaceList covers a refresh that does not start at page 1. The list is cleared
				// once, and the flag is reset so later pages append.
				if (replaceList || page == 1) {
					list.clear();
					replaceList = false;
				}
				list.addAll(data.list);
				// After page 2 loads, currentPage is 3, so the next "load more" tap asks for page
				// 3.
				currentPage = page + 1;
				adapter.notifyDataSetChanged();
				boolean last = data.hasp == 1;
				// The footer is hidden only when the first page is also the last. Otherwise it
				// stays and reads "数据加载完成" once hasp is 1, with the layout disabled so no further
				// page is requested.
				footView.setVisibility(last && page == 1 ? View.GONE : View.VISIBLE);
				loadMoreLayout.setEnabled(!last);
				loadMoreText.setText(last ? "数据加载完成" : "点击加载更多");
				emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				// currentPage is not advanced on error, so the next tap retries the same page.
				LoadingDialog.dismissDialog(MyOrderActivity.this);
				loadMoreLayout.setClickable(true);
				loadMoreProgress.setVisibility(View.GONE);
				loadMoreText.setText("点击加载更多");
				MyToast.show(MyOrderActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});
	}

	/** 长按待支付订单：确认后取消，成功后提示（ModifyOrderDialog）并重读 */
	private void cancelOrder(MyAllOrder item) {
		// OrderdetailDialog gets the order id and calls refreshPriorityUI when it is done. The
		// boolean is not checked. ModifyOrderDialog's Handler callback then reloads from page 1
		// whatever message arrives.
		new OrderdetailDialog(this, R.style.AddressDialog, new OrderdetailDialog.PriorityListener() {
			@Override
			public void refreshPriorityUI(boolean b) {
				// 取消成功：提示订单已修改，点确定（或返回）后重读
				new ModifyOrderDialog(MyOrderActivity.this, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						reload();
						return true;
					}
				})).show();
			}
		}, item.oid).show();
	}

	/** 去支付：取交易流水号后交给银联支付，结果在 onActivityResult 中处理 */
	public void goPayRequest(final MyAllOrder item) {
		LoadingDialog.showDialog(this);
		NowPayReqBean bean = new NowPayReqBean();
		bean.setNum(userInfo.getPhoneNumber());
		bean.setOid(item.oid);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int key) {
				LoadingDialog.dismissDialog(MyOrderActivity.this);
				NowPayResBean data = new NowPayResBean(response);
				if (data.isSuccess()) {
					// Saved before payment starts so onActivityResult can report which order and
					// transaction the result belongs to.
					payOid = item.oid;
					payTn = data.getNo();
					UpPay uppay = new UpPay();
					uppay.setTn(payTn);
					uppay.setType("00");
					PaymentModeUtils.PayMent(MyOrderActivity.this, 2, uppay);
				} else {
					MyToast.show(MyOrderActivity.this, data.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				LoadingDialog.dismissDialog(MyOrderActivity.this);
				MyToast.show(MyOrderActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 银联支付控件返回 pay_result：success、fail 或 cancel。结果上报服务器（0 成功，1 失败，-1 取消），
	 * 然后重读列表。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results without extras and any result when no payment is pending. That also
		// filters out results from other requests.
		if (data == null || data.getExtras() == null || payOid == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		// Starts as failure, so anything that is neither "success" nor "cancel", including a
		// missing pay_result, is reported as 1 and shows the fail toast.
		int rc = 1;
		if ("success".equalsIgnoreCase(str)) {
			rc = 0;
		} else if ("cancel".equalsIgnoreCase(str)) {
			rc = -1;
			MyToast.show(this, R.string.pay_cancel, Toast.LENGTH_LONG);
		} else {
			MyToast.show(this, R.string.pay_fail, Toast.LENGTH_LONG);
		}
		PayResultReqBean bean = new PayResultReqBean();
		bean.setNum(userInfo.getPhoneNumber());
		bean.setOid(payOid);
		bean.setRc(rc);
		bean.setTn(payTn);
		// Cleared before sending so a repeated result for the same payment is not reported twice.
		payOid = null;
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int key) {
				// The list reloads whether or not the report got through, so it shows the order
				// states the server now holds.
				reload();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				reload();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
}
