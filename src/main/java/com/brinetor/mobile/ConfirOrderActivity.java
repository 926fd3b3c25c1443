/*
 * Shows the order before it is placed: the goods from the "Goods" extra with chosen specs, unit
 * price, quantity, freight and goods amount, plus the delivery address kept in the static
 * GoodsDetailActivity.address. Changing the address opens AddAddressActivity or
 * ManageAddressActivity for a result, and every return re-reads that static field through
 * updateAddress. Submitting requires an address with a nonzero aid, disables the button and hands
 * dgoods to ReferOrderActivity.startReferOrderActivity, and btnclick turns the button back on. The
 * screen registers with MallManager so the order list can close the whole mall flow at once.
 */
package com.brinetor.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.comm.GoodsDetailResBean;
import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.AddAddressToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 确认订单：显示 "Goods"（带所选数量和规格的商品详情）和 GoodsDetailActivity.address 中的收货地址，
 * 点地址到地址管理中换地址，提交后由 ReferOrderActivity.startReferOrderActivity 下单。
 */
public class ConfirOrderActivity extends BaseActivity {
	/**
	 * Used for both address screens; onActivityResult never checks it and refreshes the address on
	 * any return.
	 */
	private static final int REQUEST_ADDRESS = 1;
	/**
	 * Read once in onCreate and used at once, so the "Goods" extra must be present.
	 */
	private GoodsDetailResBean dgoods;
	private TextView addressName, addressPhone, addressText, addressNone;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confir_order);
		dgoods = (GoodsDetailResBean) getIntent().getSerializableExtra("Goods");
		UIActionBar actionBar = (UIActionBar) findViewById(R.id.confir_order_actionbar);
		actionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		actionBar.setOnLeftBtnToBack(this, true);
		actionBar.setTitle("确认订单");
		addressName = (TextView) findViewById(R.id.confir_address_name);
		addressPhone = (TextView) findViewById(R.id.confir_address_phone);
		addressText = (TextView) findViewById(R.id.confir_address_text);
		addressNone = (TextView) findViewById(R.id.confir_address_none);
		submitBtn = (Button) findViewById(R.id.confir_order_submit);

		((TextView) findViewById(R.id.confir_goods_name)).setText(dgoods.getGn());
		// Comma-separated specs are shown space-separated, so "red,XL" becomes "red XL", and an
		// empty or null value shows "无". The goods amount is price times quantity without freight:
		// 12.5 × 3 shows "37.50". A freight of exactly 0 shows the free-freight string instead.
		String specs = dgoods.getSpecs();
		((TextView) findViewById(R.id.confir_goods_spec)).setText("规格："
				+ (TextUtils.isEmpty(specs) ? "无" : specs.replace(",", " ")));
		((TextView) findViewById(R.id.confir_goods_price)).setText("单价：￥" + hold2(dgoods.getPrice()));
		((TextView) findViewById(R.id.confir_goods_num)).setText("数量：" + dgoods.getBuyNum() + "件");
		((TextView) findViewById(R.id.confir_goods_freight)).setText(dgoods.getDc() == 0
				? getString(R.string.freight_free) : "运费：￥" + hold2(dgoods.getDc()));
		((TextView) findViewById(R.id.confir_goods_total)).setText("商品金额：￥"
				+ hold2(dgoods.getPrice() * dgoods.getBuyNum()));
		updateAddress();

		findViewById(R.id.confir_address_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ConfirOrderActivity.this, "2.1.1.1.4.1");
				chooseAddress();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ConfirOrderActivity.this, "2.1.1.1.4.2");
				// Same no-address test as in chooseAddress and updateAddress: both a null address
				// and aid 0 count as none, and the user is sent straight to pick one.
				if (GoodsDetailActivity.address == null || GoodsDetailActivity.address.aid == 0) {
					AddAddressToast.show(getApplicationContext(), "请选择收货地址");
					chooseAddress();
					return;
				}
				// Disabled until startReferOrderActivity reports back through btnclick.
				submitBtn.setClickable(false);
				ReferOrderActivity.startReferOrderActivity(ConfirOrderActivity.this, dgoods);
			}
		});
		// Lets MallManager.finishAll, called when MyOrderActivity opens, close this screen too.
		MallManager.getManager().addActivity(this);
	}

	/** 没有地址时去新增，有地址时去地址管理选择 */
	private void chooseAddress() {
		// With no address there is nothing to choose from, so the add screen opens. Otherwise the
		// list screen opens.
		Class<?> target = GoodsDetailActivity.address == null || GoodsDetailActivity.address.aid == 0
				? AddAddressActivity.class : ManageAddressActivity.class;
		startActivityForResult(new Intent(this, target), REQUEST_ADDRESS);
	}

	/** 下单请求结束（成功、失败或网络错误）后恢复提交按钮 */
	public void btnclick() {
		// Must be called once the order request ends. Without it the submit button stays
		// unclickable for the rest of this screen's life.
		submitBtn.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the address screens leave their choice in GoodsDetailActivity.address.
		updateAddress();
	}

	private void updateAddress() {
		// Switches between the "no address" hint and the three address lines. Text is set only
		// when an address exists, so hidden lines may keep old text.
		boolean has = GoodsDetailActivity.address != null && GoodsDetailActivity.address.aid != 0;
		addressNone.setVisibility(has ? View.GONE : View.VISIBLE);
		addressName.setVisibility(has ? View.VISIBLE : View.GONE);
		addressPhone.setVisibility(has ? View.VISIBLE : View.GONE);
		addressText.setVisibility(has ? View.VISIBLE : View.GONE);
		if (has) {
			addressName.setText("收货人：" + GoodsDetailActivity.address.name);
			addressPhone.setText(GoodsDetailActivity.address.phone);
			addressText.setText("收货地址：" + GoodsDetailActivity.address.address);
		}
	}

	private String hold2(double d) {
		// Rounds to two decimals in the default locale, so 37.5 becomes "37.50".
		return String.format("%.2f", d);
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
