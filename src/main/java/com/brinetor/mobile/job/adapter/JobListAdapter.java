/*
 * Binds a list of Job items to recycled rows, each holding an icon, a title, a subtitle and a
 * state badge. getView reuses child views through a ViewHoder stored as the row's tag. It loads
 * the icon asynchronously through the shared ImageLoader with rounded, cached display options, and
 * logs each loading event. The isReward flag, fixed at construction, decides whether every row
 * shows the reward badge or only rows whose job state is positive.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class JobListAdapter extends BaseAdapter {
	protected static final String TAG = JobListAdapter.class.getSimpleName();
	List<Job> mListJob;
	Context mContext;
	/**
	 * When true, every row shows the reward_get image. When false, the badge keeps its layout
	 * image and is shown only for jobs with state > 0.
	 */
	boolean isReward;

	ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public JobListAdapter(List<Job> listData, Context ct, boolean reward) {

		this.mContext = ct;
		this.mListJob = listData;
		this.isReward = reward;

		// The same default drawable covers loading, failure and an empty URI. Images are cached in
		// memory and on disc and drawn with corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.job_list_default)
				.showImageOnFail(R.drawable.job_list_default)
				.showImageForEmptyUri(R.drawable.job_list_default)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mListJob == null ? 0 : mListJob.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the Job, so callers must index mListJob.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder mHoder = null;
		// Inflation and findViewById run only for a new row; a recycled row gets its cached views
		// back from the tag.
		if (convertView == null) {

			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_job_listview_item, null);

			mHoder.imageIcon = (ImageView) convertView
					.findViewById(R.id.img_job_icon);

			mHoder.imageState = (ImageView) convertView
					.findViewById(R.id.img_job_state);
			mHoder.textSubTitle = (TextView) convertView
					.findViewById(R.id.text_job_subtitle);
			mHoder.textTitle = (TextView) convertView
					.findViewById(R.id.text_job_title);

			convertView.setTag(mHoder);
		} else {

			mHoder = (ViewHoder) convertView.getTag();
		}

		Job mJob = mListJob.get(position);
		setImage(mJob.imgUrl, mHoder.imageIcon);

		// Null or empty text is set as "" explicitly so that a recycled row never keeps the
		// previous job's text.
		mHoder.textSubTitle
				.setText(TextUtils.isEmpty(mJob.subTitle) ? "" : mJob.subTitle);

		mHoder.textTitle
				.setText(TextUtils.isEmpty(mJob.title) ? "" : mJob.title);

		if (isReward) {
			mHoder.imageState.setVisibility(View.VISIBLE);
			mHoder.imageState.setImageResource(R.drawable.reward_get);
		} else {
			mHoder.imageState.setVisibility(mJob.state > 0 ? View.VISIBLE
					: View.GONE);
		}
		return convertView;
	}

	private void setImage(final String imgUrl, final ImageView imageView) {
		mImageLoader.displayImage(imgUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						MLog.d(TAG, "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Each listed failure type maps to a log message; a type not listed leaves
						// message null.
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						MLog.d(TAG, message);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						MLog.d(TAG, "onLoadingComplete");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						MLog.d(TAG, "onLoadingCancelled");
						// A cancelled load is requested again for the same URL and view, unless the
						// row now loads another job's image.
						if (mImageLoader.getLoadingUriForView(imageView) == null)
							setImage(imgUrl, imageView);
					}

				});

	}

	/**
	 * Caches one row's child views so that rebinding skips findViewById.
	 */
	static class ViewHoder {
		ImageView imageIcon;
		ImageView imageState;
		TextView textSubTitle;
		TextView textTitle;

	}

}
