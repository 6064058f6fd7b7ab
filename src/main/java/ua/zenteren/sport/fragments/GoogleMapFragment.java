/*
 * Shows a map with one marker and moves the camera to it. The map is fetched lazily by
 * setUpMapIfNeeded from both onCreate and onResume, since getMap can still return null. Once the
 * map is available, setUpMap hides the zoom controls, places the marker and, after the first
 * layout pass, jumps the camera to it. setMarker, moveCamera and show all go through the static
 * _markerPosition, so a position stored before the map exists is the one used when it appears.
 * show turns a row with latitude and longtitude strings into an animated camera move.
 */
package ua.zenteren.sport.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;

public class GoogleMapFragment extends SupportMapFragment {
    private static final String TAG = "ua.zenteren.sport.fragments.GoogleMapFragment";

    /**
     * Zoom used for the first camera jump at setup and by the one-argument moveCamera.
     */
    private static final float LOCATION_ZOOM = 13;
    private static final float UNPRESIZE_ZOOM = 10;
    /**
     * Static, so every instance shares it and it outlives any one fragment; setMarker overwrites
     * it even while the map is still null.
     */
    private static LatLng _markerPosition = new LatLng(50.45f, 30.52f);

    /**
     * setMarker removes this marker before adding its replacement, so the map holds at most one
     * marker from here.
     */
    private Marker _marker;
    private GoogleMap _map;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpMapIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Transparent full-screen overlay on top of the map view
        View layout = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Adds a transparent FrameLayout on top of the map view, sized to the screen dimensions
        // FAU reports; the cast assumes the view from super is a ViewGroup.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(FAU.getScreenWidth(), FAU.getScreenHeight()));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * Try to initialize google map fragment if it is not initialized yet.
     */
    private void setUpMapIfNeeded() {
        // Once _map is set this does nothing, so setUpMap runs at most once per instance even
        // though both onCreate and onResume call it.
        if (_map == null) {
            _map = getMap();
            if (_map != null) {
                setUpMap();
            }
        }
    }

    /**
     * Initialize google map fragment
     */
    private void setUpMap() {
        final View mapView = getView();
        _map.getUiSettings().setZoomControlsEnabled(false);
        setMarker(_markerPosition);
        
        // The camera move waits for a global layout, when the map view has a size; the listener
        // removes itself first so the jump happens only once.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            // We check which build version we are using.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                // removeGlobalOnLayoutListener is the pre-Jelly Bean name;
                                // removeOnGlobalLayoutListener exists only from API 16 on, which
                                // is why NewApi is suppressed.
                                mapView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }

                            // Reads _markerPosition at layout time, so a setMarker call made
                            // between setup and the first layout decides where the camera lands.
                            _map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    _markerPosition, LOCATION_ZOOM));
                        }
                    }
            );
        }
    }

    /**
     * Set new marker position on map
     * @param latLng - new position
     */
    public void setMarker(LatLng latLng) {
        // Stored before the null check, so when the map is not ready yet, setUpMap later places
        // the marker at this position.
        _markerPosition = latLng;

        if (_map != null) {
            if (_marker != null)
                _marker.remove();
            _marker = _map.addMarker(new MarkerOptions().position(_markerPosition));
        }
    }

    /**
     * Smoothly animate camera to new location
     * @param latLng - target location
     * @param zoomLevel - target zoom level
     */
    public void moveCamera(LatLng latLng, float zoomLevel) {
        // Unlike setMarker, nothing is stored when the map is null, so the position from such a
        // call is dropped.
        if (_map != null) {
            setMarker(latLng);
            // animateCamera moves smoothly, unlike the instant moveCamera used at setup.
            _map.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(latLng, zoomLevel));
        }
    }

    public void moveCamera(LatLng latlng) {
        moveCamera(latlng, LOCATION_ZOOM);
    }

    /**
     * Set layer of map
     * @param newType - type to set
     */
    public void setLayer(String newType) {
        if (_map != null) {
            // Compares against the localized label strings, so the caller must pass one of those
            // labels, such as the map toggle button text; any other string only logs an error and
            // leaves the type as it is, and null throws NullPointerException.
            if (newType.equals(getString(R.string.map_normal)))
                _map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            else if (newType.equals(getString(R.string.map_hybrid)))
                _map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            else
                Log.e(TAG, "Error setting layer with name " + newType);
        }
    }

    public void show(Map<String, String> item) {
        // A missing key gives null, and Float.parseFloat then throws NullPointerException;
        // non-numeric text throws NumberFormatException. Example: latitude "50.45" and longtitude
        // "30.52" animate to that point at LOCATION_ZOOM.
        final String longtitude = item.get("longtitude");
        final String latitude = item.get("latitude");
        LatLng position = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longtitude));
        moveCamera(position);
    }
}
