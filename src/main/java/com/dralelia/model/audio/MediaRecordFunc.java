/*
 * Records microphone audio with MediaRecorder's default format and encoder into the path from
 * AudioFileFunc.getAMRFilePath, and reports to the hosting Context, which must implement
 * VoiceResultListener. startRecordAndFile creates the recorder when needed, arms a one-second
 * main-thread timer and starts recording. close is reached through stopRecordAndFile or the
 * timer's 61st tick. It stops and releases the recorder and reports the path, or null when fewer
 * than three ticks passed.
 */
package com.dralelia.model.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.listener.VoiceResultListener;

import java.io.File;
import java.io.IOException;

public class MediaRecordFunc {

	private MediaRecorder mMediaRecorder;
	private boolean isRecord = false;
	private VoiceResultListener callBack;
	Context context;
	int timer = 0;

	Handler handler = new Handler(Looper.getMainLooper());
	Runnable runnableTimer = new Runnable() {

		@Override
		public void run() {
			if (timer == 60) {
				setPromptContent(context.getResources().getString(
						R.string.tape_to_complete));
				close();
			} else {
				handler.postDelayed(runnableTimer, 1000);
			}
			timer++;

		}
	};

	public MediaRecordFunc(Context context) {
		this.context = context;
		callBack = (VoiceResultListener) this.context;
	}

	final void close() {
		handler.removeCallbacks(runnableTimer);
		// A null recorder means nothing is recording, so repeated calls do nothing.
		if (mMediaRecorder != null) {
			isRecord = false;
			try {
				// stop throws a RuntimeException when no valid audio was captured; catching it
				// lets release still run.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			// Fewer than three one-second ticks reports null instead of the path.
			if (timer < 3) {
				setPromptContent(context.getResources().getString(
						R.string.tape_to_min));
				callBack.onTextResult(null);
				return;
			}
			setPromptContent(context.getResources().getString(
					R.string.tape_to_complete));
			callBack.onTextResult(AudioFileFunc.getAMRFilePath());
		}
	}

	private void createMediaRecord() {
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// Any earlier file at the same path is deleted so the new recording replaces it.
		File file = new File(AudioFileFunc.getAMRFilePath());
		if (file.exists()) {
			file.delete();
		}
		mMediaRecorder.setOutputFile(AudioFileFunc.getAMRFilePath());
	}

	final void setPromptContent(String content) {
		ToastUtil.show(context, content, Toast.LENGTH_LONG);
	}

	public long getRecordFileSize() {
		return AudioFileFunc.getFileSize(AudioFileFunc.getAMRFilePath());
	}

	/**
	 * 开始录音 根据返回状态进行判断显示
	 * 
	 * @return 1000 成功, 1001 无SD卡, 1002 正在录音, 1003 录音失败
	 */
	public int startRecordAndFile() {
		int mRtn = 0;
		if (AudioFileFunc.isSdcardExit()) {
			if (isRecord)
				mRtn = 1002;
			else {
				if (mMediaRecorder == null)
					createMediaRecord();

				try {
					timer = 0;
					handler.postDelayed(runnableTimer, 1000);
					mMediaRecorder.prepare();
					mMediaRecorder.start();
					isRecord = true;
					mRtn = 1000;
				} catch (IOException e) {
					e.printStackTrace();
					// On prepare failure the timer is cancelled and the recorder dropped, so the
					// next call builds a fresh one.
					handler.removeCallbacks(runnableTimer);
					mMediaRecorder.release();
					mMediaRecorder = null;
					mRtn = 1003;
				}
			}
		} else {
			mRtn = 1001;
		}
		return mRtn;
	}

	/**
	 * 停止录音
	 */
	public void stopRecordAndFile() {
		close();
	}
}
