package com.dralelia.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service tabs of the home page: one RadioButton per city service. Button i has id i and the
 * service id as an Integer tag.
 */
public class MyRadioGroupe extends RadioGroup {

	private List<CityService> cityServices = new ArrayList<CityService>();

	public MyRadioGroupe(Context context) {
		this(context, null);
	}

	public MyRadioGroupe(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCityServices(List<CityService> services) {
		cityServices = services == null ? new ArrayList<CityService>() : new ArrayList<CityService>(services);
	}

	/**
	 * Adds a button for each service set with setCityServices. The old check is cleared first,
	 * since the new buttons reuse the ids.
	 */
	public void initButtons() {
		clearCheck();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		ColorStateList textColors = new ColorStateList(
				new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { Color.rgb(0x2E, 0x7D, 0x32), Color.DKGRAY });
		for (int i = 0; i < cityServices.size(); i++) {
			CityService service = cityServices.get(i);
			RadioButton button = new RadioButton(getContext());
			button.setId(i);
			button.setTag(Integer.valueOf(service.getId()));
			button.setText(service.getName());
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setPadding(padding, padding / 2, padding, padding / 2);
			button.setTextColor(textColors);
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}
}
