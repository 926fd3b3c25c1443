/*
 * Shows one fault report passed in through newInstance, with its progress messages, and lets the
 * user add a message or rate how the fault was handled. The first messages come from the "msgs"
 * array in the host activity's "data" extra. BroadBandAddMessageActivity is started for a result,
 * and each message it returns is appended to the same list the adapter shows. Rating sends a
 * RequestSurveyBean; on success both rating buttons are hidden and BroadBandFaultCueActivity opens
 * with the server's "msg". Fields are filled in onCreateView, so addMessage and the callbacks
 * depend on it having run.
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

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.BroadBandAddMessageActivity;
import com.brinetor.mobile.broadband.BroadBandFaultActivity;
import com.brinetor.mobile.broadband.BroadBandFaultCueActivity;
import com.brinetor.mobile.broadband.adapter.BroadBandDisposeMessageListAdapter;
import com.brinetor.mobile.broadband.bean.RequestSurveyBean;
import com.brinetor.mobile.broadband.model.DisposeMessage;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.brinetor.mobile.wom.gz.R;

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
     * The keys written here must match those read in onCreateView; in the parameter list
     * faultPhenomenon comes before broadbandType.
     */
    public static BroadBandAcceptFragment newInstance(String time, String phoneNmber, String fault, String account, String faultPhenomenon, String broadbandType) {
        BroadBandAcceptFragment mFragment = new BroadBandAcceptFragment();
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
        // Arguments exist only when the fragment came from newInstance; otherwise args is null and
        // the first read throws.
        Bundle args = getArguments();
        mTime = args.getString("time");
        mPhoneNumber = args.getString("phoneNumber");
        mFault = args.getString("fault");
        mAccount = args.getString("account");
        mBroadbandType = args.getString("broadbandType");
        mFaultPhenomenon = args.getString("faultPhenomenon");
        // The host must be a BroadBandFaultActivity, or this cast throws ClassCastException.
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

        // Both null and "" show the none string instead of a blank.
        if (TextUtils.isEmpty(mFaultPhenomenon)){
            mTextFaultPhenomenon.setText(R.string.none);
        }else {
            mTextFaultPhenomenon.setText(mFaultPhenomenon);
        }

        // 处理进度: the messages of the open report (the fault screen's "msgs"), then those added here
        mMessages = new ArrayList<DisposeMessage>();
        try {
            // A missing extra, text that is not JSON, or an item without "message" or "time"
            // throws into the catch. Items before the failing one are kept, so with a bad third
            // item the list holds two.
            JSONArray msgs = new JSONObject(getActivity().getIntent().getStringExtra("data")).optJSONArray("msgs");
            for (int i = 0; msgs != null && i < msgs.length(); i++) {
                addMessage(msgs.getJSONObject(i).getString("message"), msgs.getJSONObject(i).getString("time"));
            }
        } catch (Exception e) {
            // no data or no messages: the list starts empty
        }
        // The adapter holds mMessages itself, so later additions only need notifyDataSetChanged.
        mAdapter = new BroadBandDisposeMessageListAdapter(getActivity(), mMessages);
        ((ListView) mView.findViewById(R.id.list_dispose_message)).setAdapter(mAdapter);
        mView.findViewById(R.id.btn_add_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BroadBandAddMessageActivity.class);
                intent.putExtra("ph", mPhoneNumber);
                intent.putExtra("subPh", mAccount);
                // Started through the fragment so that the result can reach onActivityResult
                // below; that method does not check request code 1002.
                startActivityForResult(intent, 1002);
            }
        });
        mBtnYes = (Button) mView.findViewById(R.id.btn_yes);
        mBtnNo = (Button) mView.findViewById(R.id.btn_no);
        View.OnClickListener rate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than mBtnYes sends "0", and only the two rating buttons use this
                // listener.
                rate(v == mBtnYes ? "1" : "0");
            }
        };
        mBtnYes.setOnClickListener(rate);
        mBtnNo.setOnClickListener(rate);
        return mView;
    }

    List<DisposeMessage> mMessages;
    BroadBandDisposeMessageListAdapter mAdapter;

    /**
     * Adds without notifying: onCreateView fills the list before the adapter exists, and
     * onActivityResult notifies after adding.
     */
    private void addMessage(String message, String time) {
        DisposeMessage m = new DisposeMessage();
        m.message = message;
        m.time = time;
        mMessages.add(m);
    }

    /** BroadBandAddMessageActivity answers 1002 with the message sent ("msg") and its time. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested; data must be present and the view must have been
        // created, which sets mAdapter.
        if (resultCode == 1002 && data != null && mAdapter != null) {
            addMessage(data.getStringExtra("msg"), data.getStringExtra("time"));
            mAdapter.notifyDataSetChanged();
        }
    }

    /** The rating af (1 satisfied, 0 not); the server's answer is shown on the fault cue. */
    private void rate(String af) {
        RequestSurveyBean bean = new RequestSurveyBean();
        bean.phoneNumber = mPhoneNumber;
        bean.subNumber = mAccount;
        bean.af = af;
        // Captured once, so the callbacks dismiss the dialog and show toasts on the same Activity
        // that showed the dialog.
        final Activity activity = getActivity();
        LoadingDialog.showDialog(activity);
        HttpTools.addRequest(activity, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                LoadingDialog.dismissDialog(activity);
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "success" or "msg", or a body that is not JSON, lands in the catch
                    // and shows the generic failure toast; the loading dialog is already dismissed
                    // by then.
                    if (json.getBoolean("success")) {
                        // Hiding both buttons keeps this view from sending a second rating.
                        mBtnYes.setVisibility(View.GONE);
                        mBtnNo.setVisibility(View.GONE);
                        activity.startActivity(new Intent(activity, BroadBandFaultCueActivity.class).putExtra("pro", json.getString("msg")));
                    } else {
                        MyToast.show(activity, json.getString("msg"));
                    }
                } catch (Exception e) {
                    MyToast.show(activity, "连接服务器失败！");
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                // A network failure shows the same toast as an answer that cannot be read.
                MyToast.show(activity, "连接服务器失败！");
                LoadingDialog.dismissDialog(activity);
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
