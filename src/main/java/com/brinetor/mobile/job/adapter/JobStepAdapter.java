/*
 * Shows the steps of a job followed by its prizes in one list, with every row built from the same
 * layout. For s steps and p prizes, rows 0 to s-1 are steps, row s is a reward title, rows s+1 to
 * s+p are prizes, and one extra "get reward" button row ends the list when any prize has isGet ==
 * 0. For example, 3 steps and 2 prizes with one unclaimed give 7 rows: steps 0–2, title 3, prizes
 * 4–5, button 6. getView hides the widgets of the other row kinds each time, because any recycled
 * view may come from a different kind of row.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Step;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class JobStepAdapter extends BaseAdapter {
	Context mContext;
	/** 步骤 **/
	List<Step> mListStep;
	/** 奖品 **/
	List<Prize> mListPrize;

	public JobStepAdapter(List<Step> listStep, List<Prize> listPrize,
			Context ct) {

		this.mContext = ct;
		this.mListStep = listStep;
		this.mListPrize = listPrize;
	}

	@Override
	public int getCount() {
		// A null step list counts as 0 here, but getView reads mListStep.size() directly, so
		// binding rows needs a non-null step list.
		int mCount = mListStep == null ? 0 : mListStep.size();
		if (mListPrize != null && mListPrize.size() > 0) {
			// The extra 1 is the reward title row; it is added only when the prize list is
			// non-empty.
			mCount += 1 + mListPrize.size();
			// 是否含有未领取状态的奖品
			for (Prize mPrize : mListPrize) {
				if (mPrize.isGet == 0) {
					mCount += 1;
					break;
				}
			}

		}
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The listener is attached each time the button row is bound, so setting it later takes effect
	 * at the next bind.
	 */
	View.OnClickListener mOnClickListener;

	public void setOnRewardClickListener(View.OnClickListener mListener) {
		this.mOnClickListener = mListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder mHoder = null;
		if (convertView == null) {

			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_job_detail_item, null);

			mHoder.btnGetReward = (Button) convertView
					.findViewById(R.id.btn_job_detail_reward_get);

			mHoder.textRewardTitle = (TextView) convertView
					.findViewById(R.id.text_job_detail_reward_title);
			mHoder.textRewardItemTitle = (TextView) convertView
					.findViewById(R.id.text_job_detail_reward_item_title);
			mHoder.imgRewardState = (ImageView) convertView
					.findViewById(R.id.img_job_detail_reward_state);
			mHoder.llayoutReward = (LinearLayout) convertView
					.findViewById(R.id.llayout_job_detail_reward);
			mHoder.llayoutStep = (LinearLayout) convertView
					.findViewById(R.id.llayout_job_detail_step);
			mHoder.textStepProgress = (TextView) convertView
					.findViewById(R.id.text_job_detail_steps_progress);
			mHoder.textStepTitle = (TextView) convertView
					.findViewById(R.id.text_job_detail_steps_title);
			mHoder.imgStepState = (ImageView) convertView
					.findViewById(R.id.img_job_detail_steps_state);
			mHoder.textStepRo = (TextView) convertView .findViewById(R.id.text_job_step_ro);
			convertView.setTag(mHoder);
		} else {

			mHoder = (ViewHoder) convertView.getTag();
		}

		if (position < mListStep.size()) {

			mHoder.llayoutStep.setVisibility(View.VISIBLE);
			mHoder.textRewardTitle.setVisibility(View.GONE);
			mHoder.btnGetReward.setVisibility(View.GONE);
			mHoder.llayoutReward.setVisibility(View.GONE);

			Step mStep = mListStep.get(position);
			mHoder.textStepTitle.setText(mStep.name);
			// For example, fNumber 2 and mNumber 3 give "完成:2/3" with the not-done icon and
			// textStepRo visible. Once fNumber reaches mNumber, the done icon shows and textStepRo
			// is hidden.
			mHoder.textStepProgress.setText("完成:" + mStep.fNumber + "/"
					+ mStep.mNumber);
			mHoder.imgStepState
					.setImageResource(mStep.fNumber >= mStep.mNumber ? R.drawable.job_steps_yes
							: R.drawable.job_steps_no);
			if (mStep.fNumber >= mStep.mNumber) {
				mHoder.textStepRo.setVisibility(View.GONE);
			} else {
				mHoder.textStepRo.setVisibility(View.VISIBLE);
			}
		} else {
			mHoder.llayoutStep.setVisibility(View.GONE);
			// Row s is the reward title row.
			if (position == mListStep.size()) {

				mHoder.textRewardTitle.setVisibility(View.VISIBLE);
				mHoder.btnGetReward.setVisibility(View.GONE);
				mHoder.llayoutReward.setVisibility(View.GONE);
			} else if (position == getCount() - 1
					&& getCount()
							- (mListStep.size() + mListPrize
									.size()) == 2) {// 领取奖品按钮

				// The row is the button only if it is the last one and the count exceeds steps
				// plus prizes by 2, meaning the title row plus a button row. With all prizes
				// claimed the difference is 1, so the last row stays a prize.
				mHoder.btnGetReward.setVisibility(View.VISIBLE);
				mHoder.btnGetReward.setOnClickListener(mOnClickListener);
				mHoder.llayoutReward.setVisibility(View.GONE);
				mHoder.textRewardTitle.setVisibility(View.GONE);
			} else {
				mHoder.btnGetReward.setVisibility(View.GONE);
				mHoder.llayoutReward.setVisibility(View.VISIBLE);
				mHoder.textRewardTitle.setVisibility(View.GONE);
				// The title row is skipped, so with 3 steps position 4 maps to prize 0.
				Prize mPrize = mListPrize.get(position - 1 - mListStep.size());
				mHoder.textRewardItemTitle.setText(mPrize.name);
				// 1 为已领取
				if (mPrize.isGet == 1) {
					mHoder.imgRewardState
							.setImageResource(R.drawable.right);
					mHoder.imgRewardState.setVisibility(View.VISIBLE);
				}else{
					// Both the visibility and the bitmap are cleared, so a recycled row does not
					// show another prize's claimed mark.
					mHoder.imgRewardState.setVisibility(View.GONE);
					mHoder.imgRewardState.setImageBitmap(null);
				}

			}
		}

		return convertView;
	}

	/**
	 * Holds both the step views and the reward views, because one layout serves every row kind and
	 * each bind toggles visibility between them.
	 */
	static class ViewHoder {
		LinearLayout llayoutStep;
		TextView textStepProgress;
		TextView textStepTitle;
		ImageView imgStepState;
		TextView textStepRo;

		LinearLayout llayoutReward;
		TextView textRewardTitle;
		TextView textRewardItemTitle;
		ImageView imgRewardState;
		Button btnGetReward;
	}

}
