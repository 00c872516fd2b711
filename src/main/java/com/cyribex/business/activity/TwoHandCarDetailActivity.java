/*
 * Shows a used-car detail page. A back row reopens the intro screen, a label is struck through, a
 * consult button opens ChatActivity0 with tagIndex 2, and a purchase button toggles an MMAlert
 * dialog. isShow and dlg hold the toggle state that the button and the dialog's delete callback
 * share.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyribex.business.view.MMAlert;

/**
 * 二手车详情
 */
public class TwoHandCarDetailActivity extends Activity {
	LinearLayout back_icon ;
	TextView txt23;
	Button zixunBtn,qianggouBtn;
	Dialog dlg;
	/**
	 * False means the next purchase click shows the dialog. True means that click dismisses dlg
	 * and hides the back row.
	 */
	boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_hand_car_detail);
		back_icon=(LinearLayout) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns by starting a fresh intro screen and finishing this one. No tagIndex
				// extra is sent, so that screen's back target defaults to 1.
				Intent intent = new Intent(TwoHandCarDetailActivity.this, TwoHandCarActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		txt23=(TextView)findViewById(R.id.txt23);
		txt23.getPaint().setColor(R.color.strike1);
		txt23.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		//中划线
		
		zixunBtn=(Button)findViewById(R.id.zixunBtn);
		qianggouBtn=(Button)findViewById(R.id.qianggouBtn);
		
		zixunBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(TwoHandCarDetailActivity.this, ChatActivity0.class);
				intent.putExtra("tagIndex", 2);
				startActivity(intent);
            }
        });
		qianggouBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (!isShow) {
					dlg = MMAlert.showAlert(TwoHandCarDetailActivity.this,
							150, 24, "", "", "", "",
							new MMAlert.OnAlertDeleteIcon() {
								public void onClick() {
									// 删除按钮
									back_icon.setVisibility(View.VISIBLE);
									isShow = false;
								}
							});
					// After the dialog is shown, the back row and isShow are reset at once, so the
					// next click takes the show branch again.
					back_icon.setVisibility(View.VISIBLE);
					isShow = false;
				} else {
					if (dlg != null)
						dlg.dismiss();
					back_icon.setVisibility(View.INVISIBLE);
					isShow = true;
				}
            }
        });
		
		
		
	}
}
