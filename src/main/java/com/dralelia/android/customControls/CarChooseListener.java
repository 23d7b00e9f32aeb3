/*
 * Receives the car type picked in CarTypeDialog, with the trip distance and time.
 */
package com.dralelia.android.customControls;

import com.dralelia.model.entity.CarType;

public interface CarChooseListener {

	public void chooseCarInfo(CarType carType, float distance, long time);
}
