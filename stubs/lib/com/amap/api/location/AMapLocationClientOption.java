// Stand-in for the location SDK's location options: the mode is kept; the stand-in gives one fix per start in any mode.
package com.amap.api.location;

public class AMapLocationClientOption {

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
