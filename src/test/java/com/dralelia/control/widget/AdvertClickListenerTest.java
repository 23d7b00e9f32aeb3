/*
 * Tests how AdvertClickListener routes clicks, using a subclass that records each callback it
 * receives in calls. A first click on a plain view goes to onViewClick. A repeat within the
 * minimum interval goes to onTimeOutLoad. A view tagged with a NavigationImgBean goes to
 * onAdvertClicked with its link. A click with no connected network goes to onNetDisable. JUnit
 * creates a new instance for each test, so calls starts empty every time.
 */
package com.dralelia.control.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dralelia.model.entity.NavigationImgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertClickListenerTest {

	private final List<String> calls = new ArrayList<>();
	private final Context context = RuntimeEnvironment.getApplication();

	private final AdvertClickListener listener = new AdvertClickListener() {
		@Override
		protected void onViewClick(View v) {
			calls.add("view");
		}

		@Override
		public void onAdvertClicked(String link) {
			calls.add("advert " + link);
		}

		@Override
		public void onTimeOutLoad() {
			calls.add("repeat");
		}

		@Override
		public void onNetDisable() {
			calls.add("offline");
		}
	};

	@Test
	public void clickIsHandedOnOnceAndARepeatIsDropped() {
		View button = new View(context);
		button.setOnClickListener(listener);

		button.performClick();
		// The second click comes straight after the first, inside the minimum interval, so it is
		// reported as a repeat.
		button.performClick();

		assertEquals(List.of("view", "repeat"), calls);
	}

	@Test
	public void advertViewHandsOnItsLink() {
		NavigationImgBean ad = new NavigationImgBean();
		ad.setLink("https://ad.example/1");
		View image = new View(context);
		image.setTag(ad);

		listener.onClick(image);

		assertEquals(List.of("advert https://ad.example/1"), calls);
	}

	@Test
	public void clickWithoutNetworkIsDropped() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network that ConnectivityManager lists is replaced with a disconnected one.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}

		listener.onClick(new View(context));

		assertEquals(List.of("offline"), calls);
	}
}
