/*
 * Shows the fault phenomena and, on a tap, hands the chosen phenomenon and its brand-specific
 * fault code to the hosting BroadBandFaultActivity, then advances it to step 2. The array travels
 * as a string in the fragment arguments and is parsed again in every onCreateView.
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
import com.brinetor.mobile.broadband.adapter.BroadBandPhenomenoListAdapter;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step. It lists the fault phenomena ("fd") of the JSONArray given to newInstance. Each
 * entry's "fcl" maps brand types ("bt") to fault codes ("fc"); choosing one takes the code for the
 * brand type chosen in step 0 and moves to step 2.
 */
public class BroadBandPhenomenonFragment extends Fragment {

	private final static String TAG = "BroadBandPhenomenonFragment";

	/**
	 * Stays null if the argument text fails to parse; the adapter and the click handler then
	 * receive null.
	 */
	JSONArray mJsonArray;

	public static BroadBandPhenomenonFragment newInstance(JSONArray jsonArray) {
		BroadBandPhenomenonFragment mFragment = new BroadBandPhenomenonFragment();
		// Kept as text in the arguments, which a fragment that the system recreates gets back.
		Bundle args = new Bundle();
		args.putString("list", jsonArray.toString());
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mJsonArray = new JSONArray(getArguments().getString("list"));
		} catch (JSONException e) {
			MLog.e(TAG, "", e);
		}
		View mView = inflater.inflate(R.layout.fragment_broad_band_type, null);
		ListView mListView = (ListView) mView.findViewById(R.id.list_boad_band_type);
		mListView.setAdapter(new BroadBandPhenomenoListAdapter(getActivity(), mJsonArray));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The cast requires the host to be BroadBandFaultActivity. Any other host
					// throws ClassCastException, which the catch below only logs, so the step does
					// not change.
					BroadBandFaultActivity mActivity = (BroadBandFaultActivity) getActivity();
					JSONObject obj = mJsonArray.getJSONObject(position);
					JSONArray fcl = obj.optJSONArray("fcl");
					// Stays empty when fcl is missing or no entry matches the brand type; the step
					// still advances, carrying an empty code.
					String fc = "";
					for (int i = 0; fcl != null && i < fcl.length(); i++) {
						JSONObject item = fcl.getJSONObject(i);
						// The first entry whose bt equals the brand index wins: with index 1, the
						// first entry with bt 1 is used and any later ones are ignored.
						if (item.optInt("bt") == mActivity.getBroadBandTypeIndex()) {
							fc = item.optString("fc");
							break;
						}
					}
					// getString throws if fd is missing, which skips the step change below.
					mActivity.setFaultType(fc, obj.getString("fd"));
					mActivity.setCurrentStep(2);
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				}
			}
		});
		return mView;
	}
}
