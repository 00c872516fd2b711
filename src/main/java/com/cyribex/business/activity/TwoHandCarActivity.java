/*
 * Shows the used-car intro page. It fills the description text, strikes through a label, and opens
 * the detail screen from one row. A three-button radio group opens the search screen with the
 * chosen option's index. The back icon returns to one of three main screens, chosen by tagIndex,
 * which is read from the launching intent.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class TwoHandCarActivity extends Activity {
	ImageView back_icon; 
	LinearLayout href1;
	TextView txt132;
	TextView descTxt1;
	
	RadioButton mRadioBtn1,mRadioBtn2,mRadioBtn3;
	RadioGroup mRadioGroup,mRadioGroup1;
	/**
	 * Selects the back destination. It is set in onCreate from the intent before any click can
	 * read it.
	 */
	int tagIndex=1;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_hand_car);
		back_icon=(ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=null;
				// tagIndex 1 returns to MainSportActivity, 2 to NewMainActivity and 3 to
				// MainActivityFinish, and finish() then closes this screen.
				if(tagIndex==1){
					intent = new Intent(TwoHandCarActivity.this, MainSportActivity.class);

				}else if(tagIndex==2){
					intent = new Intent(TwoHandCarActivity.this, NewMainActivity.class);

				}else if(tagIndex==3){
					intent = new Intent(TwoHandCarActivity.this, MainActivityFinish.class);

				}
				startActivity(intent);
				finish();
			}
		});
		
		Intent intent = getIntent();
		if(intent != null){
			// An absent extra yields the default 1, so a plain launch goes back to
			// MainSportActivity.
			tagIndex=intent.getIntExtra("tagIndex", 1);
		}
		
		descTxt1=((TextView) findViewById(R.id.desc1));
		String desc1="  云上汽车旗下“优悦二手车”，是专业提供二手车零售的电商平台。利用互联网与移动互联网技术，以及我们在二手车行业多年来的专业经验积累，增加二手车交易在消费者心中的透明度，为消费者提供在二手车购买的整个环节中相关的咨询、购买及售后等服务。";
		descTxt1.setText(desc1);
		
		txt132=(TextView)findViewById(R.id.txt132);
		txt132.getPaint().setColor(R.color.black);
		txt132.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		//中划线
		
		href1=(LinearLayout)findViewById(R.id.href1);
		href1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TwoHandCarActivity.this, TwoHandCarDetailActivity.class);
				startActivity(intent);
			}
		});
		
		mRadioGroup =(RadioGroup)findViewById(R.id.rg_content_group1);
		// Buttons are taken by position, so the layout must keep the three radio buttons as the
		// group's first three children, in this order.
		mRadioBtn1=(RadioButton) mRadioGroup.getChildAt(0);
		mRadioBtn2=(RadioButton) mRadioGroup.getChildAt(1);
		mRadioBtn3=(RadioButton) mRadioGroup.getChildAt(2);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedIndex becomes 1, 2 or 3 for rb_tb1 to rb_tb3 and stays 0 for any other
				// id. For example, checking rb_tb2 highlights the middle background and sends
				// checkedIndex 2.
				int checkedIndex=0;
				switch(checkedId){
					case R.id.rb_tb1:
						mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left1);
						mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle);
						mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right);
						checkedIndex=1;
						break;
					case R.id.rb_tb2:
						mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left);
						mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle1);
						mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right);
						checkedIndex=2;
						break;
					case R.id.rb_tb3:
						mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left);
						mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle);
						mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right1);
						checkedIndex=3;
						break;
				}
				Intent intent = new Intent(TwoHandCarActivity.this, SportCarSearchActivity.class);
				intent.putExtra("checkedIndex",checkedIndex);
				// The search screen always receives tagIndex 2, whatever this screen's own
				// tagIndex is.
				intent.putExtra("tagIndex",2);
				startActivity(intent);
			}
		});
	}
}
