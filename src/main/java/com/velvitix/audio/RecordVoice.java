/*
 * Records microphone audio as 3GPP with AMR-NB into a temp file in the app's music cache
 * directory. startRecordVoice starts the recorder and a thread that posts the scaled amplitude to
 * the default EventBus every 100 ms, while recorder errors post a RecordError. stopRecording ends
 * both and returns the length and path; the thread and error listener share the mediaRecorder
 * field and stop acting once it is null.
 */
package com.velvitix.audio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvitix.FTApplication;
import com.velvitix.event.EventBus;
import com.velvitix.exception.SDCardException;
import com.velvitix.util.cache.CacheDirectory;

import java.io.File;
import java.io.IOException;

public class RecordVoice {
	private MediaRecorder mediaRecorder;
	private  int soundlength;
	private long startTime;
	private long endTime;
	private ObtainDecibelThread decibelThread;
	private String audioFile;
	private String save_voice_dir = CacheDirectory.getMusicDir(FTApplication.getApplication());
	
	public boolean startRecordVoice(String audioFormat) throws SDCardException {
		boolean isrecod=false;
		
		soundlength = 0;
		startTime = 0;
		endTime = 0;
		// audioFormat only sets the file extension; the output format below is always 3GPP.
		if(TextUtils.isEmpty(audioFormat)) {
			audioFormat="3gp";
		}
		soundlength = 0;
		try {
			File file = File.createTempFile("record", "."+audioFormat, new File(save_voice_dir));
			audioFile = file.getAbsolutePath();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//输出格式
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(audioFile);
			mediaRecorder.setOnErrorListener(errorListener);
			mediaRecorder.prepare();
			mediaRecorder.start();
			isrecod=true;
		} catch (IOException e) {
			e.printStackTrace();
			if (mediaRecorder != null) {
				try {
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
				} catch (Exception s) {
					s.printStackTrace();
				}
			}
		}
		
		if(isrecod){
			startTime = SystemClock.elapsedRealtime();
			//启动线程读取音量
			decibelThread = new ObtainDecibelThread();
			decibelThread.start();
		}
		return isrecod;
	}
	

	private class ObtainDecibelThread extends Thread {

	    private volatile boolean running = true;

	    public void exit() {
	        running = false;
	    }

		@Override
		public void run() {
			while (running) {
				// The recorder field is checked before and after the sleep so the loop ends once
				// stopRecording or the error listener clears it.
				if (mediaRecorder == null || !running) {
					break;
				}
				try {
					//每100毫秒读取一次
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mediaRecorder == null || !running) {
					break;
				}
				//发送音量事件
				EventBus.getDefault().post(getAmplitude());
			}

		}

	};
	
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what,int extra) {
			//停止录音
			if(mediaRecorder != null){
				try {
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//通知failed
			EventBus.getDefault().post(new RecordError("录音错误"));
		}
	};

	
	public int getAmplitude() {
		// Copied to a local so a concurrent reset of the field cannot land between the check and
		// the call; the peak since the last read, up to 32767, is divided by 2000, giving 0 to 16,
		// e.g. 9000 gives 4.
		MediaRecorder recorder = mediaRecorder;
		if(recorder != null) {
			try {
				return (recorder.getMaxAmplitude() / 2000);
			} catch (Exception e) {
				return 0;
			}
		}
		else
			return 0;
	}

	public RecordInfo stopRecording() {
		RecordInfo recoerder = null;
		if (mediaRecorder != null) {
			endTime = SystemClock.elapsedRealtime();
			//停止线程
			if(decibelThread != null){
				try {
					decibelThread.exit();
					decibelThread = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			//停止录音
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally, so the recorder is released and the field cleared even when stop
				// throws.
				mediaRecorder.release();
				mediaRecorder = null;
			}
			
			//返回录音数据
			soundlength = (int) (endTime - startTime);
			if(soundlength > 0) {
				// Truncates to tenths of a second: 3456 ms gives 3 + 4/10.0 = 3.4, and 50 ms gives
				// 0.0.
				recoerder = new RecordInfo(soundlength/1000 + soundlength%1000/100/10.0, audioFile);
			}
		}
		return recoerder;
	}
}
