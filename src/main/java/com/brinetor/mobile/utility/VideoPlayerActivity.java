/*
 * Plays a video whose address arrives in the "url" extra of the launching intent. onCreate copies
 * the address into url, and onResume starts playback whenever the view is not already playing.
 * onPause stops and suspends playback, so returning to the screen loads the stream again from the
 * start. A loading dialog is shown while the stream prepares and is dismissed once it is ready or
 * fails.
 */
package com.brinetor.mobile.utility;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 播放视频
 * 
 */
@ContentViewById(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	private String url = "";
	@ViewById(R.id.video_view)
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setData();
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("视频");
	}

	@Override
	protected void onResume() {
		// 友盟统计sdk
		UmengUtils.onResume(this);
		super.onResume();
		// After onPause has stopped playback, isPlaying reports false, so every resume calls
		// loadVideo again.
		if (!videoView.isPlaying()) {
			loadVideo();
		}
	};

	@Override
	protected void onPause() {
		// 友盟统计sdk
		UmengUtils.onPause(this);
		super.onPause();
		// Playback is stopped before the view is suspended, so nothing keeps playing while the
		// screen is hidden.
		videoView.stopPlayback();
		videoView.suspend();
	};

	@Override
	public void addListener() {
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				LoadingDialog.dismissDialog(VideoPlayerActivity.this);
			}

		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LoadingDialog.dismissDialog(VideoPlayerActivity.this);
				// Returning false lets VideoView run its default error handling after the dialog
				// has been closed.
				return false;
			}
		});
	}

	private void setData() {
		url = this.getIntent().getStringExtra("url");
	}

	private void loadVideo() {
		videoView.setVideoURI(Uri.parse(url));
		LoadingDialog.showDialog(this);
		videoView.start();
	}
}
