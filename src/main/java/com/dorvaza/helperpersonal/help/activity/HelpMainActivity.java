/*
 * Runs an emergency screen driven by one slide switch. onCreate records the current and maximum
 * music-stream volume, prepares a looping alarm sound and picks a layout by screen height. Each
 * switch listener sends an unchecked state to up(), which places a phone call, turns on the
 * speaker and plays the alarm at full volume. A checked state goes to down(), which pauses the
 * alarm and puts the saved volume back. onDestroy restores the audio mode, speaker and volume,
 * then frees the player.
 */
package com.dorvaza.helperpersonal.help.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.help.view.MySwitchButton;
import com.dorvaza.helperpersonal.help.view.MySwitchButtonH;
import com.dorvaza.helperpersonal.help.view.MySwitchButtonXX;

public class HelpMainActivity extends Activity {
    private ImageView ivHandup;
    private ImageView ivHanddown;
    private TextView tvTip;
    private Button btAgreement;
    private MySwitchButton switchHelp;
    private MySwitchButtonXX switchHelpxx;
    private MySwitchButtonH switchHelph;
    private int flag = 0;
    /**
     * Music volume is captured once in onCreate; down() and onDestroy restore it, so any volume
     * change made while the screen is open is overwritten.
     */
    int current=0;
    int max=0;
    private AudioManager mAudioManager = null;
    private MediaPlayer mediaPlayer = null;
    private String phoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		current=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		max = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音乐音量
		mediaPlayer = MediaPlayer.create(HelpMainActivity.this, R.raw.alarm);
	    // Looping keeps the alarm sounding after each play-through until down() pauses it or
	    // onDestroy stops it.
	    mediaPlayer.setLooping(true);
		// Only an exact height of 1920, 1280 or 800 pixels picks a special layout and switch
		// class; any other height, such as 2340, falls to the last branch, which uses the same
		// layout as 1280.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		if (height==1920) {
			setContentView(R.layout.help_main_xx);
			switchHelpxx = (MySwitchButtonXX) findViewById(R.id.switch_help);
			switchHelpxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						down();
					}else{
						up();
					}
				}
			});
		}else if (height==1280) {
			setContentView(R.layout.help_main);
			switchHelp = (MySwitchButton) findViewById(R.id.switch_help);
			//操作该开关
			switchHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						down();
					}else{
						up();
					}
				}
			});
		}else if (height == 800){
			setContentView(R.layout.help_main_h);
			switchHelph = (MySwitchButtonH) findViewById(R.id.switch_help);
			//操作该开关
			switchHelph.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						down();
					}else{
						up();
					}
				}
			});
		}else {
			setContentView(R.layout.help_main);
			switchHelp = (MySwitchButton) findViewById(R.id.switch_help);
			//操作该开关
			switchHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						down();
					}else{
						up();
					}
				}
			});
		}
		// Must follow setContentView in each branch, since the views it looks up exist only once a
		// layout is set; every layout needs the ids iv_handtip1, iv_handtip2, tv_tip and
		// bt_agreement.
		initView();
		addListener();
		
	}

	private void initView(){
		ivHandup =(ImageView) findViewById(R.id.iv_handtip1);
		ivHanddown = (ImageView) findViewById(R.id.iv_handtip2);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		btAgreement = (Button) findViewById(R.id.bt_agreement);
	}
	
	private void addListener(){
		//点击跳转到签约协议
		btAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpMainActivity.this,HelpAgreementActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//开关打开：暂停警报并恢复原音量
	private void down(){
		ivHanddown.setVisibility(View.VISIBLE);
		ivHandup.setVisibility(View.GONE);
		tvTip.setText("上滑呼叫急救");
		mAudioManager.setSpeakerphoneOn(false);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					current, AudioManager.FLAG_PLAY_SOUND);
		}
	    flag = 0;
	}
	//开关关闭：拨打急救电话并以最大音量播放警报
	private void up(){
		ivHanddown.setVisibility(View.GONE);
		ivHandup.setVisibility(View.VISIBLE);
		tvTip.setText("下滑停止急救");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		// The number in the tel: URI is fixed; the CALL action dials straight away and needs the
		// call-phone permission.
		intent.setData(Uri.parse("tel:"+ "999"));
		startActivity(intent);
		// In-call mode and speakerphone are set after the call starts, and the music stream is
		// raised to the max read in onCreate before the alarm starts.
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        mAudioManager.setSpeakerphoneOn(true);
		flag = 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				 max, AudioManager.FLAG_PLAY_SOUND);
		mediaPlayer.start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAudioManager.setSpeakerphoneOn(false);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		// stop() then release() frees the player; the volume is only restored in this branch, when
		// a player was created.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					current, AudioManager.FLAG_PLAY_SOUND);
		}
	}
	
}
