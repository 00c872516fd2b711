/*
 * Fills a spinner from the car_soft string array, using a custom drop-down row that highlights the
 * currently selected entry, and sends the back icon to MainSportActivity.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickSignActivity2  extends Activity {
	Spinner car_soft;
	ImageView back_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_sign2);
		// Final so the anonymous adapter can read labels from it by position.
		final List<String> csList = new ArrayList<String>();

		car_soft = (Spinner) findViewById(R.id.edCarSoft);
		String[] mStringArray = getResources().getStringArray(R.array.car_soft);
		for (int i = 0; i < mStringArray.length; i++) {

			csList.add(mStringArray[i]);
			Log.e("mStringArray", mStringArray[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_checked_text, csList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// A fresh row is inflated on every call, so the highlight always reflects the
				// selection at the moment the drop-down is drawn.
				View view = LayoutInflater.from(QuickSignActivity2.this)
						.inflate(R.layout.spinner_item_layout, null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(csList.get(position));

				// 当前选中项用浅绿色背景
				if (car_soft.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_light_green));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_green));
				}

				return view;
			}
		};

		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		car_soft.setAdapter(adapter);
		back_icon=(ImageView)findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent;
	
				// Back always goes to MainSportActivity and then finishes this screen, so pressing
				// back there does not return here.
				intent = new Intent(QuickSignActivity2.this, MainSportActivity.class);
				startActivity(intent);

				finish();
				
			}
		});
	}
}
