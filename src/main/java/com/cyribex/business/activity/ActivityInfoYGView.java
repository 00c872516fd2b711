/*
 * Shows a repayment detail screen as a two-column table, with fixed Chinese labels on the left and
 * the matching strings from the "list" extra on the right. ActivityInfoCLView also calls the
 * static showRows, so both layouts must provide back_icon and table1 views.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

/**
 * 月供(还款)详情：extra "list" 为 MyCarActivity/MainActivityFinish 按 UserCarloan 字段顺序放入的 14 项。
 */
public class ActivityInfoYGView extends Activity {
	private static final String[] LABELS = { "姓名", "身份证号码", "车辆名称", "还款人", "还款日", "还款银行", "还款卡号",
			"应还本金", "应还利息", "还款总额", "有无还款", "逾期多久", "添加人", "添加时间" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_yuegong_view);
		showRows(this, LABELS);
	}

	/** 返回键，并把 extra "list" 按标签逐行填进 table1 */
	static void showRows(final Activity activity, String[] labels) {
		activity.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		List<String> list = activity.getIntent().getStringArrayListExtra("list");
		TableLayout table = (TableLayout) activity.findViewById(R.id.table1);
		// The loop stops at the shorter of labels and list, so 14 labels with 10 values give 10
		// rows, and values beyond the last label are dropped.
		for (int i = 0; i < labels.length && i < list.size(); i++) {
			TableRow row = new TableRow(activity);
			TextView label = new TextView(activity);
			label.setText(labels[i] + "：");
			// The right padding keeps the label text apart from its value in the same row.
			label.setPadding(0, 8, 16, 8);
			TextView value = new TextView(activity);
			value.setText(list.get(i));
			row.addView(label);
			row.addView(value);
			table.addView(row);
		}
	}
}
