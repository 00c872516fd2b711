/*
 * Holds the row container, image and four text views that MyAdapter binds for each news item.
 */
package com.cyribex.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContentView {
    public LinearLayout item;
	public ImageView img1;
	public TextView cnt1;
	public TextView cnt2;
	public TextView cnt3;
	public TextView cnt4;

}
