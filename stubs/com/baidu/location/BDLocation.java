/* Stand-in for a Baidu location fix, made from an Android Location (no reverse geocoding here). */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}
}
