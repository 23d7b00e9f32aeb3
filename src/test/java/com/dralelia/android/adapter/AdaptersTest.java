package com.dralelia.android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dralelia.android.view.LetterComparator;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.KimsSecuritiesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static KimsSecuritiesBean coupon(String id, boolean checked) {
		KimsSecuritiesBean bean = new KimsSecuritiesBean();
		bean.setKimsId(id);
		bean.setKimsContent("Coupon " + id);
		bean.setKimsMount("5");
		bean.setChecked(checked);
		return bean;
	}

	@Test
	public void tappedCouponIsTheOnlyOneChosen() {
		List<KimsSecuritiesBean> coupons = Arrays.asList(coupon("-1", true), coupon("12", false), coupon("13", false));
		ListView list = new ListView(activity);
		KimsSecuritiesAdapter adapter = new KimsSecuritiesAdapter(activity, new ArrayList<KimsSecuritiesBean>());
		adapter.setList(coupons);
		list.setAdapter(adapter);
		adapter.attachListView(list);

		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList(false, false, true), checkedStates(coupons));
		// Tapping the chosen coupon again leaves none chosen (pay without a coupon).
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList(false, false, false), checkedStates(coupons));
	}

	private static List<Boolean> checkedStates(List<KimsSecuritiesBean> coupons) {
		List<Boolean> states = new ArrayList<Boolean>();
		for (KimsSecuritiesBean bean : coupons) {
			states.add(bean.isChecked());
		}
		return states;
	}

	private static GroupMemberBean place(String name, String letter) {
		GroupMemberBean bean = new GroupMemberBean();
		bean.setName(name);
		bean.setSortLetters(letter);
		return bean;
	}

	@Test
	public void placesSortByLetterWithHashLastAndSectionsFindTheirFirstRow() {
		List<GroupMemberBean> places = new ArrayList<GroupMemberBean>(Arrays.asList(
				place("Zoo", "z"), place("9th Street", "#"), place("Airport", "A"), place("Bay", "b"), place("Beach", "B")));
		Collections.sort(places, new LetterComparator());
		GroupMemberAdapter adapter = new GroupMemberAdapter(activity, places);

		assertEquals("Airport", places.get(0).getName());
		assertEquals("9th Street", places.get(4).getName());
		assertEquals(1, adapter.getPositionForSection('B'));
		assertEquals(3, adapter.getPositionForSection('Z'));
		assertEquals(-1, adapter.getPositionForSection('Q'));
	}
}
