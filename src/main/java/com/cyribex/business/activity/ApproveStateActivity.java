/*
 * Shows the review status of submitted materials, chosen by a numeric "state" string extra. State
 * 1 means submitted, 2 approved and 3 rejected. Each state sets the message text, which one of the
 * three navigation labels is visible, and the progress image. One link returns to the main screen,
 * and the other opens the materials screen so the user can resubmit.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ApproveStateActivity extends Activity{
	ImageView progressBar;

	TextView naviUp, naviMiddle;
	TextView naviDown, txt1;
	TextView txt2, txt3, desc1, desc2;

	int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve_state);

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);

		desc1 = (TextView) findViewById(R.id.desc1);
		desc2 = (TextView) findViewById(R.id.desc2);
		txt3 = (TextView) findViewById(R.id.txt3);

		naviUp = (TextView) findViewById(R.id.naviUp);
		naviMiddle = (TextView) findViewById(R.id.naviMiddle);
		naviDown = (TextView) findViewById(R.id.naviDown);

		progressBar = (ImageView) findViewById(R.id.progressBar);

		Intent intent = getIntent();
		if (intent != null)
		{
			// The state arrives as a string extra; a missing or non-numeric value makes parseInt
			// throw.
			state = Integer.parseInt(intent.getStringExtra("state"));
			
			String desc;
			// Values other than 1 to 3 leave the layout as inflated.
			if (state == 1)
			{
				// 已经提交
				desc = "您已成功上传了相关材料，我们将在2个工作日内进行审核，"
						  + "审核通过后会以电话的形式通知给您。";
				txt2.setText(desc);
				naviUp.setVisibility(View.VISIBLE);
				naviMiddle.setVisibility(View.INVISIBLE);
				naviDown.setVisibility(View.INVISIBLE);
				progressBar.setBackgroundResource(R.drawable.progress_half);
				txt3.setVisibility(View.INVISIBLE);
			} else if (state == 2)
			{
				// 已经通过
				desc = "您已成功通过了资料审核，工作人员会在一个工作日内联系您！";
				txt2.setText(desc);
				naviUp.setVisibility(View.INVISIBLE);
				naviMiddle.setVisibility(View.VISIBLE);
				naviDown.setVisibility(View.INVISIBLE);
				progressBar.setBackgroundResource(R.drawable.progress_whole);
				txt3.setVisibility(View.INVISIBLE);
			} 
			else if (state == 3)
			{
				// Unlike states 1 and 2, txt3 is not hidden here, so the resubmit link stays
				// available.
				desc = "您没有通过此次材料审核，请重新提交！";
				naviUp.setVisibility(View.INVISIBLE);
				naviMiddle.setVisibility(View.INVISIBLE);
				naviDown.setVisibility(View.VISIBLE);
				progressBar.setBackgroundResource(R.drawable.progress_whole);
				txt2.setText(desc);
			}
		}

		desc2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 返回首页
				Intent intent = new Intent(ApproveStateActivity.this,
												   NewMainActivity.class);
				// Opens the main screen with tagIndex 2.
				intent.putExtra("tagIndex", 2);
				startActivity(intent);
				finish();
			}
		});

		txt3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ApproveStateActivity.this,
						ApproveDatumActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
