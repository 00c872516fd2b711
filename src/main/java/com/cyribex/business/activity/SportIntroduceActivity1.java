/*
 * An introduction screen with back navigation, a sign-up entry and a customer-service call menu.
 * tagIndex comes from the starting intent and decides where the back icon leads. login1 opens
 * QuickSignActivity3 for a result with request code 1. login2 lists the kefu_item entries and
 * places a direct call to a fixed number for each of the first three choices.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyribex.business.view.MMAlert;

public class SportIntroduceActivity1 extends Activity {

	ImageView back_icon;
	int tagIndex;
	LinearLayout login1, login2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_introduce1);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tagIndex 1 leads to MainSportActivity, while 2 and 3 both lead to
				// NewMainActivity.
				Intent intent = null;
				if (tagIndex == 1) {
					intent = new Intent(SportIntroduceActivity1.this,
							MainSportActivity.class);
				} else if (tagIndex == 2) {
					intent = new Intent(SportIntroduceActivity1.this,
							NewMainActivity.class);
				} else if (tagIndex == 3) {
					intent = new Intent(SportIntroduceActivity1.this,
							NewMainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// It defaults to 1 when the extra is missing. It is set after the listener above is
			// registered, but that is fine because it is only read when a click happens.
			tagIndex = intent.getIntExtra("tagIndex", 1);
		}

		login1 = (LinearLayout) findViewById(R.id.login1);
		login2 = (LinearLayout) findViewById(R.id.login2);
		login1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SportIntroduceActivity1.this,
						QuickSignActivity3.class);
				// Request code 1 identifies this sign-up launch.
				startActivityForResult(intent, 1);
			}
		});

		login2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] kefuList = getResources().getStringArray(
						R.array.kefu_item);
				MMAlert.showAlert(SportIntroduceActivity1.this,
						getString(R.string.kefu_title), kefuList, null,
						new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								Intent i;
								String number;
								// whichButton is the position in kefu_item; any index beyond 2
								// does nothing.
								switch (whichButton) {
								case 0:
									number = "010555000001";
									// ACTION_CALL dials immediately without a confirmation screen,
									// which on Android needs the CALL_PHONE permission.
									i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + number));
									startActivity(i);
									break;
								case 1:
									number = "010555000002";
									i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + number));
									startActivity(i);
									break;
								case 2:
									number = "010555000003";
									i = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + number));
									startActivity(i);
									break;

								default:
									break;
								}
							}
						});
			}
		});
	}
}
