/*
 * Places a single "目的地" marker on an AMap 2D map at the coordinates from the jingdu and weidu
 * extras, and centres the camera there at zoom level 17. The other lifecycle overrides pass each
 * activity callback on to the MapView so it can create, pause, resume, save and release its own
 * state.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 导航：extra jingdu、weidu 为目的地，在 2D 地图上标出目的地
 * (逐向导航要用高德导航 SDK，此处没有)。
 */
public class GPSNaviActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsnavi);
		mapView = (MapView) findViewById(R.id.navi_view);
		// Runs before getMap so the map view is set up with any saved state first.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		// 同 GaoDeActivity：jingdu 作纬度、weidu 作经度
		LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("jingdu")),
				Double.parseDouble(getIntent().getStringExtra("weidu")));
		aMap.addMarker(new MarkerOptions().position(latLng).title("目的地"));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
