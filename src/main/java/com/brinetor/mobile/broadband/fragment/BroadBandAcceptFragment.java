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

/**
 * Read-only view of a submitted fault. Every value comes from newInstance.
 */
public class BroadBandAcceptFragment extends Fragment {

    public static final String TAG = "BroadBandAcceptFragment";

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


    Dialog mDialog;


    //“查看申告详情”页面

    private BroadBandFaultActivity mBroadBandFaultActivity;

    /**
     * The account is stored but not displayed by this fragment. The other five values fill the
     * matching text views.
     */
    public static BroadBandAcceptFragment newInstance(String time, String phoneNmber, String fault, String account, String faultPhenomenon, String broadbandType) {
        BroadBandAcceptFragment mFragment = new BroadBandAcceptFragment();
        mFragment.mTime = time;
        mFragment.mPhoneNumber = phoneNmber;
        mFragment.mFault = fault;
        mFragment.mAccount = account;
        mFragment.mBroadbandType=broadbandType;
        mFragment.mFaultPhenomenon = faultPhenomenon;
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any activity other than
        // BroadBandFaultActivity.
        mBroadBandFaultActivity=(BroadBandFaultActivity)getActivity();
        View mView = inflater.inflate(R.layout.fragment_broad_band_accept, null);
        mTextCreateTime = (TextView) mView.findViewById(R.id.text_create_time);
        mTextCreateTime.setText(mTime);
        mTextPhoneNumber = (TextView) mView.findViewById(R.id.text_phone_number);
        mTextPhoneNumber.setText(mPhoneNumber);
        mTextFault = (TextView) mView.findViewById(R.id.text_faut_type);
        mTextFault.setText(mFault);
        mTextBroadbandType = (TextView) mView.findViewById(R.id.text_broadband_type);
        mTextBroadbandType.setText(mBroadbandType);

        mTextFaultPhenomenon = (TextView) mView.findViewById(R.id.text_fault_phenomenon);

        // A null or empty phenomenon shows the none string instead of a blank field.
        if (TextUtils.isEmpty(mFaultPhenomenon)){
            mTextFaultPhenomenon.setText(R.string.none);
        }else {
            mTextFaultPhenomenon.setText(mFaultPhenomenon);
        }


        return mView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
