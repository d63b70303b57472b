/*
 * Forwards location fixes from the GPS and network providers to the activity given to register,
 * which is kept in a field. register and unregister are synchronized and guarded by the registered
 * flag, so repeated calls to either do nothing.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import de.melrobex.signosignmobile.SignoSignActivity;

import app.log.Logger;

public class LocationReceiver implements LocationListener {

	private boolean registered = false;
	private SignoSignActivity activity = null;

	public synchronized void register(final SignoSignActivity activity) {

		if (registered) {
			Logger.debug(LocationReceiver.class, "Already registered");
		} else {
			Logger.debug(SignoSignActivity.class, "Register for location updates ...");
			this.activity = activity;
			final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

			// With neither fine nor coarse permission granted, returns before requesting updates;
			// registered stays false, so a later call tries again.
			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				activity .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// minTime = 1000ms
			// minDistance = 5m
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5.0f, this);
			// Both providers report to this one listener, so updates can come from either;
			// registered becomes true only after both requests.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5.0f, this);
			registered = true;
		}

	}

	public synchronized void unregister(final SignoSignActivity activity) {

		if (registered) {

			Logger.info(LocationReceiver.class, "Unregister for LocationUpdates");
			final LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);

			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Without permission, returns before removing updates, so registered stays true
				// and the activity stays stored.
				return;
			}

			// A single removeUpdates(this) stops both provider subscriptions, since both used this
			// listener.
			locationManager.removeUpdates(this);
			this.activity = null;
			registered = false;
		}

	}

	@Override
	public void onLocationChanged(final Location location) {
		final String providerName = location.getProvider();
		Logger.debug(LocationReceiver.class, "Received Location update from Provider: " + providerName);
		// Uses the activity stored by register.
		activity.updateLocation(location);
	}

	@Override
	public void onProviderDisabled(final String provider) { }

	@Override
	public void onProviderEnabled(final String provider) { }

	@Override
	public void onStatusChanged(final String provider, int status, Bundle extras) { }
}
