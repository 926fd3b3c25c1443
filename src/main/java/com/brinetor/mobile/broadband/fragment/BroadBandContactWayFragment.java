/*
 * Collects a fault description and a contact phone number and, once they pass the checks, hands
 * them to the host BroadBandFaultActivity and asks it to show the dispose step. The phone field
 * starts with the stored number when UserInfoSharedPreferences reports a login. The next button
 * runs checkData, which either focuses the first bad field with a toast or calls
 * setFaultAndContactWay, recordMenuId and showDisposeFragment, in that order.
 */
package com.brinetor.mobile.broadband.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinetor.mobile.broadband.BroadBandFaultActivity;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

public class BroadBandContactWayFragment extends Fragment implements
        View.OnClickListener {
    public static final String TAG = "BroadBandContactWayFragment";
    private EditText mFaultPhenomenonEdit;
    private EditText mContactWayEdit;
    private Button mNextStepBtn;
    private BroadBandFaultActivity mBroadBandFaultActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a BroadBandFaultActivity, or this cast throws.
        mBroadBandFaultActivity = (BroadBandFaultActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_broad_band_contact_way,
                null);
        mFaultPhenomenonEdit = (EditText) view
                .findViewById(R.id.fault_phenomenon_edit);
        mContactWayEdit = (EditText) view.findViewById(R.id.contact_way_edit);

        // The number is only prefilled; the user can still change it, and it is checked like any
        // other input.
        if (UserInfoSharedPreferences.isLogin(getActivity())){
            String phoneNumber= UserInfoSharedPreferences.getPhoneNumber(getActivity());
            mContactWayEdit.setText(phoneNumber);
        }

        mNextStepBtn = (Button) view.findViewById(R.id.next_step_btn);
        mNextStepBtn.setOnClickListener(this);
        init();
        return view;
    }

    private void init() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Both checks run, and the later one overwrites msgRes and focusView, so a contact error wins.
     * For example, a 60-character description with an empty number shows input_phone_number and
     * focuses the number field. An empty description passes, and the 50-character limit applies
     * after trimming.
     */
    private void checkData() {
        String faultPhenomenon = mFaultPhenomenonEdit.getText().toString().trim();
        String contactWay = mContactWayEdit.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;
        int msgRes = 0;

        if (faultPhenomenon!=null && faultPhenomenon.length()>50){
            msgRes = R.string.fault_length_limit;
            focusView = mFaultPhenomenonEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(contactWay)) {
            msgRes = R.string.input_phone_number;
            focusView = mContactWayEdit;
            cancel = true;

        } else if (!StringUtils.isPhoneNum(contactWay)) {
            msgRes = R.string.please_phone_number;
            focusView = mContactWayEdit;
            cancel = true;
        }

        // cancel is set to true only together with focusView, so focusView is not null here.
        if (cancel) {
            focusView.requestFocus();
            MyToast.show(getActivity(), msgRes, Toast.LENGTH_SHORT);
        } else {// 成功
            // An exception from any of the three host calls is only logged, and the user stays on
            // this step with no message.
            try {
                mBroadBandFaultActivity = (BroadBandFaultActivity) getActivity();
                mBroadBandFaultActivity.setFaultAndContactWay(faultPhenomenon,
                        contactWay);
                mBroadBandFaultActivity.recordMenuId("2.0.4.3");
                mBroadBandFaultActivity.showDisposeFragment();
            } catch (Exception e) {
                MLog.e(TAG, "",e);
            }
        }
    }
}
