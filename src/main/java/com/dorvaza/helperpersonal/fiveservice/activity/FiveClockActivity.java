/*
 * Ring screen that loops the ding sound from creation until the close text is pressed or the
 * activity is destroyed. Both paths stop and release the player and then set the field to null, so
 * whichever runs second skips the release.
 */
package com.dorvaza.helperpersonal.fiveservice.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

/**
 * 
 * <p>
 * 类描述：铃声页面
 */
public class FiveClockActivity extends Activity {
	private TextView tvClose;
	private MediaPlayer mediaPlayer;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.five_clock);
		initView();
		addListener();
		mediaPlayer = MediaPlayer.create(this, R.raw.ding);
		// Loops so the ring continues until the user presses close or the screen is closed,
		// which stops and releases the player.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}
	/**
	 * 初始化界面。
	 */
	private void initView() {
		tvClose = (TextView) this.findViewById(R.id.tv_close);
		
	}
	private void addListener(){
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mediaPlayer) {
					mediaPlayer.stop();
					mediaPlayer.release();
					// Nulling here keeps onDestroy, which runs after finish, from stopping an
					// already released player.
					mediaPlayer = null;
				}
				FiveClockActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
