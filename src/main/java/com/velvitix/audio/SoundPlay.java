/*
 * Holds a MediaPlayer field that starts null; initMediaPlayer has an empty body.
 */
package com.velvitix.audio;

import android.media.MediaPlayer;

public class SoundPlay {
	private MediaPlayer  player = null;

	public void initMediaPlayer(){
	}
}
