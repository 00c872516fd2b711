/*
 * Wraps a popup view for a map screen together with a visibility flag. The view is inflated from
 * activity_long_press_map using the map's parent only for layout parameters and is not attached,
 * so the caller must add it. setVisible only records the flag and does not show or hide the view.
 */
package com.cyribex.business.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;
import com.cyribex.business.activity.R;

public class PopUpPanel {
    private MapView mMapView;
    private View popup;
    private boolean isVisible = false;

    public PopUpPanel(Activity activity, MapView mapView) {
        this.mMapView = mapView;
        ViewGroup parent = (ViewGroup) this.mMapView.getParent();
        this.popup = (activity.getLayoutInflater().inflate(
                R.layout.activity_long_press_map, parent, false));

    }

    public View getView() {
        return this.popup;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;

    }
}
