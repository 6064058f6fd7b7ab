/*
 * Base for details screens that embed a GoogleMapFragment and a button that switches its layer.
 * onCreateView builds the base view, puts a new map fragment into the container given by getMapId
 * and wires up the toggle. render hands each shown row first to the base renderer and then to the
 * map, so _map must already exist, which holds after onCreateView.
 */
package ua.zenteren.sport.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Map;

import ua.zenteren.sport.R;

public abstract class MapDetails extends BaseDetails {

    private static final String TAG = "ua.zenteren.sport.fragments.MapDetails";
    private GoogleMapFragment _map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final Button mapToggler = (Button) view.findViewById(getMapTogglerId());

        addMap();
        
        mapToggler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows the layer a click will apply. If it reads the hybrid label, it
                // changes to the normal label and the map turns hybrid; otherwise it changes to
                // hybrid and the map gets the label it showed before.
                final String currentMapType = mapToggler.getText().toString();
                final String newMapType = getString(R.string.map_hybrid);
                mapToggler.setText(currentMapType.equals(newMapType) ? R.string.map_normal : R.string.map_hybrid);
                _map.setLayer(currentMapType);
            }
        });
        return view;
    }

    @Override
    public void render(Map<String, String> item) {
        super.render(item);
        _map.show(item);
    }

    private void addMap() {
        // Uses the activity's fragment manager, not a child one; each call creates a fresh map
        // fragment that replaces whatever that container held.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        _map = new GoogleMapFragment();
        ft.replace(getMapId(), _map);
        ft.commit();
    }

    protected abstract int getMapTogglerId();
    protected abstract int getMapId();
}
