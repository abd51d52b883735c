/*
 * Emergency screen driven by a slide switch. Unchecking it dials 110, switches audio to in-call
 * mode with the speaker on, and texts the first saved family member when a number exists; checking
 * it stops any alarm and restores normal audio. The flag field links the call to onResume, which
 * plays a looping alarm at maximum media volume on return. The media volume read in onCreate is
 * kept in current and restored when the alarm stops or the screen is destroyed.
 */
package com.dorvaza.helperpersonal.help.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;
import com.dorvaza.helperpersonal.help.view.MySwitchButtonPolice;

import java.util.List;

/**
 * <p>
 * 类描述：报警页面
 */
public class PoliceMainActivity extends Activity {
	private ImageView ivBack;
	private MySwitchButtonPolice switchPolice;
	private ImageView ivHandup, ivHanddown;
	private TextView tvTip;
	private MediaPlayer mediaPlayer;
	private FamilyMemberDao dao;
	private String phoneNum;
	/**
	 * Set to 1 when the call starts; cleared by onResume or by checking the switch again.
	 */
	private int flag = 0;
	private AudioManager mAudioManager;
	/**
	 * Media volume at creation, put back after the alarm has raised the stream to max.
	 */
	int current = 0;
	int max = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.police_main);
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// 获得媒体音量
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initView();
		addListener();
		dao = new FamilyMemberDao(this.getApplicationContext());
		// Only the first stored member is texted; with no rows phoneNum stays null and no message
		// is sent.
		List<FamilyMemberEntity> list = dao.query();
		if (list.size() != 0) {
			phoneNum = list.get(0).getPhoneNum();
		}
	}

	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.iv_help_back);
		switchPolice = (MySwitchButtonPolice) this
				.findViewById(R.id.switch_police);
		ivHandup = (ImageView) this.findViewById(R.id.iv_handtip1);
		ivHanddown = (ImageView) this.findViewById(R.id.iv_handtip2);
		tvTip = (TextView) this.findViewById(R.id.tv_tip);
		
	}

	private void addListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoliceMainActivity.this.finish();
			}
		});
		this.switchPolice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ivHanddown.setVisibility(View.VISIBLE);
							ivHandup.setVisibility(View.GONE);
							tvTip.setText("上滑呼叫报警");
							// A player exists only after an onResume that played the alarm, so the
							// volume is restored only when it was actually raised.
							if (null != mediaPlayer) {
								mediaPlayer.stop();
								mediaPlayer.release();
								// 将媒体音量恢复原来大小
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC, current,
										AudioManager.FLAG_PLAY_SOUND);
							}
							mAudioManager.setMode(AudioManager.MODE_NORMAL);
							mAudioManager.setSpeakerphoneOn(false);
							// Disarms onResume: the next resume does not play the alarm.
							flag = 0;
						} else {
							ivHanddown.setVisibility(View.GONE);
							ivHandup.setVisibility(View.VISIBLE);
							tvTip.setText("下滑停止报警");
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:110"));
							// Arms onResume: returning from the call plays the alarm.
							flag = 1;
							// flag must already be 1 when this activity resumes after the call,
							// which is why it is set before the call starts.
							startActivity(intent);
							mAudioManager.setMode(AudioManager.MODE_IN_CALL);
							// 使用扬声器播放
							mAudioManager.setSpeakerphoneOn(true);
							// A missing or empty number skips the text message; the call still
							// goes out.
							if (phoneNum != null && !"".equals(phoneNum)) {
								SmsManager manager = android.telephony.SmsManager
										.getDefault();
								manager.sendTextMessage(phoneNum, null,
										"您的亲属通过本号码拨打110，请您关注", null, null);
							}

						}
					}
				});
	}

	@Override
	protected void onResume() {
	   
	    
		super.onResume();
		// Nothing plays on open or on an ordinary resume. Returning from the call started when
		// the switch is turned off finds 1 and plays the alarm at full media volume.
		if (1 == flag) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max,
					AudioManager.FLAG_PLAY_SOUND);
			mediaPlayer = MediaPlayer.create(this, R.raw.alarm);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		// Cleared after every resume so later resumes do not start the alarm again.
		flag = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mode and speaker are reset even when no call was made.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(false);
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
					AudioManager.FLAG_PLAY_SOUND);
			
			
		}
	}
}
