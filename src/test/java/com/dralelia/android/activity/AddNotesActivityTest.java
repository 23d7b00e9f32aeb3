/*
 * Checks that the notes screen accepts at most two tags, shows a toast for a third, and returns
 * the picked texts joined by a comma.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNotesActivityTest {

	@Test
	public void twoTagsAtMostAreReturnedAsTheNote() {
		// The noteType extra given here must come back unchanged in the result intent.
		AddNotesActivity activity = Robolectric.buildActivity(AddNotesActivity.class,
				new Intent().putExtra("noteType", 1)).setup().get();
		TextView one = (TextView) activity.findViewById(R.id.tv_notes_one);
		TextView two = (TextView) activity.findViewById(R.id.tv_notes_two);
		one.performClick();
		two.performClick();
		activity.findViewById(R.id.tv_notes_three).performClick();
		// The third click is refused, so only the first two tags stay chosen.
		assertEquals("最多同时选择两项备注", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_notes_end).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(51, shadowOf(activity).getResultCode());
		// The expected text follows click order: first tag, a comma, then second tag.
		assertEquals(one.getText() + "," + two.getText(), result.getStringExtra("notesStr"));
		assertEquals(1, result.getIntExtra("noteType", 0));
	}
}
