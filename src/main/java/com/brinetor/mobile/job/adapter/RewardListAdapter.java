/*
 * Binds a list of Reward results to rows with a message and a status icon, reusing child views
 * through a ViewHoder stored as the row's tag. A successful result is shown in red with the
 * success icon, and a failed one in black with the error icon.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Reward;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class RewardListAdapter extends BaseAdapter {
	Context mContext;
	List<Reward> mListReward;

	public RewardListAdapter(List<Reward> listReward, Context context) {
		this.mContext = context;
		this.mListReward = listReward;
	}

	public int getCount() {
		// A null list counts as empty.
		return mListReward == null ? 0 : mListReward.size();
	}

	public Object getItem(int position) {
		// getItem returns the position, not the Reward.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder mHoder = null;
		if (convertView == null) {

			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_job_reward_result_item, null);

			mHoder.imageState = (ImageView) convertView
					.findViewById(R.id.img_job_reward_result_state);
			mHoder.textTitle = (TextView) convertView
					.findViewById(R.id.text_job_reward_result_title);
			

			convertView.setTag(mHoder);
		} else {

			mHoder = (ViewHoder) convertView.getTag();
		}

		Reward mReward = mListReward.get(position);
		mHoder.textTitle.setText(mReward.msg);
		// Both branches set the icon and the text colour, so a recycled row never keeps the other
		// state's styling.
		if (mReward.isSuccess) {
			mHoder.imageState.setImageResource(R.drawable.reward_success);		
			mHoder.textTitle.setTextColor(Color.parseColor("#ED2D32"));
		} else {
			mHoder.textTitle.setTextColor(Color.parseColor("#000000"));
			mHoder.imageState.setImageResource(R.drawable.reward_error);
		}
		return convertView;
	}

	/**
	 * Caches the row's icon and title views between binds.
	 */
	static class ViewHoder {
		ImageView imageState;
		TextView textTitle;
	}

}
