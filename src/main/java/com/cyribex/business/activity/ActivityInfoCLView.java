/*
 * Shows a vehicle detail screen. It picks the heading from the "title" extra, then passes its
 * eighteen labels to ActivityInfoYGView.showRows, which wires the back button and fills the table
 * from the "list" extra.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 车辆详情：extra "list" 为按 UserInfocar 字段顺序放入的 18 项；extra "title" 1 为贷款车、2 为全款车。
 */
public class ActivityInfoCLView extends Activity {
	private static final String[] LABELS = { "姓名", "身份证", "车名", "购买时间", "所属品牌", "购买型号", "车辆渠道",
			"所属经销商", "车辆型号", "车辆VIN码", "电机编号", "登记时间", "动力电池厂家", "保修开始时间", "保修结束时间", "保修内容",
			"填写人", "车辆状态" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cheliang_view);
		((TextView) findViewById(R.id.title)).setText(getIntent().getIntExtra("title", 1) == 2 ? "全款车辆详情" : "贷款车辆详情");
		ActivityInfoYGView.showRows(this, LABELS);
	}
}
