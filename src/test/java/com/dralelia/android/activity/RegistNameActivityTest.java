package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draratra.taxi96568.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistNameActivityTest {

	@Test
	public void showsTheProfileAndTheAvatarOpensThePhotoPicker() {
		RegistNameActivity activity = Robolectric.buildActivity(RegistNameActivity.class, new Intent()
				.putExtra("isLogin", false).putExtra("Uid", "7").putExtra("nickName", "Tom")
				.putExtra("usPhone", "13912345678")).setup().get();
		assertEquals("Tom", ((EditText) activity.findViewById(R.id.nickname_et)).getText().toString());

		activity.findViewById(R.id.iv_head_photo).performClick();
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectPicPopupWindow.class.getName(), next.intent.getComponent().getClassName());
	}
}
