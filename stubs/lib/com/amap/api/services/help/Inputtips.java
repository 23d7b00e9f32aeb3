// Stand-in for the search SDK's input tips: the stand-in places whose name contains the typed text, sent on the main thread with code 0.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** Places whose name contains keyword, ignoring case; those in the given city come first, the others follow. */
	public void requestInputtips(String keyword, String city) throws AMapException {
		final List<Tip> tips = new ArrayList<Tip>();
		String text = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		for (boolean inCity : new boolean[] { true, false }) {
			for (Place place : PlaceTable.PLACES) {
				if (!text.isEmpty() && place.name.toLowerCase(Locale.ROOT).contains(text)
						&& PlaceTable.inCity(place, city) == inCity)
					tips.add(new Tip(place.name, PlaceTable.city(place).name + " " + PlaceTable.district(place).name));
			}
		}
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int resultCode);
	}
}
