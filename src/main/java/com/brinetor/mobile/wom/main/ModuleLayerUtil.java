/*
 * Fills the home-screen module grid. initData requests the module list for the logged-in phone
 * number, or an empty number when logged out. A successful response is cached under
 * "main_module_data", and setModuleUI runs on either success or error. setModuleUI reads the
 * cache, falls back to the bundled default_module_data.txt asset when the cache is missing or
 * empty, pads the list to a multiple of three, and binds it to the grid. It also records the first
 * type-2 module and reapplies the job red-dot flag, which may have been set before any list
 * existed.
 */
package com.brinetor.mobile.wom.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AssetFileReader;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.adapter.ModuleListViewAdapter;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.bean.comm.ModuleListReqBean;
import com.brinetor.mobile.wom.bean.comm.ModuleListResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.brinetor.mobile.wom.http.HttpTools;

import java.util.List;

public class ModuleLayerUtil {
    protected final static String TAG = ModuleLayerUtil.class.getSimpleName();
    MainActivity act;
    GridView moduleGridView;
    ModuleListViewAdapter adapter;
    private List<ModuleData> modulDataList = null;
    public ModuleData mealModuleData = null;
    public boolean jobRedFlag = false;

    public ModuleLayerUtil(MainActivity act, GridView moduleGridView) {
        this.act = act;
        this.moduleGridView = moduleGridView;
        setListener();
    }

    private void setListener() {
        this.moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes modulDataList, the same list the adapter displays; placeholder
                // cells ignore clicks.
                ModuleData data = modulDataList.get(position);
                if (!data.isEmptyData) {
                    MainModuleFactory.onPageJump(act, modulDataList.get(position));
                }
            }
        });
    }

    /**
     * 加载功能模块
     */
    public void initData() {
        MLog.d(TAG, "initData() ");
        String phoneNumber = act.userInfoShared.getPhoneNumber();
        // A logged-out user sends an empty number even if a phone number is stored.
        if (TextUtils.isEmpty(phoneNumber) || !act.userInfoShared.isLogin()) {
            phoneNumber = "";
        }

        ModuleListReqBean bean = new ModuleListReqBean();
        bean.setPhoneNum(phoneNumber);
        HttpTools.addRequest(act, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int tag) {
                MLog.d(TAG, response);
                ModuleListResBean resBean = new ModuleListResBean(response);
                // A failed response is not cached, so the previous cache stays and setModuleUI
                // shows that instead.
                if (resBean.isSuccess()) {
                    DataMapUtils.putDataMap(act, "main_module_data",
                            response);
                }
                setModuleUI();

            }

            @Override
            public void onErrorResponse(VolleyError error, int tag) {
                MLog.d(TAG, "error");
                setModuleUI();
            }
        });

    }

    public void setModuleUI() {
        DataMap data = DataMapUtils.getDataMap(act, "main_module_data");
        ModuleListResBean module = null;
        if (data != null) {
            module = new ModuleListResBean(data.getValue());
        }

        // A cached list with zero modules also falls back to the asset file.
        if (module == null || module.getDataList().size() == 0) {// 历史记录值为空
            module = new ModuleListResBean(new String(AssetFileReader.read(act,
                    "default_module_data.txt")));
        }

        modulDataList = module.getDataList();

        // Padding example: 7 modules gives 7 % 3 = 1, so the loop runs for i = 1 and 2, adding two
        // placeholders for a total of 9.
        addEmptyModuleData(modulDataList.size() % 3);

        adapter = new ModuleListViewAdapter(act, 0, modulDataList,
                act.imageLoader);
        moduleGridView.setAdapter(adapter);
        moduleGridView.setVisibility(View.VISIBLE);

        setMealModuleData(modulDataList);

        setShowJobRedFlag(jobRedFlag);
    }

    private void addEmptyModuleData(int start) {
        if (start != 0) {
            for (int i = start; i < 3; i++) {
                ModuleData data = new ModuleData();
                data.isEmptyData = true;
                modulDataList.add(data);
            }
        }
    }

    private void setMealModuleData(List<ModuleData> list) {
        // Takes the first module of type 2. If there is none, mealModuleData keeps its previous
        // value.
        for (ModuleData data : list) {
            if (data.type == 2) {
                mealModuleData = data;
                break;
            }
        }
    }

    /**
     * 设置显示logo红点
     */
    public void setShowJobRedFlag(boolean flag) {
        // The flag is stored even when no list exists yet, so setModuleUI can apply it later. Only
        // the first type-4 module is marked, and the adapter is refreshed.
        jobRedFlag = flag;
        if (this.modulDataList != null) {
            for (ModuleData data : modulDataList) {
                if (data.type == 4) {// 发布职位
                    data.redFlag = flag;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
