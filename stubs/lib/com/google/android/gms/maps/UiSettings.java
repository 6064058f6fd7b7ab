package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UI settings.
 */
public final class UiSettings {
	private boolean _zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		_zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return _zoomControlsEnabled;
	}
}
