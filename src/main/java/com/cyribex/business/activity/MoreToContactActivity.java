/*
 * Shows a contact screen built like the about screen. It opens the same cache folder and makes the
 * back icon return to MainMoreActivity. Instead of text, it shows an image that Glide fetches from
 * a remote address.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyribex.business.util.ACache;

import java.io.File;

public class MoreToContactActivity extends Activity {
	ImageView back_icon;
	ACache acache;
	private ImageView ivlianxiwomen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_contact);
		File f = new File(getCacheDir() + "/acache");
		acache = ACache.get(f);
		
		back_icon = (ImageView) findViewById(R.id.back_icon);
		ivlianxiwomen = (ImageView) findViewById(R.id.ivlianxiwomen);
		// Glide loads the image asynchronously and ties the request to this activity's lifecycle,
		// so the image may appear after onCreate returns. The request stops if the activity is
		// destroyed.
		Glide.with(this).load("http://media.example:8090/ceshi1/tupianzz/lxwm.png").into(ivlianxiwomen);
		back_icon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Back navigation works the same way as on the about screen: it starts the main
				// screen and then finishes this one.
				Intent it = new Intent(MoreToContactActivity.this, MainMoreActivity.class);
		        startActivity(it);
		        MoreToContactActivity.this.finish();
			}
		});
	}
}
