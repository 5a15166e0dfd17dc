/*
 * Started service that plays one traffic radio stream with a single MediaPlayer. It reports
 * buffering, playing and stopped through EventBus. A play command resets the player and prepares
 * the new URL asynchronously; onPrepared starts it. A stop command, or any error, resets the
 * player, clears the saved click position and posts the stopped state. Binding is not supported.
 */
package com.velvitix.cheonghang.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.event.RadioPlayingReflushView;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;

/**
 * 交通广播播放服务：Intent中"MSG"为CommonConstant.PLAY_MSG(带"url")或STOP_MSG。
 * 状态以RadioPlayingReflushView发出：2缓冲中，1播放中，0已停止
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without "MSG", gives 0, which matches neither command, so nothing
		// happens.
		int msg = intent == null ? 0 : intent.getIntExtra("MSG", 0);
		if (msg == CommonConstant.PLAY_MSG) {
			play(intent.getStringExtra("url"));
		} else if (msg == CommonConstant.STOP_MSG) {
			stopPlay();
			stopSelf();
		}
		// START_NOT_STICKY: the system does not restart the service on its own after killing it.
		return START_NOT_STICKY;
	}

	private void play(String url) {
		// The player is built once and reused for every URL. onDestroy releases it.
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
		}
		// reset returns the player to idle from any state, which setDataSource needs.
		player.reset();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.prepareAsync();
			// Posted right after prepareAsync, so buffering shows until onPrepared posts 1.
			EventBus.getDefault().post(new RadioPlayingReflushView(2));
		} catch (Exception e) {
			Logger.e("PlayService", "play failed: " + e);
			// A bad URL or a failed setDataSource takes the same stopped path as a stop command.
			stopped();
		}
	}

	private void stopPlay() {
		if (player != null) {
			player.reset();
		}
		stopped();
	}

	private void stopped() {
		// Clears the stored click position so no station stays marked as playing.
		MyApplication.getInstance().getPreference().setString(CommonConstant.clickposition, "");
		EventBus.getDefault().post(new RadioPlayingReflushView(0));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		EventBus.getDefault().post(new RadioPlayingReflushView(1));
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.e("PlayService", "error " + what + "/" + extra);
		mp.reset();
		stopped();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// Releases the native player. The null lets a later play build a new one.
			player.release();
			player = null;
		}
	}
}
