/*
 * Checks the my-orders screen reached from the main screen's side menu. It covers the listed
 * orders, a receipt confirmed, an unpaid order cancelled or paid, and refusals when the server's
 * order has moved on. reset runs before and after every test, so neither the store, the pending
 * requests nor the payment plugin's answer carries into the next test. Each change is confirmed
 * through a dialog checked by its question text, then awaited through the order's st field in the
 * store. The listed rows come in order: the unpaid order, the one awaiting shipment, then the one
 * awaiting receipt.
 */
package com.brinetor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.unionpay.uppay.UPPayActivity;
import com.unionpay.uppay.UPPayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 5 of the mall: my orders from the side menu, receipt confirmed, an unpaid order paid or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MallMyOrderTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	@After
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		UPPayPlugin.setAnswerForTest("fail"); // the stand-in's own answer: unpaid
	}

	/** Side menu, my orders (login first): all orders listed. */
	static MyOrderActivity myOrders() {
		MainActivity main = MallFlow.main();
		main.findViewById(R.id.my_orders_layout).performClick();
		MallFlow.logIn(main);
		MyOrderActivity o = AppHost.follow(main);
		ListView lv = o.findViewById(R.id.my_order_list);
		// More than one row is needed because the adapter also counts a footer, as the unpaid
		// tab's count of 2 for one order shows.
		AppHost.waitUntil("the orders", () -> lv.getAdapter().getCount() > 1);
		return o;
	}

	/**
	 * Builds a fresh row view for index i from the adapter; it is not the row the list itself
	 * shows.
	 */
	static View row(MyOrderActivity o, int i) {
		ListView lv = o.findViewById(R.id.my_order_list);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Asserts that the latest dialog asks the expected question before tapping its OK button.
	 */
	static void ok(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, ((android.widget.TextView) dialog.findViewById(R.id.dialog_top_message)).getText().toString());
		dialog.findViewById(R.id.orderdetail_dialog_ok).performClick();
	}

	@Test
	public void ordersListedReceiptConfirmedAndUnpaidOrderCancelled() {
		MyOrderActivity o = myOrders();
		ListView lv = o.findViewById(R.id.my_order_list);
		String rows = MallFlow.rows(lv);
		assertTrue(rows, rows.startsWith("手机保护壳 | 规格：5英寸 | 价格：￥19.90 | 数量：1件 | ￥19.90 | 去支付 | \n"
				+ "车载充电器 | 规格：无 | 价格：￥39.00 | 数量：2件 | ￥78.00 | 待发货 | \n"
				+ "蓝牙耳机 | 规格：白色 | 价格：￥129.00 | 数量：1件 | ￥129.00 | 确定收货 | \n"));

		row(o, 2).findViewById(R.id.myorder_all_do).performClick();
		ok("是否确定收货?");
		// A confirmed receipt sets st to 4 for this order.
		AppHost.waitUntil("the receipt", () -> MallFlow.order("20261201001").get("st").getAsInt() == 4);
		// the list reloads a second after the answer: the app's clock goes on while waiting
		AppHost.waitUntil("the received order", () -> {
			AppHost.idle(100);
			return MallFlow.rows(lv).contains("￥129.00 | 已签收");
		});
		// the row that the list draws again for the received order no longer asks for the receipt
		lv.getChildAt(2 - lv.getFirstVisiblePosition()).findViewById(R.id.myorder_all_do).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		o.findViewById(R.id.my_order_tab_unpaid).performClick();
		AppHost.waitUntil("the unpaid orders", () -> lv.getAdapter().getCount() == 2); // one row and the footer
		// Calls the long-click listener directly for position 0, the one unpaid order.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ok("您是否要取消订单?");
		AppHost.waitUntil("the cancel", () -> MallFlow.order("20261201003").get("st").getAsInt() == 5);
		// Cancelling sets st to 5 and returns the ordered stock, bringing goods 4 to 101.
		assertEquals(101, MallFlow.goodsInStore(4).get("inven").getAsInt());
		// The notice is told apart from the other dialogs by its own OK button; tapping it leaves
		// the unpaid tab empty.
		AppHost.waitUntil("the notice", () -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.modifyorder_dialog_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.modifyorder_dialog_ok).performClick();
		AppHost.waitUntil("the empty list", () -> o.findViewById(R.id.my_order_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rowDrawnAgainForAnUnpaidOrderOffersOnlyThePayment() {
		MyOrderActivity o = myOrders();
		ListView lv = o.findViewById(R.id.my_order_list);
		o.findViewById(R.id.my_order_tab_unreceived).performClick();
		// Switching tabs reuses the same list, so child count and text are checked after layout to
		// be sure the previous tab's rows were redrawn.
		AppHost.waitUntil("the orders not yet received", () -> {
			AppHost.idle(100); // the list lays its rows out
			return lv.getChildCount() == 3 && MallFlow.rows(lv).contains("确定收货");
		});
		o.findViewById(R.id.my_order_tab_unpaid).performClick();
		AppHost.waitUntil("the unpaid order", () -> {
			AppHost.idle(100);
			return lv.getChildCount() == 2 && MallFlow.rows(lv).contains("去支付");
		});
		// A row view reused from the not-received tab must show only the pay button, with the
		// receipt button gone.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.myorder_all_dopay).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.myorder_all_do).getVisibility());
	}

	@Test
	public void unpaidOrderPaidFromTheList() {
		MyOrderActivity o = myOrders();
		UPPayPlugin.setAnswerForTest("success");
		// The payment screen's answer comes back as its result; st 2 marks the order paid, and its
		// row then shows awaiting shipment.
		UPPayActivity plugin = MallFlow.tapAndFollow(o, row(o, 0).findViewById(R.id.myorder_all_dopay));
		AppHost.returnResult(o, plugin);
		AppHost.waitUntil("the order paid", () -> MallFlow.order("20261201003").get("st").getAsInt() == 2);
		ListView lv = o.findViewById(R.id.my_order_list);
		AppHost.waitUntil("the paid row", () -> MallFlow.rows(lv).startsWith("手机保护壳 | 规格：5英寸 | 价格：￥19.90 | 数量：1件 | ￥19.90 | 待发货 |"));
	}

	@Test
	public void changesRefusedWhenTheOrderMovedOnMeanwhile() {
		MyOrderActivity o = myOrders();
		MallFlow.order("20261201001").addProperty("st", 4); // received on another device
		row(o, 2).findViewById(R.id.myorder_all_do).performClick();
		ok("是否确定收货?");
		// The server refuses the receipt, and the app shows the refusal as a toast.
		MallFlow.waitForToast("该订单不在待收货状态");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closed on the refusal

		MallFlow.order("20261201003").addProperty("st", 2); // paid meanwhile
		ListView lv = o.findViewById(R.id.my_order_list);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ok("您是否要取消订单?");
		MallFlow.waitForToast("该订单已不能取消");
		// The refused cancel leaves st at 2.
		assertEquals(2, MallFlow.order("20261201003").get("st").getAsInt());
	}
}
