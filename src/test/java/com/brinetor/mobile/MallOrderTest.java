/*
 * Drives the mall's buy path through real screens. A goods detail opens the confirm screen, and
 * its submit creates an order on the test server and opens the order screen. Pay now then launches
 * the payment plug-in, and the plug-in's answer is handed back to that screen. Each test reads the
 * server's order record to check what the app sent. For that reason the store and the shared
 * request queue are cleared around every test, and the plug-in answer is reset to a failure so
 * that only a test that sets success pays.
 */
package com.brinetor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonObject;
import com.unionpay.uppay.UPPayActivity;
import com.unionpay.uppay.UPPayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 of the mall: an order submitted, paid through the UnionPay stand-in and its outcome reported. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest extends AppHost {
	@BeforeClass
	public static void host() {
		// Called only for its effect, once for the class before any test; the returned host is not
		// kept.
		AppHost.server();
	}

	/**
	 * Marked both Before and After, so every test starts and ends with an empty store, an empty
	 * queue and the failing plug-in answer.
	 */
	@Before
	@After
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		UPPayPlugin.setAnswerForTest("fail"); // the stand-in's own answer: unpaid
	}

	/** Goods detail (the earphones, 129.00 plus 10.00 freight), confirm, submit. */
	static ReferOrderActivity submitted() {
		// Position 1 of the boutique list is expected to be the 129.00 earphones; the stock check
		// later reads goods record 2.
		GoodsDetailActivity d = MallFlow.goods(MallFlow.boutique(), 1);
		ConfirOrderActivity c = MallFlow.tapAndFollow(d, d.findViewById(R.id.gdetail_buy));
		return MallFlow.tapAndFollow(c, c.findViewById(R.id.confir_order_submit));
	}

	/** Taps pay now and hands the plug-in's answer back to the screen. */
	static void pay(ReferOrderActivity r) {
		UPPayActivity plugin = MallFlow.tapAndFollow(r, r.findViewById(R.id.order_now_pay));
		// The plug-in must already be finishing, meaning its answer was set at once; returnResult
		// then passes that result back to r.
		assertTrue(plugin.isFinishing());
		AppHost.returnResult(r, plugin);
	}

	@Test
	public void orderIsSubmittedAndTheUnpaidPaymentReported() {
		ReferOrderActivity r = submitted();
		assertEquals("20261201004", MallFlow.text(r, R.id.order_num_text));
		// The total shows 129.00 only, without the 10.00 freight seen on the detail.
		assertEquals("￥129.00", MallFlow.text(r, R.id.order_money_text));
		JsonObject o = MallFlow.order("20261201004");
		// st 1 is the unpaid state: a successful payment moves it to 2, and the refusal test sets
		// 5 for a cancelled order.
		assertEquals(1, o.get("st").getAsInt());
		assertEquals("黑色", o.get("gs").getAsString());
		assertEquals(129.0, o.get("tm").getAsDouble(), 0.001);
		assertEquals(1, o.get("aid").getAsInt());
		// Stock of goods record 2 is 49 after the one unit was ordered.
		assertEquals(49, MallFlow.goodsInStore(2).get("inven").getAsInt());

		pay(r); // the stand-in answers unpaid
		// The outcome reaches the server asynchronously, so the test polls until rc exists. The
		// tests expect rc 1 for a failure, 0 for a success and -1 for a cancel.
		AppHost.waitUntil("the reported outcome", () -> o.has("rc"));
		assertEquals(1, o.get("rc").getAsInt());
		assertEquals(1, o.get("st").getAsInt());
		assertEquals("TN2026120100401", o.get("tn").getAsString());
		MallFlow.waitForToast(r.getString(R.string.pay_fail));

		// After a failure the order screen starts the order list with Type 2, the unpaid orders; a
		// success starts it with Type 3 instead.
		MyOrderActivity list = AppHost.follow(r);
		assertEquals(2, list.getIntent().getIntExtra("Type", 0));
		ListView lv = list.findViewById(R.id.my_order_list);
		AppHost.waitUntil("the unpaid orders", () -> MallFlow.rows(lv).contains("蓝牙耳机"));
		// The row text is the assertion message, so a failure prints the whole list; the new order
		// must come before the phone case already in the store.
		assertTrue(MallFlow.rows(lv), MallFlow.rows(lv).startsWith("蓝牙耳机 | 规格：黑色 | 价格：￥129.00 | 数量：1件 | ￥129.00 | 去支付 | \n手机保护壳 | "));
	}

	@Test
	public void paidByTheTestsAnswerTheOrderMovesToBeShipped() {
		ReferOrderActivity r = submitted();
		UPPayPlugin.setAnswerForTest("success");
		pay(r);
		JsonObject o = MallFlow.order("20261201004");
		AppHost.waitUntil("the order paid", () -> o.get("st").getAsInt() == 2);
		assertEquals(0, o.get("rc").getAsInt());
		MyOrderActivity list = AppHost.follow(r);
		assertEquals(3, list.getIntent().getIntExtra("Type", 0));
	}

	@Test
	public void submitRefusedWhenStockIsGoneAndPayRefusedWhenNoLongerUnpaid() {
		GoodsDetailActivity d = MallFlow.goods(MallFlow.boutique(), 1);
		ConfirOrderActivity c = MallFlow.tapAndFollow(d, d.findViewById(R.id.gdetail_buy));
		// Stock is emptied only after the confirm screen opened, so the refusal comes from the
		// server at submit time.
		MallFlow.goodsInStore(2).addProperty("inven", 0);
		c.findViewById(R.id.confir_order_submit).performClick();
		MallFlow.waitForToast("商品库存不足");
		// No screen started and the submit still clickable leaves the user on the confirm screen;
		// the store keeps only its three seeded orders.
		assertNull(shadowOf(c).getNextStartedActivity());
		assertTrue(c.findViewById(R.id.confir_order_submit).isClickable());
		assertEquals(3, AppHost.server().store.list("orders").size());

		MallFlow.goodsInStore(2).addProperty("inven", 5);
		ReferOrderActivity r = MallFlow.tapAndFollow(c, c.findViewById(R.id.confir_order_submit));
		// Changing the record after the order screen opened makes pay now meet a non-unpaid order;
		// the button stays enabled and no plug-in starts.
		MallFlow.order("20261201004").addProperty("st", 5); // cancelled meanwhile
		r.findViewById(R.id.order_now_pay).performClick();
		MallFlow.waitForToast("该订单不是待支付状态");
		assertTrue(r.findViewById(R.id.order_now_pay).isEnabled());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void cancelledPaymentLeavesTheOrderUnpaid() {
		ReferOrderActivity r = submitted();
		UPPayPlugin.setAnswerForTest("cancel");
		pay(r);
		JsonObject o = MallFlow.order("20261201004");
		AppHost.waitUntil("the reported outcome", () -> o.has("rc"));
		// A cancel reports -1 and leaves the order unpaid at st 1.
		assertEquals(-1, o.get("rc").getAsInt());
		assertEquals(1, o.get("st").getAsInt());
		MallFlow.waitForToast(r.getString(R.string.pay_cancel));
	}
}
