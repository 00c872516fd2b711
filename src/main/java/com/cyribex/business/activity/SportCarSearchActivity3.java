/*
 * Shows one car's details, passed as string extras, in a grid, and offers a purchase dialog. The
 * extras are put into values in the same order as the labels and handed to MyGridViewAdapter. The
 * user's details are copied from PeopleInfo's static fields in onCreate and passed to MMAlert when
 * the shop button is tapped. The back icon returns result 1002, and isShow together with dlg
 * tracks the dialog between taps.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.adapter.MyGridViewAdapter;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.view.MMAlert;

import java.util.ArrayList;
import java.util.List;

public class SportCarSearchActivity3 extends Activity {
	private GridView gvcar;
	/**
	 * Chooses whether a shop tap opens the dialog (false) or dismisses dlg (true).
	 */
	private boolean isShow = false;
	private List<String> list = new ArrayList<String>();
	private int userid;
	private String truename;
	private String sex;
	private Dialog dlg;
	private String mobileNumber;
	private Button btnshop;
	private String[] labels = { "特卖价:", "市场价:", "车性质:", "外观/内饰:", "出厂时间:", "备注:" };
	private ImageView ivfanhui;

	private MyGridViewAdapter adapter;
	private List<String> values = new ArrayList<String>();
	private String carName;
	private String scj;
	private String tgj;
	private String cxz;
	private String waiguan;
	private String ccsj;
	private String bz;
	private TextView txt1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_car_search_activity3);
		// These are copied once here, so later changes to PeopleInfo are not seen by this screen.
		userid = PeopleInfo.id;
		truename = PeopleInfo.truename;
		sex = PeopleInfo.sex;
		mobileNumber = PeopleInfo.mobilenumber;
		gvcar = (GridView) findViewById(R.id.gvcar);
		btnshop = (Button) findViewById(R.id.btnshop);
		txt1 = (TextView) findViewById(R.id.txt1);
		ivfanhui = (ImageView) findViewById(R.id.ivfanhui);
		Intent intent = getIntent();
		if (intent != null) {
			carName = intent.getStringExtra("carname");
			scj = intent.getStringExtra("scj");
			tgj = intent.getStringExtra("tgj");
			cxz = intent.getStringExtra("cxz");
			waiguan = intent.getStringExtra("waiguan");
			ccsj = intent.getStringExtra("ccsj");
			bz = intent.getStringExtra("bz");

			// The order tgj, scj, cxz, waiguan, ccsj, bz matches the order of labels. Missing extras
			// are added as null.
			values.add(tgj);
			values.add(scj);
			values.add(cxz);
			values.add(waiguan);
			values.add(ccsj);
			values.add(bz);
			txt1.setText(carName);
		}

		adapter = new MyGridViewAdapter(this, values);
		gvcar.setAdapter(adapter);
		ivfanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Result 1002 carries no extras, only the code.
				Intent intent = new Intent();
				SportCarSearchActivity3.this.setResult(1002, intent);
				finish();
			}
		});

		btnshop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!isShow) {
					// The returned Dialog is kept so the other branch can dismiss it, and the
					// callback makes the back icon visible again.
					dlg = MMAlert.showAlert(SportCarSearchActivity3.this,
							userid, 39, truename, sex, carName, mobileNumber,
							new MMAlert.OnAlertDeleteIcon() {

								@Override
								public void onClick() {
									ivfanhui.setVisibility(View.VISIBLE);
									isShow = false;
								}
							});
					ivfanhui.setVisibility(View.VISIBLE);
					isShow = false;
				} else {
					// dlg is null until a dialog has been shown.
					if (dlg != null) {
						dlg.dismiss();
					}
					ivfanhui.setVisibility(View.INVISIBLE);
					isShow = true;
				}

			}
		});
	}
}
