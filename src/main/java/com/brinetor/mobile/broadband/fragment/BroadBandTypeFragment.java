/*
 * Lists broadband types from a JSONArray and reports the chosen one to the host. newInstance
 * stores the array as text, and onCreateView parses it back and gives it to
 * BroadBandTypeListAdapter. A tap reads that row's "bt" and "btn", passes them to setBindType, and
 * then calls setCurrentStep(1) on the host BroadBandFaultActivity.
 */
package com.brinetor.mobile.broadband.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinetor.mobile.broadband.BroadBandFaultActivity;
import com.brinetor.mobile.broadband.adapter.BroadBandTypeListAdapter;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadBandTypeFragment extends Fragment {

    private final static String TAG="BroadBandTypeFragment";

    ListView mListView;

    JSONArray mJsonArray;

    BroadBandTypeListAdapter mAdapter;

    public static BroadBandTypeFragment newInstance(JSONArray jsonArray) {
        BroadBandTypeFragment mFragment = new BroadBandTypeFragment();
        // Kept as text in the arguments, which a fragment that the system recreates gets back.
        Bundle args = new Bundle();
        // jsonArray must not be null, because toString is called on it.
        args.putString("list", jsonArray.toString());
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parse failure is only logged; mJsonArray then stays null, and null is what the adapter
        // receives.
        try {
            mJsonArray = new JSONArray(getArguments().getString("list"));
        } catch (JSONException e) {
            MLog.e(TAG, "", e);
        }
        View mView = inflater.inflate(R.layout.fragment_broad_band_type, null);
        mListView = (ListView) mView.findViewById(R.id.list_boad_band_type);
        mAdapter = new BroadBandTypeListAdapter(getActivity(), mJsonArray);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    BroadBandFaultActivity mBroadBandFaultActivity=(BroadBandFaultActivity)getActivity();
                    // The row position indexes the array directly, so the second row reads element
                    // 1, and the rows must keep the array's order.
                    JSONObject obj = mJsonArray.getJSONObject(position);
                    mBroadBandFaultActivity.setBindType(obj.getInt("bt"), obj.getString("btn"));
                    mBroadBandFaultActivity.setCurrentStep(1);
                }catch (Exception e){
                    MLog.e(TAG, "",e);
                }

            }
        });
        return mView;
    }
}
