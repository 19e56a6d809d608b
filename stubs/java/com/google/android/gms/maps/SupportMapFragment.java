// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a fragment with a plain
// view in place of the map (the real map needs Play services and native rendering, absent on a
// JVM). getMapAsync delivers this fragment's GoogleMap from the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Hosts one GoogleMap; its view is an empty View.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Hands this fragment's map to the callback through a post on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // This works from any thread; the real fragment throws IllegalStateException unless called
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
