package com.dralelia.control.listener;

/**
 * Result of a voice recording: the recorded file path, or null when the recording was too short.
 */
public interface VoiceResultListener {

	public void onTextResult(String textResult);
}
