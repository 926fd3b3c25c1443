/*
 * Shows the fault report's details before it is sent and offers submit and cancel buttons. The
 * values arrive as newInstance arguments and are shown in onCreateView, which also stores the host
 * BroadBandFaultActivity. The fragment is its own click listener, and onClick hands both actions
 * to the host. Submit calls regiserFault; cancel passes View.VISIBLE to switchUITimeLineViewHide,
 * records a menu id and calls setCurrentStep(0).
 */
package com.brinetor.mobile.broadband.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.broadband.BroadBandFaultActivity;
import com.brinetor.mobile.wom.gz.R;

public class BroadBandDisposeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "BroadBandDisposeFragment";

    TextView mTextCreateTime;
    TextView mTextPhoneNumber;
    TextView mTextFault;
    TextView mTextFaultPhenomenon;
    TextView mTextBroadbandType;

    Button mBtnYes;

    Button mBtnNo;


    String mTime;
    String mPhoneNumber;
    String mFault;
    String mAccount;
    String mFaultPhenomenon;
    String mBroadbandType;

    Button submitBtn;
    Button cancelBtn;

    Dialog mDialog;


    private BroadBandFaultActivity mBroadBandFaultActivity;

    /**
     * Uses the same keys that onCreateView reads; in the parameter list faultPhenomenon comes
     * before broadbandType.
     */
    public static BroadBandDisposeFragment newInstance(String time, String phoneNmber, String fault, String account, String faultPhenomenon, String broadbandType) {
        BroadBandDisposeFragment mFragment = new BroadBandDisposeFragment();
        // Kept in the arguments, which a fragment that the system recreates gets back.
        Bundle args = new Bundle();
        args.putString("time", time);
        args.putString("phoneNumber", phoneNmber);
        args.putString("fault", fault);
        args.putString("account", account);
        args.putString("broadbandType", broadbandType);
        args.putString("faultPhenomenon", faultPhenomenon);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must come from newInstance; without arguments, args is null and the first
        // getString throws.
        Bundle args = getArguments();
        mTime = args.getString("time");
        mPhoneNumber = args.getString("phoneNumber");
        mFault = args.getString("fault");
        mAccount = args.getString("account");
        mBroadbandType = args.getString("broadbandType");
        mFaultPhenomenon = args.getString("faultPhenomenon");
        // Stored for onClick, which can only run after this view exists, so the field is set by
        // then. The host must be a BroadBandFaultActivity, or the cast throws.
        mBroadBandFaultActivity=(BroadBandFaultActivity)getActivity();
        View mView = inflater.inflate(R.layout.fragment_broad_band_dispose, null);
        mTextCreateTime = (TextView) mView.findViewById(R.id.text_create_time);
        mTextCreateTime.setText(mTime);
        mTextPhoneNumber = (TextView) mView.findViewById(R.id.text_phone_number);
        mTextPhoneNumber.setText(mPhoneNumber);
        mTextFault = (TextView) mView.findViewById(R.id.text_faut_type);
        mTextFault.setText(mFault);
        mTextBroadbandType = (TextView) mView.findViewById(R.id.text_broadband_type);
        mTextBroadbandType.setText(mBroadbandType);

        mTextFaultPhenomenon = (TextView) mView.findViewById(R.id.text_fault_phenomenon);

        // A null or empty description shows the none string.
        if (TextUtils.isEmpty(mFaultPhenomenon)){
            mTextFaultPhenomenon.setText(R.string.none);
        }else {
            mTextFaultPhenomenon.setText(mFaultPhenomenon);
        }

        submitBtn = (Button) mView.findViewById(R.id.btn_submit);
        cancelBtn = (Button) mView.findViewById(R.id.btn_cancel);

        // Both buttons share onClick, which tells them apart by view id.
        cancelBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);


        return mView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ) {
            // The three host calls run in this order; this fragment keeps no state of its own to
            // reset.
            case R.id.btn_cancel:
                mBroadBandFaultActivity.switchUITimeLineViewHide(View.VISIBLE);
                mBroadBandFaultActivity.recordMenuId("2.0.4.4");
                mBroadBandFaultActivity.setCurrentStep(0);
                break;
            case R.id.btn_submit:
                // No request is built here; the host's regiserFault does all of the submitting.
                mBroadBandFaultActivity.regiserFault();
                break;
            default:
                break;
        }
    }
}
