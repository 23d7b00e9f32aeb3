package com.dralelia.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dralelia.model.entity.CityService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	private static void layout(View view, int width, int height) {
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void checkedServiceTabReachesTheScrollViewListener() {
		// As on the home page: MyScrollView holds MyRadioGroupe, built from the city services.
		MyScrollView scrollView = new MyScrollView(activity);
		MyRadioGroupe group = new MyRadioGroupe(activity);
		scrollView.addView(group);
		final List<Object> checkedTags = new ArrayList<Object>();
		scrollView.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				checkedTags.add(isChecked ? button.getTag() : null);
			}
		});
		List<CityService> services = Arrays.asList(new Gson().fromJson(
				"[{\"id\":\"1\",\"name\":\"Taxi\"},{\"id\":\"3\",\"name\":\"Area car\"}]", CityService[].class));
		group.setCityServices(services);
		group.initButtons();

		group.check(1);

		assertEquals(2, group.getChildCount());
		assertEquals("Area car", ((RadioButton) group.findViewById(1)).getText().toString());
		assertEquals(Arrays.<Object>asList(3), checkedTags);
	}

	@Test
	public void countTimeViewStates() {
		CountTimeView view = new CountTimeView(activity);
		view.startCount();
		assertEquals(1, view.getStatue());
		view.setTime(0);
		assertEquals(1, view.getStatue());
		view.setTime(7);
		assertEquals(2, view.getStatue());
		view.setTime(-1);
		assertEquals(4, view.getStatue());
		view.startCount();
		assertEquals(3, view.getStatue());
	}

	@Test
	public void clearEditEmptiesOnTheButtonOnly() {
		ClearEdit edit = new ClearEdit(activity);
		layout(edit, 300, 60);
		edit.requestFocus();
		edit.setText("Airport");

		edit.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 30));
		edit.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 30));
		assertEquals("Airport", edit.getText().toString());
		edit.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 295, 30));
		edit.onTouchEvent(touch(MotionEvent.ACTION_UP, 295, 30));
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void sideBarReportsTheTouchedLetterOnce() {
		SideBar bar = new SideBar(activity);
		layout(bar, 30, 270);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new ShareCallback() {
			@Override
			public void onResult(String letter) {
				letters.add(letter);
			}
		});

		// 27 letters of 10 px each
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 15, 3));
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 8));
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 265));
		bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 15, 265));

		assertEquals(Arrays.asList("A", "#"), letters);
	}
}
