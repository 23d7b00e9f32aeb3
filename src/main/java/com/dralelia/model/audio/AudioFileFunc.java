package com.dralelia.model.audio;

import android.os.Environment;

import java.io.File;

/**
 * Recording file helpers for MediaRecordFunc.
 */
public class AudioFileFunc {

	// output file of the voice recording
	private static final String AUDIO_AMR_FILENAME = "FinalAudio.amr";

	/** Whether external storage is mounted. */
	public static boolean isSdcardExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Path of the .amr output file, or "" without external storage. */
	public static String getAMRFilePath() {
		if (!isSdcardExit()) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AUDIO_AMR_FILENAME;
	}

	/** Size of the file in bytes, or -1 when it does not exist. */
	public static long getFileSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return -1;
		}
		return file.length();
	}
}
