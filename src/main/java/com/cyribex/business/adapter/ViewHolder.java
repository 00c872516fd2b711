/*
 * Holds a single text view reference, btn_citys, for a row.
 */
package com.cyribex.business.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView btn_citys;
}
