/*
 * Checks the recorder through one screen object that is both its context and its result listener.
 * Each test starts and stops a recording, moves the main looper's clock forward for the recording
 * length, and then reads what the listener received. External storage is set to mounted before
 * every test so that a start can succeed. One test sets it to removed and expects the start to be
 * refused.
 */
package com.dralelia.model.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.os.Environment;

import com.dralelia.control.listener.VoiceResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaRecordFuncTest {

	/** Stands for the search screen, which is the recorder's context and listener. */
	static class Screen extends ContextWrapper implements VoiceResultListener {
		/**
		 * Each onTextResult call appends here, so the size counts callbacks and a null result is
		 * kept as a null entry.
		 */
		final List<String> results = new ArrayList<>();

		Screen() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void onTextResult(String textResult) {
			results.add(textResult);
		}
	}

	private final Screen screen = new Screen();
	private MediaRecordFunc recorder;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		recorder = new MediaRecordFunc(screen);
	}

	@Test
	public void recordingOfFourSecondsHandsOnTheFile() {
		assertEquals(1000, recorder.startRecordAndFile());
		// Moving the looper clock forward four seconds makes this recording long enough to yield a
		// file, without a real wait.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		recorder.stopRecordAndFile();

		assertEquals(1, screen.results.size());
		assertEquals(AudioFileFunc.getAMRFilePath(), screen.results.get(0));
	}

	@Test
	public void shortRecordingGivesNullAlsoAfterALongOne() {
		recorder.startRecordAndFile();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		recorder.stopRecordAndFile();
		recorder.startRecordAndFile();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		recorder.stopRecordAndFile();

		assertEquals(2, screen.results.size());
		// The second recording lasts one second and reports null even though the first produced a
		// file, so a short recording does not reuse the earlier path.
		assertNull(screen.results.get(1));
	}

	@Test
	public void noExternalStorageRefusesToRecord() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		assertEquals(1001, recorder.startRecordAndFile());
	}
}
