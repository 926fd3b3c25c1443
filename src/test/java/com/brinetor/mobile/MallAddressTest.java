/*
 * Checks the mall's address screens against the server's address store. One test adds, edits and
 * picks an address on the way to an order; the other starts with no address and walks through the
 * form's refusals. Before any screen opens, each test resets the store, drops pending requests and
 * fills the local area data through MallFlow.areas, because the province, city and county dialogs
 * list rows from it. Each save is checked both in the store's JSON objects and in the rows the
 * list draws.
 */
package com.brinetor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4 of the mall: delivery addresses added, changed and picked, with the province, city and county dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MallAddressTest extends AppHost {
	@BeforeClass
	public static void host() {
		// Called only for its effect; the returned server is not kept here.
		AppHost.server();
	}

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		// Without the area data the dialogs that MallFlow.fill taps would have no rows to pick.
		MallFlow.areas();
	}

	@Test
	public void addressIsAddedChangedAndPickedForTheOrder() {
		GoodsDetailActivity d = MallFlow.goods(MallFlow.boutique(), 2);
		ConfirOrderActivity c = MallFlow.tapAndFollow(d, d.findViewById(R.id.gdetail_buy));
		ManageAddressActivity m = MallFlow.tapAndFollow(c, c.findViewById(R.id.confir_address_layout));
		ListView list = m.findViewById(R.id.manage_address_list);
		// The reset store holds one address, so exactly one row must show before the first add.
		AppHost.waitUntil("the address list", () -> list.getAdapter().getCount() == 1);
		assertTrue(MallFlow.rows(list), MallFlow.rows(list).contains("贵州省贵阳市云岩区中华北路100号"));

		AddAddressActivity a = MallFlow.tapAndFollow(m, m.findViewById(R.id.manage_address_add));
		// Rows 0, 1, 0 pick the first province, second city and first county. The asserts that
		// follow show the city, the county and the postcode the form fills in from those picks.
		MallFlow.fill(a, "李四", "13900000002", 0, 1, 0, "老城大十字1号");
		assertEquals("遵义市", MallFlow.text(a, R.id.adda_city_text));
		assertEquals("红花岗区", MallFlow.text(a, R.id.adda_county_text));
		assertEquals("563000", MallFlow.text(a, R.id.adda_mail));
		a.findViewById(R.id.adda_ok).performClick();
		AppHost.waitUntil("the saved address", a::isFinishing);
		// The new address gets aid 2 after the seeded aid 1. saved is the store's own object, so
		// the later edit shows up in this same reference.
		JsonObject saved = MallFlow.address(2);
		assertEquals("李四", saved.get("dn").getAsString());
		assertEquals(102, saved.get("cid").getAsInt());
		assertEquals(10201, saved.get("conid").getAsInt());
		// An address added while another exists is not made default.
		assertFalse(saved.get("def").getAsBoolean());
		AppHost.returnResult(m, a);
		AppHost.waitUntil("two addresses", () -> list.getAdapter().getCount() == 2);

		// getView(1, ...) builds a fresh row for index 1, the new address; its modify button opens
		// the form already filled.
		AddAddressActivity edit = MallFlow.tapAndFollow(m,
				list.getAdapter().getView(1, null, list).findViewById(R.id.manageaddress_modify));
		assertEquals("李四", MallFlow.text(edit, R.id.adda_name));
		assertEquals("贵州省", MallFlow.text(edit, R.id.adda_province_text));
		assertEquals("红花岗区", MallFlow.text(edit, R.id.adda_county_text));
		((EditText) edit.findViewById(R.id.adda_detail)).setText("老城大十字2号");
		edit.findViewById(R.id.adda_ok).performClick();
		AppHost.waitUntil("the changed address", edit::isFinishing);
		assertEquals("老城大十字2号", saved.get("da").getAsString());
		// The edit changes the record in place; a count still of 2 shows no duplicate was added.
		assertEquals(2, AppHost.server().store.list("addresses").size());
		AppHost.returnResult(m, edit);
		AppHost.waitUntil("the changed row", () -> MallFlow.rows(list).contains("贵州省遵义市红花岗区老城大十字2号"));

		// Tapping the row body picks the address: it becomes default, the first one loses default,
		// and the manage screen finishes.
		list.getAdapter().getView(1, null, list).findViewById(R.id.manageaddress_layout).performClick();
		AppHost.waitUntil("the picked address", m::isFinishing);
		assertTrue(saved.get("def").getAsBoolean());
		assertFalse(MallFlow.address(1).get("def").getAsBoolean());
		AppHost.returnResult(c, m);
		assertEquals("收货人：李四", MallFlow.text(c, R.id.confir_address_name));
		MallFlow.tapAndFollow(c, c.findViewById(R.id.confir_order_submit));
		// The submitted order, looked up by its expected order id, carries aid 2, the address
		// picked above.
		assertEquals(2, MallFlow.order("20261201004").get("aid").getAsInt());
	}

	@Test
	public void withoutAddressTheFormComesFirstAndRefusesMissingNameBadPhoneAndCityFirst() {
		// Removing the only seeded address empties the store, so the detail's address has aid 0
		// and the buy tap opens the add form instead of the order.
		AppHost.server().store.list("addresses").remove(0);
		GoodsDetailActivity d = MallFlow.goods(MallFlow.boutique(), 2);
		assertEquals(0, GoodsDetailActivity.address.aid);
		AddAddressActivity a = MallFlow.tapAndFollow(d, d.findViewById(R.id.gdetail_buy));

		// Save-request count before any tap; every refused tap must leave it unchanged.
		int saves = MallFlow.requests("saveAddress");
		// Tapping city before any province is picked is refused with a toast.
		a.findViewById(R.id.adda_city).performClick();
		MallFlow.waitForToast("请选择省份");
		// A name of one space counts as missing, even though the province row, phone and street
		// are valid.
		MallFlow.fill(a, " ", "13900000003", 1, 0, 0, "春熙路8号院");
		a.findViewById(R.id.adda_ok).performClick();
		MallFlow.waitForToast("请填写您的姓名");
		assertEquals(saves, MallFlow.requests("saveAddress"));

		((EditText) a.findViewById(R.id.adda_name)).setText("王五");
		((EditText) a.findViewById(R.id.adda_phone)).setText("1390000");
		a.findViewById(R.id.adda_ok).performClick();
		// A seven-digit phone is refused: nothing is stored, and the OK button stays clickable for
		// another try.
		MallFlow.waitForToast("联系电话格式不正确");
		assertEquals(0, AppHost.server().store.list("addresses").size());
		assertTrue(a.findViewById(R.id.adda_ok).isClickable());

		((EditText) a.findViewById(R.id.adda_phone)).setText("13900000003");
		a.findViewById(R.id.adda_ok).performClick();
		AppHost.waitUntil("the saved address", a::isFinishing);
		// The first address saved into an empty store becomes default; province row 1 with city
		// row 0 gives city id 201.
		assertTrue(MallFlow.address(1).get("def").getAsBoolean());
		assertEquals(201, MallFlow.address(1).get("cid").getAsInt());
		AppHost.returnResult(d, a);
		// Once the form's result is back, the detail goes straight on to the order confirmation,
		// showing the new address.
		ConfirOrderActivity c = AppHost.follow(d);
		assertEquals("收货人：王五", MallFlow.text(c, R.id.confir_address_name));
		assertEquals("收货地址：四川省成都市锦江区春熙路8号院", MallFlow.text(c, R.id.confir_address_text));
	}
}
