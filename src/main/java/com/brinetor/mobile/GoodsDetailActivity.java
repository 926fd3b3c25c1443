/*
 * Shows one product that arrives in the launching intent under "data". updateUI fills the price,
 * freight, name, intro, countdown and image views from it, then builds one radio group per spec
 * parameter. The add and reduce buttons move goodsNumber without letting it drop below 1 or rise
 * past the stock count. Each radio group writes its chosen value into the shared specs array
 * through setSpecs. Buying checks the static address first: an aid of 0 opens AddAddressActivity;
 * otherwise jumpPage copies the quantity and comma-joined specs onto the product and opens
 * ConfirOrderActivity.
 */
package com.brinetor.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.bean.Sparam;
import com.brinetor.mobile.comm.GoodsDetailResBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.GoodsPagerUtil;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GoodsDetailActivity extends BaseActivity {
	private UIActionBar mUIActionBar;
	TextView pricee;
	TextView opricee;
	TextView dc;
	ViewPager goodspager;
	ImageView detail_img;
	Button reducee;
	Button adds;
	TextView buynum;
	TextView instro;
	Button buy;
	/**
	 * Static, so it is shared by every instance; updateUI copies it from the product and
	 * isDefaultAddress reads it when buy is pressed.
	 */
	public static ManageAddress address;
	GoodsDetailResBean dgoods;
	RelativeLayout goodsLayer;
	LinearLayout pageDotLayer;
	TextView name;
	TextView spec_one;
	TextView spec_two;
	TextView countdown;
	DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	MemoryCache memoryCache = new MemoryCache();
	/**
	 * Starts at 1. With stock 0 it stays 1 even though the label shows "0".
	 */
	private int goodsNumber = 1;
	Long ainven;
	ImageView xuxian;

	/**
	 * One chosen value per spec parameter, in getSparams order; it is only sized in
	 * addSpecSelectOption, so jumpPage relies on updateUI having run.
	 */
	private String[] specs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		createView();
		setGestureFinish(false);
		// Empty or failed URIs show img_default; images are disc-cached, scaled exactly, decoded
		// as RGB_565 (2 bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Must follow createView because it writes into the views looked up there, and it reads
		// dgoods from the intent.
		updateUI();
		setIsFinishAmin(false);
		MallManager.getManager().addActivity(this);
	}

	public void createView() {
		mUIActionBar = (UIActionBar) findViewById(R.id.goodsdeati_actionbar);
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.goodsdetail));
		pricee = (TextView) findViewById(R.id.gdetail_pricee);
		opricee = (TextView) findViewById(R.id.gdetail_opricee);
		dc = (TextView) findViewById(R.id.gdetail_dc);
		buynum = (TextView) findViewById(R.id.gdetail_num);
		reducee = (Button) findViewById(R.id.gdetail_reducee);
		goodspager = (ViewPager) findViewById(R.id.goods_pager);
		goodsLayer = (RelativeLayout) findViewById(R.id.goods_layer);
		pageDotLayer = (LinearLayout) findViewById(R.id.page_dot_layer);
		adds = (Button) findViewById(R.id.gdetail_add);
		detail_img = (ImageView) findViewById(R.id.gdetail_detail_img);
		instro = (TextView) findViewById(R.id.gdetail_instro);
		buy = (Button) findViewById(R.id.gdetail_buy);
		name = (TextView) findViewById(R.id.gdetailname);
		countdown = (TextView) findViewById(R.id.gdetail_countdown);
		adds.setOnClickListener(click);
		reducee.setOnClickListener(click);
		buy.setOnClickListener(click);
		xuxian = (ImageView) findViewById(R.id.gdetail_xuxian);
	}

	/**
	 * 
	 * 
	 * @Title: isDefaultAddress
	 * @Description: 判断地址是否为默认地址
	 * @return void
	 */
	private void isDefaultAddress() {
		// An aid of 0 counts as no saved address, so the user adds one first (request code 22)
		// before reaching the order page.
		if (address.aid == 0) {
			HbDataBaseHelper.incrementCount(this, "2.1.1.1.4.1.1");
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent, 22);
		} else {
			jumpPage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data goes on to the order page whatever the codes are; returning
		// with no data leaves the user here.
		if (data != null) {
			jumpPage();
		}
	}
	
	/**
	 * 跳转到确认订单页面
	 */
	private void jumpPage(){
		Intent intent = new Intent(GoodsDetailActivity.this,
				ConfirOrderActivity.class);
		dgoods.setBuyNum(goodsNumber);
		String spec="";
		// Joins with commas only between entries, e.g. {"Red","XL"} gives "Red,XL"; with no spec
		// parameters the string stays empty.
		for (int i = 0; i < specs.length; i++) {
			spec += specs[i];
			if(i<specs.length-1){
				spec +=",";
			}
		}
		dgoods.setSpecs(spec);
		intent.putExtra("Goods", dgoods);
		startActivity(intent);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gdetail_reducee:
				// At 1 the button is made unclickable instead of going to 0; any reduce press
				// makes add clickable again.
				if (goodsNumber <= 1) {
					reducee.setClickable(false);
				} else {
					buynum.setText(String.valueOf(--goodsNumber));
				}
				adds.setClickable(true);
				// 当用户第一次进入时，库存为零
				if (dgoods.getInven() == 0) {
					buynum.setText("0");
					Toast.makeText(GoodsDetailActivity.this, "当前商品暂无库存",
							Toast.LENGTH_SHORT).show();
				}
				HbDataBaseHelper.incrementCount(GoodsDetailActivity.this,
						"2.1.1.1.3");
				break;
			case R.id.gdetail_add:
				// Example with stock 3: at count 2 a press shows 3, and at count 3 a press
				// disables add; the Long stock is unboxed for the comparison.
				if (goodsNumber >= dgoods.getInven()) {
					adds.setClickable(false);
				} else {
					buynum.setText(String.valueOf(++goodsNumber));
				}
				reducee.setClickable(true);
				// 当用户第一次进入时，库存为零
				if (dgoods.getInven() == 0) {
					buynum.setText("0");
					Toast.makeText(GoodsDetailActivity.this, "当前商品暂无库存",
							Toast.LENGTH_SHORT).show();
				}
				HbDataBaseHelper.incrementCount(GoodsDetailActivity.this,
						"2.1.1.1.3");
				break;
			case R.id.gdetail_buy:
				HbDataBaseHelper.incrementCount(GoodsDetailActivity.this,
						"2.1.1.1.4");
				// 判断是否为默认地址
				isDefaultAddress();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载详情图片
	 */
	private void setImage(final ImageView imageView, final String imgUrl) {
		imageLoader.displayImage(imgUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						default:
							break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Keeps the bitmap under its URI in memoryCache, then plays fade_in on the
						// view that received it.
						memoryCache.put(imageUri, loadedImage);
						Animation anim = AnimationUtils.loadAnimation(
								GoodsDetailActivity.this, R.anim.fade_in);
						imageView.setAnimation(anim);
						anim.start();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						// A cancelled load is started again with the same view and URL.
						setImage(imageView, imgUrl);
					}
				});

	}

	private void updateUI() {
		dgoods = (GoodsDetailResBean) getIntent().getSerializableExtra("data");
		// Saved here so isDefaultAddress can decide, at buy time, whether an address must be added
		// first.
		GoodsDetailActivity.address = dgoods.getAddress();
		GoodsPagerUtil guides = new GoodsPagerUtil(this, goodsLayer,
				goodspager, pageDotLayer, dgoods.getGdias());
		guides.setGoodsImgView();
		MLog.d("GoodsDetailActivity", "dd=" + dgoods.getImgdetail());
		// With no detail image the view is hidden; otherwise the separator is shown and the image
		// loads asynchronously.
		if (TextUtils.isEmpty(dgoods.getImgdetail())) {
			detail_img.setVisibility(View.GONE);
		} else {
			xuxian.setVisibility(View.VISIBLE);
			setImage(detail_img, dgoods.getImgdetail());
		}
		// Two decimals, e.g. 12.5 becomes "12.50".
		pricee.setText("" + hold2(dgoods.getPrice()));
		String content = "￥" + hold2(dgoods.getOprice());
		SpannableString ss = new SpannableString(content);
		// The strike covers the whole string, currency sign included.
		ss.setSpan(new StrikethroughSpan(), 0, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		opricee.setText(ss);
		// A freight of exactly 0 shows the freight-free text; otherwise two decimals, e.g. 8 gives
		// "8.00".
		if (dgoods.getDc() == 0) {
			dc.setText(R.string.freight_free);
		} else {
			dc.setText(String.format("%.2f", dgoods.getDc()));
		}
		name.setText(dgoods.getGn());
		instro.setText(dgoods.getIntro());

		buynum.setText(goodsNumber + "");
		// The countdown appears only when time is 1 and the text is non-empty; INVISIBLE keeps its
		// space in the layout.
		if ((dgoods.getTime()) == 1) {
			if (!TextUtils.isEmpty(dgoods.getCountdown())) {
				countdown.setText(dgoods.getCountdown());
				countdown.setVisibility(View.VISIBLE);
			} else {
				countdown.setVisibility(View.INVISIBLE);
			}
		} else {
			countdown.setVisibility(View.INVISIBLE);
		}

		ainven = dgoods.getInven();
		MLog.d("GoodsDetailActivity", "库存" + dgoods.getInven());
		// Out of stock on opening: buy is greyed out and unclickable, and the quantity label shows
		// 0.
		if (ainven == 0) {
			// 当用户第一次进入时，库存为零
			buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_bg));
			buy.setText("立即购买");
			buy.setClickable(false);
			buynum.setText("0");
		}
		// 初始化规格属性
		addSpecSelectOption();

	}

	private void addSpecSelectOption() {
		LinearLayout lineview = (LinearLayout) findViewById(R.id.dgetail_layout_spec);
		// 添加规格
		List<Sparam> sparams = dgoods.getSparams();
		specs = new String[sparams.size()];
		for (int i = 0; i < sparams.size(); i++) {
			Sparam sparam = sparams.get(i);
			// Each row is inflated without a parent and attached to lineview at the end of its
			// iteration.
			LinearLayout specLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.cell_spec_item, null);
			TextView spec_name = (TextView) specLayout
					.findViewById(R.id.gdetail_spec_name);
			spec_name.setText(sparam.getSn() + "：");
			RadioGroup radioGroup = (RadioGroup) specLayout
					.findViewById(R.id.spec_radiogroup);
			// Each listener carries its loop index, so a group only ever writes its own slot in
			// specs.
			radioGroup.setOnCheckedChangeListener(new MyCheckedChange(i));
			String[] pn = sparam.getPn();
			// The radio buttons already exist in cell_spec_item; the first pn.length children get
			// the values and are made visible.
			for (int j = 0; j < pn.length; j++) {
				RadioButton raidoButton = (RadioButton) radioGroup
						.getChildAt(j);
				raidoButton.setText(pn[j]);
				raidoButton.setVisibility(View.VISIBLE);
				if (j == 0) {
					// Stores the first value as the default, so specs is filled even if the user
					// never touches a group.
					setSpecs(i, raidoButton.getId());
				}
			}
			lineview.addView(specLayout);
		}

	}

	/**
	 * 
	 * @Title: setSpecs
	 * @Description: 设置商品的规格
	 * @return void
	 */
	private void setSpecs(int index, int buttonId) {
		// Maps a button id to pn index 0–3. An unknown id leaves specs[index] unchanged. The count
		// below is recorded for the initial defaults too.
		String pn[] = dgoods.getSparams().get(index).getPn();
		// Example: index 1 with spec_radiobutton_3 checked stores pn[2] into specs[1].
		switch (buttonId) {
		case R.id.spec_radiobutton_1:
			specs[index] = pn[0];
			break;
		case R.id.spec_radiobutton_2:
			specs[index] = pn[1];
			break;
		case R.id.spec_radiobutton_3:
			specs[index] = pn[2];
			break;
		case R.id.spec_radiobutton_4:
			specs[index] = pn[3];
			break;
		default:
			break;
		}
		HbDataBaseHelper.incrementCount(GoodsDetailActivity.this, "2.1.1.1.2");
	}

	/**
	 * Formats to two decimals, e.g. 3.456 gives "3.46".
	 */
	private String hold2(Double value) {
		return String.format("%.2f", value);
	}

	/**
	 * 多项选择监听器
	 * 
	 */
	private class MyCheckedChange implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Position in specs and in getSparams that this group controls.
		 */
		private int index;

		public MyCheckedChange(int index) {
			this.index = index;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			setSpecs(index, checkedId);
		}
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
