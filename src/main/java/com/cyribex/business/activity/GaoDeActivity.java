/*
 * Shows one place on an AMap 2D map and links it to navigation and route screens. onCreate reads
 * the place's strings from intent extras, zooms to 17, adds a draggable marker titled with
 * gongsiname and gsdz, then centers on it. The two public View handlers pass the same jingdu and
 * weidu strings on, and the route handler also passes cityname.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图可视化显示页面
 * 
 *
 *仅仅提供跳转转乗交通或者导航的功能运用，
 */
public class GaoDeActivity extends Activity {

    private String jingdu,weidu,cityname,id,gongsiname,gsdz;
    /**
     * 地图对象
     */
    private AMap aMap;
    /**
     * 地图容器对象
     */
    private MapView mapView;
    
    private LinearLayout llbotton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gao_de);
        // Requires the launching intent to carry extras; jingdu and weidu must be numeric strings,
        // because parseDouble below throws on null or non-numeric text.
        Bundle bundle=getIntent().getExtras();
        cityname=bundle.getString("cityname");
        jingdu=bundle.getString("jingdu");
        weidu=bundle.getString("weidu");
        id=bundle.getString("id");
        gongsiname=bundle.getString("gongsiname");
        gsdz=bundle.getString("gsdz");
        mapView = (MapView) findViewById(R.id.map);
        llbotton= (LinearLayout) findViewById(R.id.llbotton);
        // The map view receives its lifecycle call before init() asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        
        // jingdu becomes the first LatLng argument and weidu the second.
        double lat = Double.parseDouble(jingdu);
        double lon = Double.parseDouble(weidu);
        Log.e("jingdu", lat+"");
        Log.e("weidu", lon+"");
        LatLng latLong = new LatLng(lat, lon);
        MarkerOptions markOption = new MarkerOptions();
        markOption.position(latLong);
        markOption.title(gongsiname);
        markOption.snippet(gsdz);
        markOption.draggable(true);
        markOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.youmeng));
        aMap.addMarker(markOption);
        // The zoom is applied first, and this move changes only the center, so the view ends at
        // zoom 17 on the marker.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLong)); 
        

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Fetches the map only once, even if init() runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map view so it can release its resources.
        mapView.onDestroy();
    }

	
	
	//导航
	public void btndaohang(View v){
		Intent i=new Intent(GaoDeActivity.this,GPSNaviActivity.class).putExtra("jingdu", jingdu).putExtra("weidu", weidu);
		startActivity(i);
	}
	//公交
	public void btngongjiao(View v){
		Intent i=new Intent(GaoDeActivity.this,RouteActivity.class).putExtra("jingdu", jingdu).putExtra("weidu", weidu).putExtra("cityname", cityname);
		startActivity(i);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
