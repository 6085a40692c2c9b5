/*
 * Plays one audio file from the "url" extra, with a title and an accompanying text. onCreate hands
 * its intent to onNewIntent, so a first launch and a later intent to the running page take the
 * same path and share one AudioPlayer. Each pass stops any playing audio, then wires a fresh
 * PlayController to the play button, time view and seek bar. An optional volume bar drives the
 * music stream volume, and onDestroy releases the player.
 */
package com.valrevio.kdtk.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity3;
import com.valrevio.kdtk.util.AudioPlayer;
import com.valrevio.kdtk.util.PlayController;

public class AudioPlayerActivity extends BaseActivity3 {

	private AudioPlayer player;
	private AudioManager audioManager;
	private SeekBar volumeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The extras are read from getIntent(), so the intent passed in is set first and a new
		// intent's extras are used.
		setIntent(intent);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		String text = getIntent().getStringExtra("text");
		// Without a url nothing is set up and the page closes.
		if (TextUtils.isEmpty(url)) {
			CustomToast.showToast("播放地址错误");
			finish();
			return;
		}

		if (!TextUtils.isEmpty(title))
			setTitle(title);
		else
			setTitle("音频播放");

		if (!TextUtils.isEmpty(text))
			((TextView) findViewById(R.id.tv_text)).setText(text);
		else
			((TextView) findViewById(R.id.tv_text)).setText("本段音频暂时没有录入附加材料");

		// One player is kept across intents; if it's playing, it's stopped before the new
		// controller takes it.
		if (player == null)
			player = new AudioPlayer();
		else if (player.getMeidaPlayer().isPlaying()) {
			player.stopMediaPlayer();
		}

		PlayController cltrl = new PlayController(true, url);
		cltrl.attchPlayButton(((ImageView) findViewById(R.id.button)), R.drawable.exam_item_audio_play, R.drawable.exam_item_audio_pause);
		cltrl.attachTimeView(((TextView) findViewById(R.id.tv_time1)), null);
		cltrl.attchSeekBar(((SeekBar) findViewById(R.id.seekbar)));
		cltrl.setPlayer(player);
		
		volumeBar = (SeekBar) findViewById(R.id.volume);
		// The volume bar is optional in the layout. Its range follows the music stream, e.g. a max
		// of 15 and current 7 puts the thumb at 7 of 15.
		if (volumeBar != null) {
			audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setMax(max);
			volumeBar.setProgress(current);
			volumeBar.setOnSeekBarChangeListener(volumeListener);
		}
	}
	

	/**
	 * Built with the activity, so it exists before onNewIntent attaches it; it only runs after
	 * audioManager is set.
	 */
	private OnSeekBarChangeListener volumeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
			// Every change, user-driven or not, sets the music volume and shows the system volume
			// UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekbar.getProgress(), AudioManager.FLAG_SHOW_UI);

		}
	};
	
	@Override
	public void onDestroy() {
		if (player != null)
			player.destory();
		super.onDestroy();
	}

}
