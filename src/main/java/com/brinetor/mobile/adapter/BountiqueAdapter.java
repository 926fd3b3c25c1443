/*
 * Builds list rows for goods: an image sized from a given width, name, intro, price, a
 * struck-through original price, a sold count and a countdown. The constructor derives the image
 * height and decode size once, and getView applies them to each newly inflated row. Image loading
 * goes through BitmapManager; setLoadImage switches between loading and using the cache only. The
 * sold count and countdown are shown or hidden per item from its flags.
 */
package com.brinetor.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.bean.Goods;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.image.BitmapManager;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BountiqueAdapter extends ArrayAdapter<Goods> {
	protected static final String TAG = BountiqueAdapter.class.getSimpleName();

	private LayoutInflater layoutinflater;
	private Context context;
	private BitmapManager mBitmapManager;
	/**
	 * Image dimensions in pixels, fixed at construction and applied to every inflated row.
	 */
	int width, height;

	/**
	 * When false, getView only reads BitmapManager's cache and does not load.
	 */
	private boolean isLoadImage = true;

	/**
	 * Decode size passed to loadBitmap for both dimensions; it is capped at 600, or set to the
	 * width when the width is smaller.
	 */
	private int size = 600;

	public BountiqueAdapter(Context context, int Resource,
			List<Goods> objects, ImageLoader imageLoader, int width) {
		super(context, Resource, objects);
		layoutinflater = LayoutInflater.from(context);

		this.width = width;
		// Height keeps a 1 : 1.075 ratio, for example a width of 1075 gives a height of 1000. A
		// width of 480 also gives a size of 480, while 720 leaves it at 600.
		height = (int) (width / 1.075);
		if (this.width < 600) {
			size = this.width;
		}

		mBitmapManager = new BitmapManager(R.drawable.img_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.boutique, null);
			hoder = new ViewHoder();
			hoder.img = (ImageView) convertView.findViewById(R.id.goods_img);
			hoder.countdown = (TextView) convertView
					.findViewById(R.id.countdown_text);
			hoder.goodsname = (TextView) convertView
					.findViewById(R.id.goodsname_text);
			hoder.nums = (TextView) convertView.findViewById(R.id.nums_text);
			hoder.goodsprice = (TextView) convertView
					.findViewById(R.id.goodsprice_text);
			hoder.goodsintro = (TextView) convertView
					.findViewById(R.id.goodsintro_text);
			hoder.oprice = (TextView) convertView
					.findViewById(R.id.oprice_text);
			hoder.defaultimg = (ImageView) convertView
					.findViewById(R.id.goods_default);

			// Layout params are set only when a row is inflated; recycled rows keep the size
			// already applied.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hoder.img
					.getLayoutParams();
			lp.width = width;
			lp.height = height;
			hoder.img.setLayoutParams(lp);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		Goods goodsitem = getItem(position);

		if (isLoadImage) {
			mBitmapManager.loadBitmap(goodsitem.img, hoder.img,
					R.drawable.img_default, size, size);
		} else {
			// On a cache miss the default drawable is shown, so a recycled row never keeps the
			// previous item's image.
			Bitmap bitmap = mBitmapManager.getBitmapFromCache(goodsitem.img);
			if (bitmap != null) {
				hoder.img.setImageBitmap(bitmap);
			} else {
				hoder.img.setImageResource(R.drawable.img_default);
			}
		}

		hoder.countdown.setText(goodsitem.countdown);
		hoder.goodsname.setText(goodsitem.goodsname);
		hoder.nums.setText("已售出" + goodsitem.nums + "件");
		// The current price is shown without the currency sign, while the original price below
		// carries "￥".
		hoder.goodsprice.setText("" + hold2(goodsitem.price));
		hoder.goodsintro.setText(goodsitem.goodsintro);

		String text = "￥" + hold2(goodsitem.oprice);
		SpannableString sp = new SpannableString(text);
		// The strike spans the whole text, currency sign included.
		sp.setSpan(new StrikethroughSpan(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hoder.oprice.setText(sp);

		MLog.d(TAG, "ss=" + goodsitem.time);
		MLog.d(TAG, "ss=" + goodsitem.countdown);
		// The countdown shows only when time is exactly 1 and the text is non-empty. INVISIBLE
		// keeps its space, so the row layout does not shift.
		if (goodsitem.time != 1 || TextUtils.isEmpty(goodsitem.countdown)) {
			hoder.countdown.setVisibility(View.INVISIBLE);
		} else {
			hoder.countdown.setVisibility(View.VISIBLE);
		}

		// The sold count shows only when num is exactly 1.
		if (goodsitem.num == 1) {
			hoder.nums.setVisibility(View.VISIBLE);
		} else {
			hoder.nums.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 保留两位小数
	 * 
	 * @param d
	 * @return
	 */
	private String hold2(Double d) {
		// Two decimals in the default locale, for example 99.5 becomes "99.50".
		return String.format("%.2f", d);
	}

	/**
	 * Takes effect for rows bound after the call; rows already on screen keep their image until
	 * rebound.
	 */
	public void setLoadImage(boolean isLoadImage) {
		this.isLoadImage = isLoadImage;
	}

	class ViewHoder {

		// 商品图片
		ImageView img;
		// 倒计时
		TextView countdown;

		// 商品名、商品简介
		TextView goodsname, goodsintro;

		TextView nums;

		// 商品价格
		TextView goodsprice;

		// 原价格
		TextView oprice;

		// 默认图片
		ImageView defaultimg;
	}
}
