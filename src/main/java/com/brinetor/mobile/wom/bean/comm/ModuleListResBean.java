/*
 * Parses a module-list response: after the base class takes the JSON string, the constructor walks
 * the btns array and turns each entry into a ModuleData added to dataList, which getDataList then
 * hands out.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.ModuleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能模块列表响应
 */


public class ModuleListResBean extends BaseResponseBean {

    List<ModuleData> dataList = new ArrayList<ModuleData>();

    public ModuleListResBean(String jsonStr) {
        super(jsonStr);

        try {
            JSONObject json = getJson();
            // getJSONArray throws when btns is missing or not an array. The catch below logs it,
            // and the bean keeps an empty list.
            JSONArray moduleArray = json.getJSONArray("btns");
            if (moduleArray != null) {
                for (int i = 0; i < moduleArray.length(); i++) {
                    JSONObject j = moduleArray.optJSONObject(i);
                    if (j == null) {
                        // Stops at the first entry that is not an object, so [obj, null, obj]
                        // yields one module.
                        break;
                    }

                    ModuleData data = new ModuleData();
                    // Missing keys give 0 for the opt ints and an empty string for the opt
                    // strings.
                    data.index = j.optInt("o_btn");//序号
                    data.type = j.optInt("t_btn");//类型
                    data.name = j.optString("n_btn");//按钮名称
                    data.descr = j.optString("c_btn");//按钮描述
                    data.img = j.optString("im");//图片
                    data.flag = j.optInt("lgc");//是否需要登录
                    data.url = j.optString("u_btn");//地址
                    data.tip = j.optString("tip");
                    dataList.add(data);
                }
            }
        } catch (Exception e) {
            Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
        }

    }

    public List<ModuleData> getDataList() {
        return dataList;
    }

    public void setDataList(List<ModuleData> dataList) {
        this.dataList = dataList;
    }
}
