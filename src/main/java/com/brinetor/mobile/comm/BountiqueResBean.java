/*
 * Parses one page of goods from the response JSON into Goods objects, alongside the last-page
 * flag.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.bean.Goods;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表的响应：hasp 为 1 表示这是最后一页，gl 为本页商品
 */
public class BountiqueResBean extends BaseResponseBean {
	public int hasp;
	public List<Goods> goodslist = new ArrayList<Goods>();

	public BountiqueResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		hasp = json.optInt("hasp");
		JSONArray array = json.optJSONArray("gl");
		// A missing gl leaves goodslist empty, and entries that are not objects are skipped, so
		// list positions may differ from array indexes.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			if (j == null) {
				continue;
			}
			Goods g = new Goods();
			g.id = j.optInt("gid");
			g.img = j.optString("img");
			g.goodsname = j.optString("gn");
			g.goodsintro = j.optString("intro");
			// A missing price defaults to 0 rather than NaN.
			g.price = j.optDouble("pr", 0);
			g.oprice = j.optDouble("opr", 0);
			g.countdown = j.optString("cd");
			g.time = j.optInt("time");
			g.nums = j.optInt("nums");
			g.num = j.optInt("num");
			goodslist.add(g);
		}
	}
}
