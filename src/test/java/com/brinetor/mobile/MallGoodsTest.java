/*
 * Checks the mall's goods list and goods detail against the server's goods store. It covers paging
 * and pull-to-refresh, reloading by tapping the page and an empty shop. It also covers the
 * detail's pictures, specs and quantity limits, and a goods item removed before it is tapped. Each
 * test first resets the store and drops pending requests, then reaches the list through
 * MallFlow.boutique. Between steps the store is changed in place, which shows that each screen
 * reads the server again instead of keeping old rows.
 */
package com.brinetor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2 of the mall: the goods list of the mall's first tab and a good's detail on to the order. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
	}

	@Test
	public void goodsListPagesRefreshesAndOpensAGood() {
		BoutiqueActivity b = MallFlow.boutique();
		// The first page holds five goods, and the footer still offers more.
		assertEquals(5, MallFlow.goodsCount(b));
		String rows = MallFlow.rows(b.listView.getRefreshableView());
		assertTrue(rows, rows.startsWith("剩余3天 | 沃派智能手机 | 4G全网通，赠送100元话费 | ￥ | 899.00 | ￥1299.00 | 已售出35件 | \n蓝牙耳机 | "));
		TextView more = b.findViewById(R.id.load_more_item_text);
		assertEquals("点击加载更多", more.getText().toString());

		// The second page adds one item, making six, and the footer then reports loading complete.
		b.findViewById(R.id.load_more_layout).performClick();
		AppHost.waitUntil("page 2", () -> MallFlow.goodsCount(b) == 6);
		assertEquals("数据加载完成", more.getText().toString());

		// the server's goods change; a pull at the top loads the first page again
		AppHost.server().store.find("goods", "gid", "2").addProperty("gn", "蓝牙耳机二代");
		pull(b); // the first drag scrolls the list back to its top, the second pulls
		pull(b);
		// Waits on the row text, not the count, because the count is 5 both before and after this
		// refresh.
		AppHost.waitUntil("the refreshed list", () -> MallFlow.rows(b.listView.getRefreshableView()).contains("蓝牙耳机二代"));
		// A refresh loads only the first page again, so the sixth row from page 2 is gone.
		assertEquals(5, MallFlow.goodsCount(b));

		// Index 1 is the renamed goods item; the detail shows the new name, its prices and a
		// freight of 10.00.
		GoodsDetailActivity d = MallFlow.goods(b, 1);
		assertEquals("蓝牙耳机二代", MallFlow.text(d, R.id.gdetailname));
		assertEquals("129.00", MallFlow.text(d, R.id.gdetail_pricee));
		assertEquals("￥199.00", MallFlow.text(d, R.id.gdetail_opricee));
		assertEquals("10.00", MallFlow.text(d, R.id.gdetail_dc));
	}

	@Test
	public void tapOnThePageLoadsTheFirstPageAgain() {
		BoutiqueActivity b = MallFlow.boutique();
		b.findViewById(R.id.load_more_layout).performClick();
		AppHost.waitUntil("page 2", () -> MallFlow.goodsCount(b) == 6);
		// Tapping the page reloads the first page; once the request is answered, the page-2 row is
		// gone.
		b.findViewById(R.id.bountique_layout).performClick();
		AppHost.waitUntil("the first page", AppHost::answered);
		assertEquals(5, MallFlow.goodsCount(b));

		// the shop is empty for a while, then filled again
		JsonArray goods = AppHost.server().store.list("goods");
		// The copy keeps the goods, so the store's own array can be emptied in place and refilled
		// without replacing the store's reference.
		JsonArray kept = goods.deepCopy();
		while (goods.size() > 0) {
			goods.remove(0);
		}
		View none = b.findViewById(R.id.bountique_no_date_message);
		b.findViewById(R.id.bountique_layout).performClick();
		// An empty answer shows the no-data view instead of the list.
		AppHost.waitUntil("the empty shop", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无商品", MallFlow.text(b, R.id.txt_neterr));
		goods.addAll(kept);
		b.findViewById(R.id.bountique_layout).performClick();
		// Refilled goods bring the list back and hide the no-data view again.
		AppHost.waitUntil("the goods again", () -> b.listView.getVisibility() == View.VISIBLE);
		assertEquals(5, MallFlow.goodsCount(b));
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void detailShowsImagesSpecsAndAddressAndGoesOnToOrder() {
		GoodsDetailActivity d = MallFlow.goods(MallFlow.boutique(), 0);
		assertEquals("剩余3天", MallFlow.text(d, R.id.gdetail_countdown));
		assertEquals(d.getString(R.string.freight_free), MallFlow.text(d, R.id.gdetail_dc));
		ViewPager pager = d.findViewById(R.id.goods_pager);
		assertTrue(pager.getAdapter().getCount() > 0);
		// One dot is drawn per picture, while the pager counts more pages than that, which is why
		// positions such as 199 to 202 exist.
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.page_dot_layer)).getChildCount());
		// once the two pictures are in, a page swiped to shows its picture without the placeholder
		AppHost.waitUntil("the pictures", () -> placeholder(pager, 199) == View.GONE && placeholder(pager, 200) == View.GONE);
		// Moving to 201 makes the pager create its neighbour 202; since the pictures are already
		// loaded, that new page must have its placeholder hidden.
		pager.setCurrentItem(201);
		AppHost.waitUntil("the next page", () -> placeholder(pager, 202) != -1);
		assertEquals(View.GONE, placeholder(pager, 202));
		// The detail also loads the default address, aid 1 in the reset store.
		assertEquals(1, GoodsDetailActivity.address.aid);

		LinearLayout specs = d.findViewById(R.id.dgetail_layout_spec);
		assertEquals(2, specs.getChildCount());
		assertEquals("颜色：", ((TextView) specs.getChildAt(0).findViewById(R.id.gdetail_spec_name)).getText().toString());
		RadioButton white = specs.getChildAt(0).findViewById(R.id.spec_radiobutton_2);
		assertEquals("白色", white.getText().toString());
		// Picking the second option of each spec gives white and 32G, as the order screen then
		// shows.
		white.performClick();
		((RadioButton) specs.getChildAt(1).findViewById(R.id.spec_radiobutton_2)).performClick();
		// Two taps from the starting quantity of 1 give 3.
		d.findViewById(R.id.gdetail_add).performClick();
		d.findViewById(R.id.gdetail_add).performClick();
		assertEquals("3", MallFlow.text(d, R.id.gdetail_num));

		ConfirOrderActivity c = MallFlow.tapAndFollow(d, d.findViewById(R.id.gdetail_buy));
		assertEquals("规格：白色 32G", MallFlow.text(c, R.id.confir_goods_spec));
		assertEquals("数量：3件", MallFlow.text(c, R.id.confir_goods_num));
		// 3 × 899.00 = 2697.00: the first goods item's price times the quantity.
		assertEquals("商品金额：￥2697.00", MallFlow.text(c, R.id.confir_goods_total));
		assertEquals("收货人：张三", MallFlow.text(c, R.id.confir_address_name));
		assertEquals("收货地址：贵州省贵阳市云岩区中华北路100号", MallFlow.text(c, R.id.confir_address_text));
	}

	@Test
	public void quantityKeepsWithinStockAndSoldOutCannotBeBought() {
		BoutiqueActivity b = MallFlow.boutique();
		GoodsDetailActivity d = MallFlow.goods(b, 2); // stock 2
		// Three taps up stop at the stock of 2; three taps down stop at 1, the lowest amount for
		// goods in stock.
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.gdetail_add).performClick();
		}
		assertEquals("2", MallFlow.text(d, R.id.gdetail_num));
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.gdetail_reducee).performClick();
		}
		assertEquals("1", MallFlow.text(d, R.id.gdetail_num));

		// Goods with no stock start at 0 and cannot be bought; a plus tap only shows a toast.
		GoodsDetailActivity soldOut = MallFlow.goods(b, 4); // stock 0
		assertEquals("0", MallFlow.text(soldOut, R.id.gdetail_num));
		assertFalse(soldOut.findViewById(R.id.gdetail_buy).isClickable());
		soldOut.findViewById(R.id.gdetail_add).performClick();
		MallFlow.waitForToast("当前商品暂无库存");
	}

	@Test
	public void goodsTakenOffTheShelfIsRefused() {
		BoutiqueActivity b = MallFlow.boutique();
		JsonArray goods = AppHost.server().store.list("goods");
		// Removes the first goods item from the store while the list still shows it; position 1 is
		// that row after one header view. The tap is refused and nothing starts.
		goods.remove(goods.get(0));
		b.listView.getRefreshableView().performItemClick(null, 1, 0);
		MallFlow.waitForToast("商品不存在或已下架");
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** The visibility of the placeholder of the pager's page at the position, -1 while there is none. */
	static int placeholder(ViewPager pager, int position) {
		// Pages are looked up by a tag equal to their position; a page not yet created gives -1.
		View page = pager.findViewWithTag(position);
		return page == null ? -1 : page.findViewById(R.id.image_default).getVisibility();
	}

	/** A drag down from the top of the list and a release past the pull threshold. */
	static void pull(BoutiqueActivity b) {
		long t = SystemClock.uptimeMillis();
		// At x 20: down at y 10, moves to 200 and 400, then up at 400, with events 50 ms apart, a
		// 390-pixel drag in all.
		float[] ys = { 10, 200, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
			b.listView.dispatchTouchEvent(e);
			// Each obtained event is recycled once dispatched.
			e.recycle();
		}
	}
}
