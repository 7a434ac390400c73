/* Stand-in for the Baidu location options; only the scan span matters to the stand-in. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
