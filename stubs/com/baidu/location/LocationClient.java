/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt): it hands on Android's own
 * LocationManager fix, the last known one first, then updates, on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		for (String provider : manager.getProviders(true)) {
			final Location last = lastKnown(provider);
			if (last != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(last);
					}
				});
				return;
			}
		}
	}

	public void start() {
		started = true;
		requestLocation();
		for (String provider : manager.getProviders(true)) {
			try {
				// Android updates come at least once a second here, even for a scan span under
				// 1000 ms, where the Baidu SDK gives a single fix; the other option settings have
				// no effect.
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: no fix is handed on
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	private Location lastKnown(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		// Coordinates pass on as Android reports them; the Baidu SDK converts them to the
		// coordinate type set in the option.
		BDLocation loc = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(loc);
		}
	}
}
