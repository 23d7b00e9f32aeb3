/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a fixed file on external storage and
 * passes that path to the hosting Context, which must implement VoiceResultListener. startAduio
 * arms a one-second main-thread timer and starts a worker thread that copies AudioRecord reads
 * into the file while isRecording is true. stopAduio can be called by the caller or by the timer.
 * It clears the flag, waits for the worker and reports the path, or reports null after fewer than
 * three ticks. The recorder and the path are static, and each constructor replaces them.
 */
package com.dralelia.model.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.listener.VoiceResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音类
 */
public class AduioRecordTemp {

	/**
	 * With mono 16-bit samples, one second of audio is 16000 × 2 = 32000 bytes in the file.
	 */
	private static int sampleRateInHz = 16000;
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 单声道
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 16位
	private int audioSource = MediaRecorder.AudioSource.MIC;
	static AudioRecord mRecord;
	/**
	 * Cleared by stopAduio on another thread; volatile lets the recording loop see the change and
	 * exit.
	 */
	volatile boolean isRecording = false;
	private Thread recordThread;
	static String path = "";
	FileOutputStream fos = null;
	Context context;
	private VoiceResultListener callBack;
	int timer = 0;

	Handler handler = new Handler(Looper.getMainLooper());
	Runnable runnableTimer = new Runnable() {

		@Override
		public void run() {
			// The first tick sees 0, so this branch fires on the 61st tick, about 61 seconds after
			// start.
			if (timer == 60) {
				setPromptContent(context.getResources().getString(
						R.string.tape_to_complete));
				stopAduio();
			} else {
				handler.postDelayed(runnableTimer, 1000);
			}
			timer++;

		}
	};

	int minBufSize;

	public AduioRecordTemp(Context context) {
		this.context = context;
		callBack = (VoiceResultListener) this.context;
		minBufSize = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		if (mRecord != null) {
			mRecord.release();
		}
		mRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig,
				audioFormat, minBufSize);		
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "data" + File.separator + "files";
		File file = new File(path);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		path = path + File.separator + "love.pcm";
	}

	final void setPromptContent(String content) {
		ToastUtil.show(context, content, Toast.LENGTH_LONG);
	}

	private void writeDateTOFile() {
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mRecord.startRecording();
				byte[] byteBuffer = new byte[minBufSize];
				int end = 0;
				try {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					fos = new FileOutputStream(file);// 建立一个可存取字节的文件
				} catch (Exception e) {
					e.printStackTrace();
					mRecord.stop();
					return;
				}
				while (isRecording == true) {
					end = mRecord.read(byteBuffer, 0, minBufSize);
					if (end > 0) {
						try {
							fos.write(byteBuffer, 0, end);// 将录音信息写入文件
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					mRecord.stop();
					fos.close();// 关闭写入流
				} catch (IOException e) {

				}
			}
		});
		recordThread.start();
	}

	public void setCallBackListener(Context callback) {

	}

	/**
	 * 录音开始
	 */
	public void startAduio() {
		timer = 0;
		handler.postDelayed(runnableTimer, 1000);
		isRecording = true;
		writeDateTOFile();
	}

	/**
	 * 录音结束
	 */
	public void stopAduio() {
		try {
			isRecording = false;
			handler.removeCallbacks(runnableTimer);
			// Under three ticks the path is withheld and the worker thread is not awaited.
			if (timer < 3) {
				setPromptContent(context.getResources().getString(
						R.string.tape_to_min));
				callBack.onTextResult(null);
				return;
			}
			setPromptContent(context.getResources().getString(
					R.string.tape_to_complete));
			if (recordThread != null) {
				// Waits until the worker has stopped the recorder and closed the file, so the
				// reported file is complete.
				recordThread.join();
			}
		} catch (Exception e) {

		}
		callBack.onTextResult(path);
	}

}
